/*
 * Pulls the shelf from the server through ShelfManager and fetches all bookmarks only when that
 * pull returns a SuccessState.
 */
package app.repository;

public final class ReaderResumeTask implements Runnable {

    public static final ReaderResumeTask INSTANCE = new ReaderResumeTask();

    @Override
    public final void run() {
        ShelfManager shelfManager = ShelfManager.INSTANCE;
        if (shelfManager.fetchShelfFromServer() instanceof SuccessState) {
            shelfManager.fetchAllBookmarks();
        }
    }
}
