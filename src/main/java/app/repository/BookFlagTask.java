/*
 * On compute, sets the held bookmark's version to 2 and inserts it through ShelfManager's bookmark
 * DAO. It yields true on success and false if anything throws; the caller's own object is changed.
 */
package app.repository;

import app.chapter.dao.BookmarkDaoImpl;
import app.readhistory.Bookmark2;

public final class BookFlagTask extends AsyncLiveData {
    public final Bookmark2 entity;

    @Override
    public Object compute() {
        try {
            Bookmark2 bookmark = this.entity;
            bookmark.version = 2;
            ((BookmarkDaoImpl) ShelfManager.bookmarkDao).insertBookmark(bookmark);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public BookFlagTask(Bookmark2 entity) {
        this.entity = entity;
    }
}
