package app.repository;

import app.book.BookFileIndex;
import app.book.BookFileIndexDaoImpl;

public final class BookRemoveTask extends AsyncLiveData {
    public final BookFileIndex bookmark;

    @Override
    public Object compute() {
        try {
            BookFileIndexDaoImpl dao = (BookFileIndexDaoImpl) ShelfManager.bookFileIndexDao;
            dao.__db.b();
            dao.__db.c();
            // h() sits in finally, so it runs whether f or m returns or throws. The bookmark is
            // returned only after m() completes.
            try {
                dao.__insertionAdapterOfBookFileIndex.f(bookmark);
                dao.__db.m();
                return this.bookmark;
            } finally {
                dao.__db.h();
            }
        } catch (Throwable th) {
            return null;
        }
    }

    public BookRemoveTask(BookFileIndex bookmark) {
        this.bookmark = bookmark;
    }
}
