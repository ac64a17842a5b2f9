/*
 * Uploads the shelf through ShelfManager, then syncs all bookmarks, both synchronously on the
 * thread running it.
 */
package app.repository;

public final class ReaderStartTask implements Runnable {

    public static final ReaderStartTask INSTANCE = new ReaderStartTask();

    @Override
    public final void run() {
        ShelfManager shelfManager = ShelfManager.INSTANCE;
        shelfManager.uploadShelf();
        shelfManager.syncAllBookmarks();
    }
}
