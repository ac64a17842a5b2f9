package app.tasks;

/**
 * A contract for enqueuing the execution of a {@code Task}
 */
public interface TaskEnqueuer<TResult> {

    /**
     * Enqueues the {@code Task} for execution
     *
     * @param task the new task to be enqueued for execution
     */
    void enqueue(com.google.android.gms.tasks.Task<TResult> task);
}
