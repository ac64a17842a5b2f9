package com.draletro.reader.books.lighthouse.basic.database.book;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import app.book.Bookmark2;
import app.book.BookmarkDaoImpl;
import app.util2.AppServices;
import sql.RoomSqlStatement;
import util.DBUtil;

import java.util.concurrent.Callable;

/**
 * Maps only the first row to a Bookmark2. Returns null when no row matches, and ignores extra
 * rows.
 */
public class NoteLookupCallable implements Callable {
  public final BookmarkDaoImpl database;

  public final RoomSqlStatement statement;

  public NoteLookupCallable(BookmarkDaoImpl dao, RoomSqlStatement statement1) {
    this.database = dao;
    this.statement = statement1;
  }

  @Override
  public Object call() throws Exception {
    RoomDatabase roomDatabase = this.database.database;
    RoomSqlStatement statement1 = this.statement;
    Cursor cursor = DBUtil.query(roomDatabase, statement1, false, null);
    try {
      int bookIdColumnIndex = AppServices.getColumnIndexSafe(cursor, "book_id");
      int positionColumnIndex = AppServices.getColumnIndexSafe(cursor, "position");
      int position2ColumnIndex = AppServices.getColumnIndexSafe(cursor, "position2");
      int contentColumnIndex = AppServices.getColumnIndexSafe(cursor, "content");
      int bookTypeColumnIndex = AppServices.getColumnIndexSafe(cursor, "bookType");
      int createTimeColumnIndex = AppServices.getColumnIndexSafe(cursor, "create_time");
      int chapterNameColumnIndex = AppServices.getColumnIndexSafe(cursor, "chapter_name");
      int typeColumnIndex = AppServices.getColumnIndexSafe(cursor, "type");
      int stateColumnIndex = AppServices.getColumnIndexSafe(cursor, "state");
      // Stays null unless moveToFirst finds a row.
      Bookmark2 bookmark = null;
      if (cursor.moveToFirst()) {
        String bookId = cursor.getString(bookIdColumnIndex);
        // Primitive longs, so a NULL position is not kept distinct from a number.
        long position = cursor.getLong(positionColumnIndex);
        long position2 = cursor.getLong(position2ColumnIndex);
        String content = cursor.getString(contentColumnIndex);
        int bookType = cursor.getInt(bookTypeColumnIndex);
        long createTime = cursor.getLong(createTimeColumnIndex);
        String chapterName = cursor.getString(chapterNameColumnIndex);
        int type = cursor.getInt(typeColumnIndex);
        int state = cursor.getInt(stateColumnIndex);
        bookmark = new Bookmark2(bookId, position, position2, content, bookType, createTime,
                chapterName, type, state);
      }
      // Returning inside try still runs finally, so the cursor is closed on every exit, including
      // a throw during mapping.
      return bookmark;
    } finally {
      cursor.close();
    }
  }

  /**
   * Release is tied to garbage collection, not to call.
   */
  @Override
  public void finalize() {
    this.statement.release();
  }
}
