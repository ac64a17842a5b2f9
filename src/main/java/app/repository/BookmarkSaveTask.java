package app.repository;

import app.book.BookmarkDaoImpl;
import app.book.Bookmark2;

/**
 * Deletes one file bookmark and emits true. It emits false if the adapter or the database calls
 * threw.
 */
public final class BookmarkSaveTask extends AsyncLiveData {

   public final Bookmark2 bookmark;

   @Override
   public Object compute() {
      boolean saved = false;
      try {
         BookmarkDaoImpl dao = (BookmarkDaoImpl) ShelfManager.bookFileIndexDao;
         dao.database.assertNotSuspendingTransaction();
         dao.database.beginTransaction();
         try {
            dao.__deletionAdapterOfBookmark2.handle(this.bookmark);
            dao.database.setTransactionSuccessful();
         } finally {
            dao.database.endTransaction();
         }
         saved = true;
      } catch (Throwable e) {
      }
      return saved;
   }

   public BookmarkSaveTask(Bookmark2 bookmark) {
      super();
      this.bookmark = bookmark;
   }
}
