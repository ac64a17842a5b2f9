package app.tasks;

/**
 * Producer side of a task: completes it with either a result or an exception.
 */
public class TaskCompletionSource<TResult> {
    public final com.google.android.gms.tasks.TaskCompletionSource<TResult> source = new com.google.android.gms.tasks.TaskCompletionSource<>();

    /**
     * Completes the task with the given exception. Returns false if it was already complete.
     */
    public boolean trySetException(Exception e) {
        return source.trySetException(e);
    }

    /**
     * Completes the task with the given result. Returns false if it was already complete.
     */
    public boolean trySetResult(TResult result) {
        return source.trySetResult(result);
    }
}
