package app.repository;

import app.book.BookmarkDaoImpl;
import app.book.Bookmark2;

public final class BookRemoveTask extends AsyncLiveData {
    public final Bookmark2 bookmark;

    @Override
    public Object compute() {
        try {
            BookmarkDaoImpl dao = (BookmarkDaoImpl) ShelfManager.bookFileIndexDao;
            dao.database.assertNotSuspendingTransaction();
            dao.database.beginTransaction();
            // endTransaction() sits in finally, so it runs whether the insert returns or throws. The
            // bookmark is returned only after setTransactionSuccessful() completes.
            try {
                dao.__insertionAdapterOfBookmark2.insert(bookmark);
                dao.database.setTransactionSuccessful();
                return this.bookmark;
            } finally {
                dao.database.endTransaction();
            }
        } catch (Throwable th) {
            return null;
        }
    }

    public BookRemoveTask(Bookmark2 bookmark) {
        this.bookmark = bookmark;
    }
}
