package app.tasks2;

import callback.DeleteCallback;

/**
 * Hands the outcome of a file delete (DispatchRunnable kind 6) to its callback.
 */
public final class DeleteResultRunnable implements Runnable {
    public final DeleteCallback callback;
    public final boolean success;

    public DeleteResultRunnable(DeleteCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onDeleted(success);
        }
    }
}
