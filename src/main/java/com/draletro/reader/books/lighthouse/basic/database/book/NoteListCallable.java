/*
 * Runs a prepared Room query over bookmark rows and collects each row as a Bookmark2 in an
 * ArrayList. The BookmarkDaoImpl supplies the database to query. The nine column positions are
 * found once before the loop. The cursor is closed however call() ends, and the query is released
 * only from finalize().
 */
package com.draletro.reader.books.lighthouse.basic.database.book;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;
import app.book.Bookmark2;
import app.book.BookmarkDaoImpl;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class NoteListCallable implements Callable {
  public final BookmarkDaoImpl database;

  public final RoomSQLiteQuery statement;

  public NoteListCallable(BookmarkDaoImpl dao, RoomSQLiteQuery statement1) {
    this.database = dao;
    this.statement = statement1;
  }

  @Override
  public Object call() throws Exception {
    RoomDatabase roomDatabase = this.database.database;
    RoomSQLiteQuery statement1 = this.statement;
    // false skips Room's in-memory cursor copy, and null supplies no cancellation signal.
    Cursor cursor = DBUtil.query(roomDatabase, statement1, false, null);
    try {
      // A missing column throws here, before any row is read.
      int bookIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");
      int positionColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
      int position2ColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position2");
      int contentColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
      int bookTypeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bookType");
      int createTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
      int chapterNameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_name");
      int typeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
      int stateColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
      ArrayList<Bookmark2> notes = new ArrayList<>(cursor.getCount());
      // The only exit is the return once moveToNext reports no more rows, so an empty result
      // returns an empty list. The finally block still closes the cursor after that return value
      // is computed.
      while (true) {
        if (!cursor.moveToNext()) {
          return notes;
        }
        String bookId = cursor.getString(bookIdColumnIndex);
        // All nine values are read without isNull checks, and Bookmark2 receives only primitives
        // and Strings.
        long position = cursor.getLong(positionColumnIndex);
        long position2 = cursor.getLong(position2ColumnIndex);
        String content = cursor.getString(contentColumnIndex);
        int bookType = cursor.getInt(bookTypeColumnIndex);
        long createTime = cursor.getLong(createTimeColumnIndex);
        String chapterName = cursor.getString(chapterNameColumnIndex);
        int type = cursor.getInt(typeColumnIndex);
        int state = cursor.getInt(stateColumnIndex);
        notes.add(new Bookmark2(bookId, position, position2, content, bookType, createTime,
                chapterName, type, state));
      }
    } finally {
      cursor.close();
    }
  }

  @Override
  public void finalize() {
    // Runs only on garbage collection. The bound query stays valid for every call() before then.
    this.statement.release();
  }
}
