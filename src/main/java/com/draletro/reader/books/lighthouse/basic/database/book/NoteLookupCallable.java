/*
 * Runs a prepared Room query over bookmark rows and maps just the first row to a Bookmark2,
 * returning null when the result is empty. The BookmarkDaoImpl supplies the database. The nine
 * column positions are found before the row is read. The cursor is closed on every path, and the
 * bound query stays held until finalize() releases it.
 */
package com.draletro.reader.books.lighthouse.basic.database.book;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;
import app.book.Bookmark2;
import app.book.BookmarkDaoImpl;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public class NoteLookupCallable implements Callable {
  public final BookmarkDaoImpl database;

  public final RoomSQLiteQuery statement;

  public NoteLookupCallable(BookmarkDaoImpl dao, RoomSQLiteQuery statement1) {
    this.database = dao;
    this.statement = statement1;
  }

  @Override
  public Object call() throws Exception {
    RoomDatabase roomDatabase = this.database.database;
    RoomSQLiteQuery statement1 = this.statement;
    // false skips Room's optional cursor copy, and null passes no cancellation signal.
    Cursor cursor = DBUtil.query(roomDatabase, statement1, false, null);
    try {
      // Each lookup throws if the query did not select that column, even for an empty result.
      int bookIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");
      int positionColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
      int position2ColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position2");
      int contentColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
      int bookTypeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bookType");
      int createTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
      int chapterNameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_name");
      int typeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
      int stateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
      Bookmark2 bookmark = null;
      // No row leaves bookmark null. Rows after the first are never read.
      if (cursor.moveToFirst()) {
        String bookId = cursor.getString(bookIdColumnIndex);
        // Read as primitives without isNull checks.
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
      // The cursor is closed in finally after this value is chosen.
      return bookmark;
    } finally {
      cursor.close();
    }
  }

  @Override
  public void finalize() {
    // Only the garbage collector triggers this release.
    this.statement.release();
  }
}
