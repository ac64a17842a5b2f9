package app.tasks;

/**
 * Callback that receives a task once it has completed.
 */
public interface CompleteRegistrar<TResult> {
    /**
     * Receives the completed task itself, not its result or exception.
     */
    void addOnCompleteListener(com.google.android.gms.tasks.Task<TResult> task);
}
