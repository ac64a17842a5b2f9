/*
 * Runs a prepared Room query and turns every row of its result into a Book, collected in an
 * ArrayList that call() returns. The owning BookItemDaoImpl supplies two things: the RoomDatabase
 * the query runs against, and the resolver that maps the stored source integer back to a
 * BookFileSource. call() finds all twenty-four column positions once, then walks the cursor row by
 * row, and closes the cursor however it ends. The query object is not released after call(); it is
 * kept until finalize() releases it.
 */
package com.draletro.reader.books.lighthouse.basic.database.book;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;
import app.book.Book;
import app.book.BookItemDaoImpl;
import com.draletro.reader.basic.constant.BookFileSource;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class BookListCallable implements Callable {
  public final BookItemDaoImpl database;

  /**
   * Not released at the end of call(), so the same bound query can be run by call() any number of
   * times until finalize() releases it.
   */
  public final RoomSQLiteQuery statement;

  public BookListCallable(BookItemDaoImpl dao, RoomSQLiteQuery statement1) {
    this.database = dao;
    this.statement = statement1;
  }

  @Override
  public Object call() throws Exception {
    RoomDatabase roomDatabase = this.database.database;
    RoomSQLiteQuery statement1 = this.statement;
    // false skips Room's optional in-memory copy of the cursor, and null passes no cancellation
    // signal, so the query runs to completion once started.
    Cursor cursor = DBUtil.query(roomDatabase, statement1, false, null);
    ArrayList<Book> books;
    try {
      // Each lookup throws if the result lacks that column, so a query selecting fewer columns
      // fails here before any row is read. The indexes are found once and reused for every row.
      int bookIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bookId");
      int lastFileIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastFileId");
      int fileIdsColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileIds");
      int localPathColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
      int bookNameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bookName");
      int downLoadUrlColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downLoadUrl");
      int sizeBColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sizeB");
      int sourceColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
      int coverPathColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coverPath");
      int blockIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "blockId");
      int blockTitleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "blockTitle");
      int searchNameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "searchName");
      int searchAuthorNameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "searchAuthorName");
      int bookDetailUrlColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bookDetailUrl");
      int psidColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "psid");
      int isbn1ColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isbn1");
      int isbn2ColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isbn2");
      int isbn3ColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isbn3");
      int positionColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
      int position2ColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position2");
      int readPercentColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "readPercent");
      int userIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
      int readTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "readTime");
      int addTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "addTime");
      // The row count only presizes the list. An empty result gives an empty list, never null.
      books = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        String bookId = cursor.getString(bookIdColumnIndex);
        String lastFileId = cursor.getString(lastFileIdColumnIndex);
        String fileIds = cursor.getString(fileIdsColumnIndex);
        String localPath = cursor.getString(localPathColumnIndex);
        String bookName = cursor.getString(bookNameColumnIndex);
        String downLoadUrl = cursor.getString(downLoadUrlColumnIndex);
        long sizeBValue = cursor.getLong(sizeBColumnIndex);
        int sourceValue = cursor.getInt(sourceColumnIndex);
        // The column holds the source as an int, and the DAO's resolver turns it into a
        // BookFileSource. What an unknown integer yields depends on that resolver.
        BookFileSource source = this.database.__bookFileSourceResolver.findByValue(sourceValue);
        String coverPath = cursor.getString(coverPathColumnIndex);
        String blockId = cursor.getString(blockIdColumnIndex);
        String blockTitle = cursor.getString(blockTitleColumnIndex);
        String searchName = cursor.getString(searchNameColumnIndex);
        String searchAuthorName = cursor.getString(searchAuthorNameColumnIndex);
        String bookDetailUrl = cursor.getString(bookDetailUrlColumnIndex);
        String psid = cursor.getString(psidColumnIndex);
        String isbn1 = cursor.getString(isbn1ColumnIndex);
        String isbn2 = cursor.getString(isbn2ColumnIndex);
        String isbn3 = cursor.getString(isbn3ColumnIndex);
        // position, position2 and readPercent check isNull first, so a NULL column stays null in
        // the Book. sizeB, readTime and addTime are read straight into primitives with no such
        // check.
        Long position;
        if (cursor.isNull(positionColumnIndex)) {
          position = null;
        } else {
          position = cursor.getLong(positionColumnIndex);
        }
        Long position2;
        if (cursor.isNull(position2ColumnIndex)) {
          position2 = null;
        } else {
          position2 = cursor.getLong(position2ColumnIndex);
        }
        Float readPercent = cursor.isNull(readPercentColumnIndex)
                ? null
                : cursor.getFloat(readPercentColumnIndex);

        String userId = cursor.getString(userIdColumnIndex);
        long readTime = cursor.getLong(readTimeColumnIndex);
        long addTimeValue = cursor.getLong(addTimeColumnIndex);
        // Arguments are positional and follow the column order. Because most are Strings, swapping
        // two of them would still compile but would put data in the wrong field.
        books.add(new Book(bookId, lastFileId, fileIds, localPath, bookName, downLoadUrl,
                sizeBValue, source, coverPath, blockId, blockTitle, searchName, searchAuthorName,
                bookDetailUrl, psid, isbn1, isbn2, isbn3, position, position2, readPercent,
                userId, readTime, addTimeValue));
      }
    } finally {
      // Runs even when a column lookup or row read throws, so the cursor is closed on every path.
      // The exception still reaches the caller of call().
      cursor.close();
    }
    return books;
  }

  @Override
  public void finalize() {
    // Runs only when the garbage collector finalizes this object, so when the statement is
    // released depends on the collector, not on call().
    this.statement.release();
  }
}
