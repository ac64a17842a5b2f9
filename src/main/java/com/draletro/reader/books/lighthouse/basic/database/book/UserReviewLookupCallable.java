package com.draletro.reader.books.lighthouse.basic.database.book;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import app.book.UserReviewDaoImpl;
import app.util2.AppServices;
import sql.RoomSqlStatement;
import util.DBUtil;

import java.util.concurrent.Callable;

/**
 * Reads the first row into a UserReviewItem, or returns null when no row matches. Any further rows
 * are ignored.
 */
public class UserReviewLookupCallable implements Callable {
  public final UserReviewDaoImpl database;

  public final RoomSqlStatement statement;

  public UserReviewLookupCallable(UserReviewDaoImpl dao, RoomSqlStatement statement1) {
    this.database = dao;
    this.statement = statement1;
  }

  @Override
  public Object call() throws Exception {
    RoomDatabase roomDatabase = this.database.database;
    RoomSqlStatement statement1 = this.statement;
    Cursor cursor = DBUtil.query(roomDatabase, statement1, false, null);
    try {
      // Columns are looked up by their snake_case names, not by position, while the item's fields
      // are camelCase.
      int fileIdColumnIndex = AppServices.getColumnIndexSafe(cursor, "file_id");
      int bookIdColumnIndex = AppServices.getColumnIndexSafe(cursor, "book_id");
      int bookNameColumnIndex = AppServices.getColumnIndexSafe(cursor, "book_name");
      int authorColumnIndex = AppServices.getColumnIndexSafe(cursor, "author");
      int commentColumnIndex = AppServices.getColumnIndexSafe(cursor, "comment");
      int commentedColumnIndex = AppServices.getColumnIndexSafe(cursor, "commented");
      int completedColumnIndex = AppServices.getColumnIndexSafe(cursor, "completed");
      int reviewIdColumnIndex = AppServices.getColumnIndexSafe(cursor, "review_id");
      int scoreColumnIndex = AppServices.getColumnIndexSafe(cursor, "score");
      int subscribedColumnIndex = AppServices.getColumnIndexSafe(cursor, "subscribed");
      // Stays null when the cursor has no rows.
      UserReviewItem userReviewItem = null;
      if (cursor.moveToFirst()) {
        String fileId = cursor.getString(fileIdColumnIndex);
        String bookId = cursor.getString(bookIdColumnIndex);
        String bookName = cursor.getString(bookNameColumnIndex);
        String author = cursor.getString(authorColumnIndex);
        String comment = cursor.getString(commentColumnIndex);
        // The three flags are stored as integers; any non-zero value reads as true.
        boolean commented = cursor.getInt(commentedColumnIndex) != 0;
        boolean completed = cursor.getInt(completedColumnIndex) != 0;
        String reviewId = cursor.getString(reviewIdColumnIndex);
        String score = cursor.getString(scoreColumnIndex);
        boolean subscribed = cursor.getInt(subscribedColumnIndex) != 0;
        userReviewItem = new UserReviewItem(fileId, bookId, bookName, author, comment, commented, completed, reviewId, score, subscribed);
      }
      // The finally block runs after this return, so the cursor is closed on every exit.
      return userReviewItem;
    } finally {
      cursor.close();
    }
  }

  /**
   * The statement is released only when this object is garbage-collected, so call can run more
   * than once.
   */
  @Override
  public void finalize() {
    this.statement.release();
  }
}
