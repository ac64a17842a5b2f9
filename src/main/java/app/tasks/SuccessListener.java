package app.tasks;

/**
 * Callback that receives the result of a successful task.
 */
public interface SuccessListener<TResult> {
    /**
     * The result may be null, because trySetResult accepts null.
     */
    void onSuccess(TResult result);
}
