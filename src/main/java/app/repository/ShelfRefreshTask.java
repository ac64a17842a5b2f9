package app.repository;

/**
 * Sends the shelf's local changes (added, updated and removed entries) to the server.
 */
public final class ShelfRefreshTask implements Runnable {
    public static final ShelfRefreshTask INSTANCE = new ShelfRefreshTask();

    @Override
    public void run() {
        ShelfManager.INSTANCE.uploadShelf();
    }
}
