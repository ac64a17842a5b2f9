/*
 * Runs a prepared Room query and maps the first row of its result, if any, to a UserReviewItem. It
 * returns null when no row matches. The UserReviewDaoImpl supplies the database to query. The
 * cursor is closed on every exit, and the bound query is kept until finalize() releases it, so
 * call() may run repeatedly before then.
 */
package com.draletro.reader.books.lighthouse.basic.database.book;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;
import app.book.UserReviewDaoImpl;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public class UserReviewLookupCallable implements Callable {
  public final UserReviewDaoImpl database;

  public final RoomSQLiteQuery statement;

  public UserReviewLookupCallable(UserReviewDaoImpl dao, RoomSQLiteQuery statement1) {
    this.database = dao;
    this.statement = statement1;
  }

  @Override
  public Object call() throws Exception {
    RoomDatabase roomDatabase = this.database.database;
    RoomSQLiteQuery statement1 = this.statement;
    // false skips Room's optional in-memory cursor copy, and null passes no cancellation signal.
    Cursor cursor = DBUtil.query(roomDatabase, statement1, false, null);
    try {
      // Column names here are snake_case, unlike the UserReviewItem fields. A query lacking any of
      // them throws here, even when it returns no rows.
      int fileIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_id");
      int bookIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");
      int bookNameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_name");
      int authorColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author");
      int commentColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "comment");
      int commentedColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "commented");
      int completedColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "completed");
      int reviewIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "review_id");
      int scoreColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "score");
      int subscribedColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subscribed");
      UserReviewItem userReviewItem = null;
      // An empty result leaves the item null. Rows after the first are ignored.
      if (cursor.moveToFirst()) {
        String fileId = cursor.getString(fileIdColumnIndex);
        String bookId = cursor.getString(bookIdColumnIndex);
        String bookName = cursor.getString(bookNameColumnIndex);
        String author = cursor.getString(authorColumnIndex);
        String comment = cursor.getString(commentColumnIndex);
        // The three flags are stored as integers: any nonzero value, such as 1 or 2, becomes true,
        // and only 0 becomes false.
        boolean commented = cursor.getInt(commentedColumnIndex) != 0;
        boolean completed = cursor.getInt(completedColumnIndex) != 0;
        String reviewId = cursor.getString(reviewIdColumnIndex);
        String score = cursor.getString(scoreColumnIndex);
        boolean subscribed = cursor.getInt(subscribedColumnIndex) != 0;
        // The constructor rejects a null fileId or bookId, so if getString yields null for file_id
        // or book_id, call() throws instead of returning an item.
        userReviewItem = new UserReviewItem(fileId, bookId, bookName, author, comment, commented, completed, reviewId, score, subscribed);
      }
      return userReviewItem;
    } finally {
      // Closes the cursor whether the row mapped or the constructor threw.
      cursor.close();
    }
  }

  @Override
  public void finalize() {
    // Released only when the garbage collector finalizes this callable.
    this.statement.release();
  }
}
