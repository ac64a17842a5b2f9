package app.repository;

import app.executor.ExecutorHolder;
import app.scheduler.ActionRunnable;

/**
 * Run after a network response of a NetworkBoundResource was handled: the resource's stored data
 * is loaded again into its result, on the main thread (LiveData sources are added there).
 */
public final class BackgroundRunnable implements Runnable {

    public final NetworkBoundResource resource;

    public BackgroundRunnable(NetworkBoundResource resource) {
        this.resource = resource;
    }

    @Override
    public void run() {
        ExecutorHolder.mainHandler.post(new ActionRunnable(resource));
    }
}
