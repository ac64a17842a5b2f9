package app.tasks;

import com.google.android.gms.internal.ads.q71;
import com.google.android.gms.internal.ads.za1;

import java.util.concurrent.Executor;

/**
 * Listener on a source task whose behaviour is selected by {@link #mode}: it either runs its
 * callback on the executor or forwards the outcome to the dependent task.
 */
public final class TaskContinuation<TResult, TContinuationResult>
        implements TaskEnqueuer<TResult>, CancelListener, FailureListener,
        SuccessListener {
    public final Executor executor;

    /**
     * Holds the callback object passed to the constructor.
     */
    public final Object continuation;
    public final com.google.android.gms.tasks.j_2<TContinuationResult> task;
    public final int mode;

    /**
     * Constructs a new {@link TaskContinuation} for the given callback and mode.
     */
    public TaskContinuation(
            Executor executor,
            com.google.android.gms.tasks.a_2 continuation,
            com.google.android.gms.tasks.j_2 task,
            int mode) {
        this.mode = mode;
        this.executor = executor;
        this.continuation = continuation;
        this.task = task;
    }

    /**
     * Constructs a new {@link TaskContinuation} in mode 2 for the given callback.
     */
    public TaskContinuation(
            Executor executor,
            com.google.android.gms.tasks.b_2 continuation,
            com.google.android.gms.tasks.j_2 task) {
        this.mode = 2;
        this.executor = executor;
        this.continuation = continuation;
        this.task = task;
    }


    @Override
    public final void enqueue(com.google.android.gms.tasks.Task<TResult> task) {
        // Any mode other than 0 or 1 takes the three-argument za1 path, the same one mode 2 uses.
        switch (mode) {
            case 0:
                this.executor.execute(new q71(this, task));
                return;
            case 1:
                executor.execute(new za1(this, task));
                return;
            default:
                executor.execute(new za1(this, task, null));
                return;
        }
    }

    /**
     * Passes the cancellation on to the dependent task.
     */
    @Override
    public void onCanceled() {
        // Every mode forwards the cancellation in the same way.
        switch (mode) {
            case 1:
                this.task.t();
                return;
            default:
                this.task.t();
                return;
        }
    }

    /**
     * SuccessListener is raw here, so the result arrives as Object.
     */
    @Override
    public void onSuccess(Object result) {
        switch (mode) {
            case 1:
                // This cast is unchecked and erased, so a wrong result type fails later in a
                // reader of the task, not here.
                task.s((TContinuationResult) result);
                return;
            default:
                task.s((TContinuationResult) result);
                return;
        }
    }

    @Override
    public void onFailure(Exception exception) {
        // Every mode forwards the exception to the dependent task unchanged.
        switch (mode) {
            case 1:
                task.r(exception);
                return;
            default:
                task.r(exception);
                return;
        }
    }
}
