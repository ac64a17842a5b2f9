package app.repository;

import app.book.FileBookmark;
import app.book.FileBookmarkDaoImpl;

/**
 * Saves one file bookmark and emits true. It emits false if the adapter or the database calls
 * threw.
 */
public final class BookmarkSaveTask extends AsyncLiveData {

   public final FileBookmark bookmark;

   @Override
   public Object compute() {
      boolean saved = false;
      try {
         FileBookmarkDaoImpl dao = (FileBookmarkDaoImpl) ShelfManager.bookFileIndexDao;
         dao.database.b();
         dao.database.c();
         try {
            dao.bookmarkAdapter.e(this.bookmark);
            dao.database.m();
         } finally {
            dao.database.h();
         }
         saved = true;
      } catch (Throwable e) {
      }
      return saved;
   }

   public BookmarkSaveTask(FileBookmark bookmark) {
      super();
      this.bookmark = bookmark;
   }
}
