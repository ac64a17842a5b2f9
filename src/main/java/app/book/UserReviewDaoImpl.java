/*
 * Stores UserReviewItem rows in user_reviews, removes them by book id or file id, and offers an
 * observable lookup over a set of book ids. Inserts replace any existing row whose key conflicts,
 * so writing a review twice under the same key keeps only the latest values. Each write runs
 * inside its own transaction, and each delete borrows a shared compiled statement that is released
 * after the transaction ends. getReviewsLiveData builds its SQL at call time and hands the bound
 * query to UserReviewLookupCallable, which Room's invalidation tracker runs again whenever
 * user_reviews changes.
 */
package app.book;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewLookupCallable;

public final class UserReviewDaoImpl implements UserReviewDao {
    public final RoomDatabase database;

    /**
     * INSERT OR REPLACE: on a unique or primary-key conflict the old row is removed and this one
     * written, so no conflict error reaches the caller.
     */
    public final EntityInsertionAdapter<UserReviewItem> __insertionAdapterOfUserReviewItem;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByBookId;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByFileId;

    public UserReviewDaoImpl(RoomDatabase database) {
        this.database = database;
        this.__insertionAdapterOfUserReviewItem = new EntityInsertionAdapter<UserReviewItem>(database) {
            @Override
            
            public String createQuery() {
                // The bind indexes below follow this column list, from 1 for file_id to 10 for
                // subscribed.
                return "INSERT OR REPLACE INTO `user_reviews` (`file_id`,`book_id`,`book_name`,`author`,`comment`,`commented`,`completed`,`review_id`,`score`,`subscribed`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            
            public void bind(SupportSQLiteStatement stmt, UserReviewItem value) {
                if (value.fileId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.fileId);
                }
                if (value.bookId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.bookId);
                }
                if (value.bookName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.bookName);
                }
                if (value.author == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.author);
                }
                if (value.comment == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.comment);
                }
                // commented, completed and subscribed are all stored as 1 for true and 0 for
                // false.
                final int _tmp = value.commented ? 1 : 0;
                stmt.bindLong(6, _tmp);
                final int _tmp_1 = value.completed ? 1 : 0;
                stmt.bindLong(7, _tmp_1);
                if (value.reviewId == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.reviewId);
                }
                if (value.score == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.score);
                }
                final int _tmp_2 = value.subscribed ? 1 : 0;
                stmt.bindLong(10, _tmp_2);
            }
        };
        this.__preparedStmtOfDeleteByBookId = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM user_reviews WHERE book_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByFileId = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM user_reviews WHERE file_id = ?";
                return _query;
            }
        };
    }

    @Override
    public void deleteByBookId(final String bookId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByBookId.acquire();
        _stmt.bindString(1, bookId);
        database.beginTransaction();
        try {
            _stmt.execute();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            __preparedStmtOfDeleteByBookId.release(_stmt);
        }
    }

    @Override
    public void deleteByFileId(final String fileId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFileId.acquire();
        // A null fileId is bound as NULL; file_id = NULL matches no row, so nothing is deleted.
        if (fileId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, fileId);
        }
        database.beginTransaction();
        try {
            _stmt.execute();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            __preparedStmtOfDeleteByFileId.release(_stmt);
        }
    }

    @Override
    public void insert(final UserReviewItem item) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // A conflicting row is replaced rather than causing a failure, because of the OR
            // REPLACE in the adapter's query; if insert throws, the transaction rolls back.
            __insertionAdapterOfUserReviewItem.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The review row of any of the given books, refreshed whenever user_reviews changes.
     */
    @Override
    public LiveData<UserReviewItem> getReviewsLiveData(final String[] bookIds) {
        // The IN list gets one placeholder per array element: for {"a", "b"} the SQL is SELECT *
        // FROM user_reviews WHERE book_id IN (?,?) with "a" at index 1 and "b" at index 2.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM user_reviews WHERE book_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, bookIds.length);
        _stringBuilder.append(")");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), bookIds.length);
        int _argIndex = 1;
        for (String _item : bookIds) {
            // A null element is bound as NULL and can never match in the IN list.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The lookup is not wrapped in a transaction (the false argument), and only changes to
        // user_reviews cause a new run; the statement is passed to the callable rather than
        // executed here.
        return database.getInvalidationTracker().createLiveData(new String[]{"user_reviews"}, false, new UserReviewLookupCallable(this, _statement));
    }
}
