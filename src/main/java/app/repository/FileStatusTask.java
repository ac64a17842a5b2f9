/*
 * On compute, sets the held bookmark's version to 1 and inserts it through ShelfManager's bookmark
 * DAO. It returns that same object on success and null if anything throws.
 */
package app.repository;

import app.chapter.dao.BookmarkDaoImpl;
import app.readhistory.Bookmark2;

public final class FileStatusTask extends AsyncLiveData {
    public final Bookmark2 entity;

    @Override
    public Object compute() {
        try {
            Bookmark2 bookmark = this.entity;
            bookmark.version = 1;
            ((BookmarkDaoImpl) ShelfManager.bookmarkDao).insertBookmark(bookmark);
            return this.entity;
        } catch (Throwable th) {
            return null;
        }
    }

    public FileStatusTask(Bookmark2 entity) {
        this.entity = entity;
    }
}
