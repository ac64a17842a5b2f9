package app.tasks;

/**
 * Callback that receives the exception of a failed task.
 */
public interface FailureListener {
    /**
     * Receives the exception as it was set on the task, unwrapped.
     */
    void onFailure(Exception e);
}
