/*
 * Runs a prepared Room query and maps only the first row of its result to a Book, or returns null
 * when there are no rows. The BookItemDaoImpl provides the database to query and the resolver for
 * the stored source integer. All twenty-four column positions are found before the row is read.
 * The cursor is closed on every path, and the query object is released only when finalize() runs,
 * so call() may be repeated until then.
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

import java.util.concurrent.Callable;

public class BookLookupCallable implements Callable {
  public final BookItemDaoImpl database;

  public final RoomSQLiteQuery statement;

  /**
   * Keeps the DAO and the bound query as they are given. Nothing here runs the query until call().
   */
  public BookLookupCallable(BookItemDaoImpl dao, RoomSQLiteQuery statement1) {
    this.database = dao;
    this.statement = statement1;
  }

  @Override
  public Object call() throws Exception {
    RoomDatabase roomDatabase = this.database.database;
    RoomSQLiteQuery statement1 = this.statement;
    // false asks Room not to copy the cursor into memory first, and null means no cancellation
    // signal is passed.
    Cursor cursor = DBUtil.query(roomDatabase, statement1, false, null);
    Book book;
    try {
      // These lookups throw when a column is absent even if the result has no rows, so a
      // mismatched query fails before the empty check below.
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
      // moveToFirst is false for an empty result, which leads to the null branch. Rows after the
      // first are ignored: a query that matches three books yields only the first, in whatever
      // order the query returns them.
      if (cursor.moveToFirst()) {
        String bookId = cursor.getString(bookIdColumnIndex);
        String lastFileId = cursor.getString(lastFileIdColumnIndex);
        String fileIds = cursor.getString(fileIdsColumnIndex);
        String localPath = cursor.getString(localPathColumnIndex);
        String bookName = cursor.getString(bookNameColumnIndex);
        String downLoadUrl = cursor.getString(downLoadUrlColumnIndex);
        long sizeBValue = cursor.getLong(sizeBColumnIndex);
        int sourceValue = cursor.getInt(sourceColumnIndex);
        // The integer column is turned into a BookFileSource by the DAO's resolver. The result for
        // an unlisted integer is whatever that resolver returns.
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
        // Nullable columns are checked with isNull first so NULL becomes a null Long or Float. The
        // primitive sizeB, readTime and addTime reads have no such guard.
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
        // Arguments follow the column order one for one. Most are Strings, so a misordered pair
        // would compile silently.
        book = new Book(bookId, lastFileId, fileIds, localPath, bookName, downLoadUrl,
            sizeBValue, source, coverPath, blockId, blockTitle, searchName, searchAuthorName,
            bookDetailUrl, psid, isbn1, isbn2, isbn3, position, position2, readPercent,
            userId, readTime, addTimeValue);
      } else {
        book = null;
      }
    } finally {
      // Closes the cursor whether mapping succeeded or threw.
      cursor.close();
    }
    // A Book, or null when the query matched no row.
    return book;
  }

  @Override
  public void finalize() {
    // Called by the garbage collector, not by call(). The statement stays usable for repeated
    // calls until then.
    this.statement.release();
  }
}
