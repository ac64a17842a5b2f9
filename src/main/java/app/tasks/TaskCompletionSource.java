package app.tasks;

/**
 * Producer side of a task: completes it with either a result or an exception.
 */
public class TaskCompletionSource<TResult> {
    public final com.google.android.gms.tasks.j_2<TResult> task = new com.google.android.gms.tasks.j_2<>();

    /**
     * Completes the task with the given exception. Returns false if it was already complete.
     */
    public boolean trySetException(Exception e) {
        com.google.android.gms.tasks.j_2<TResult> task = this.task;
        com.google.android.gms.common.internal.j_2.i(e, "Exception must not be null");
        synchronized (task.a) {
            if (task.c) {
                return false;
            }
            task.c = true;
            task.f = e;
        }
        // Runs only for the winning caller, and after the lock is released.
        task.b.a(task);
        return true;
    }

    /**
     * Completes the task with the given result. Returns false if it was already complete.
     */
    public boolean trySetResult(TResult result) {
        com.google.android.gms.tasks.j_2<TResult> task = this.task;
        synchronized (task.a) {
            if (task.c) {
                return false;
            }
            task.c = true;
            task.e = result;
        }
        task.b.a(task);
        return true;
    }
}
