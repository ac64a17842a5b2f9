package com.draletro.reader.books.lighthouse.basic.database.book;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import app.book.Book;
import app.book.BookItemDaoImpl;
import app.util2.AppServices;
import com.draletro.reader.basic.constant.BookFileSource;
import sql.RoomSqlStatement;
import util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Maps every row of the query to a Book. The statement is released only in finalize, never in
 * call, so call can run more than once on the same statement.
 */
public class BookListCallable implements Callable {
  public final BookItemDaoImpl database;

  public final RoomSqlStatement statement;

  public BookListCallable(BookItemDaoImpl dao, RoomSqlStatement statement1) {
    this.database = dao;
    this.statement = statement1;
  }

  @Override
  public Object call() throws Exception {
    RoomDatabase roomDatabase = this.database.database;
    RoomSqlStatement statement1 = this.statement;
    // The finally block closes the cursor even when a read or the Book constructor throws.
    Cursor cursor = DBUtil.query(roomDatabase, statement1, false, null);
    ArrayList<Book> books;
    try {
      // Column indexes are resolved once, by name, before the row loop, so the order of columns in
      // the query does not matter.
      int bookIdColumnIndex = AppServices.getColumnIndexSafe(cursor, "bookId");
      int lastFileIdColumnIndex = AppServices.getColumnIndexSafe(cursor, "lastFileId");
      int fileIdsColumnIndex = AppServices.getColumnIndexSafe(cursor, "fileIds");
      int localPathColumnIndex = AppServices.getColumnIndexSafe(cursor, "localPath");
      int bookNameColumnIndex = AppServices.getColumnIndexSafe(cursor, "bookName");
      int downLoadUrlColumnIndex = AppServices.getColumnIndexSafe(cursor, "downLoadUrl");
      int sizeBColumnIndex = AppServices.getColumnIndexSafe(cursor, "sizeB");
      int sourceColumnIndex = AppServices.getColumnIndexSafe(cursor, "source");
      int coverPathColumnIndex = AppServices.getColumnIndexSafe(cursor, "coverPath");
      int blockIdColumnIndex = AppServices.getColumnIndexSafe(cursor, "blockId");
      int blockTitleColumnIndex = AppServices.getColumnIndexSafe(cursor, "blockTitle");
      int searchNameColumnIndex = AppServices.getColumnIndexSafe(cursor, "searchName");
      int searchAuthorNameColumnIndex = AppServices.getColumnIndexSafe(cursor, "searchAuthorName");
      int bookDetailUrlColumnIndex = AppServices.getColumnIndexSafe(cursor, "bookDetailUrl");
      int psidColumnIndex = AppServices.getColumnIndexSafe(cursor, "psid");
      int isbn1ColumnIndex = AppServices.getColumnIndexSafe(cursor, "isbn1");
      int isbn2ColumnIndex = AppServices.getColumnIndexSafe(cursor, "isbn2");
      int isbn3ColumnIndex = AppServices.getColumnIndexSafe(cursor, "isbn3");
      int positionColumnIndex = AppServices.getColumnIndexSafe(cursor, "position");
      int position2ColumnIndex = AppServices.getColumnIndexSafe(cursor, "position2");
      int readPercentColumnIndex = AppServices.getColumnIndexSafe(cursor, "readPercent");
      int userIdColumnIndex = AppServices.getColumnIndexSafe(cursor, "userId");
      int readTimeColumnIndex = AppServices.getColumnIndexSafe(cursor, "readTime");
      int addTimeColumnIndex = AppServices.getColumnIndexSafe(cursor, "addTime");
      // Sized from the row count up front, so the list does not grow while rows are added.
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
        // The source column holds an int, which the DAO's converter turns into a BookFileSource.
        BookFileSource source = this.database.converter.toBookFileSource(sourceValue);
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
        // position, position2 and readPercent are boxed and checked with isNull, so a SQL NULL
        // stays null instead of being read as a number. sizeB, readTime and addTime get no such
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
        books.add(new Book(bookId, lastFileId, fileIds, localPath, bookName, downLoadUrl,
                sizeBValue, source, coverPath, blockId, blockTitle, searchName, searchAuthorName,
                bookDetailUrl, psid, isbn1, isbn2, isbn3, position, position2, readPercent,
                userId, readTime, addTimeValue));
      }
    } finally {
      cursor.close();
    }
    // An empty result gives an empty list, never null.
    return books;
  }

  /**
   * Releasing the statement is tied to garbage collection of this object, not to any single call.
   */
  @Override
  public void finalize() {
    this.statement.release();
  }
}
