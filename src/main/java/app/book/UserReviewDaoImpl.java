package app.book;

import androidx.room.RoomDatabase;

import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;

import persistence.InsertAdapter;
import persistence.SharedStatement;
import statement.StatementWrapper;

/**
 * Room-style access to the user_reviews table.
 */
public final class UserReviewDaoImpl implements UserReviewDao {
    public final RoomDatabase __db;

    public final InsertAdapter<UserReviewItem> __insertionAdapterOfUserReviewItem;

    public final SharedStatement __preparedStmtOfDeleteByBookId;

    public final SharedStatement __preparedStmtOfDeleteByFileId;

    public UserReviewDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserReviewItem = new InsertAdapter<UserReviewItem>(__db) {
            @Override
            
            public String createQuery() {
                // Uses INSERT OR REPLACE, unlike the ABORT used for BookItem and book_mark. In
                // SQLite, a new row that conflicts on a unique or primary key deletes the existing
                // row and takes its place.
                return "INSERT OR REPLACE INTO `user_reviews` (`file_id`,`book_id`,`book_name`,`author`,`comment`,`commented`,`completed`,`review_id`,`score`,`subscribed`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            
            public void bind(StatementWrapper stmt, UserReviewItem value) {
                if (value.fileId == null) {
                    stmt.delegate.bindNull(1);
                } else {
                    stmt.delegate.bindString(1, value.fileId);
                }
                if (value.bookId == null) {
                    stmt.delegate.bindNull(2);
                } else {
                    stmt.delegate.bindString(2, value.bookId);
                }
                if (value.bookName == null) {
                    stmt.delegate.bindNull(3);
                } else {
                    stmt.delegate.bindString(3, value.bookName);
                }
                if (value.author == null) {
                    stmt.delegate.bindNull(4);
                } else {
                    stmt.delegate.bindString(4, value.author);
                }
                if (value.comment == null) {
                    stmt.delegate.bindNull(5);
                } else {
                    stmt.delegate.bindString(5, value.comment);
                }
                // Booleans are stored as integers, true as 1 and false as 0.
                final int _tmp = value.commented ? 1 : 0;
                stmt.delegate.bindLong(6, _tmp);
                final int _tmp_1 = value.completed ? 1 : 0;
                stmt.delegate.bindLong(7, _tmp_1);
                if (value.reviewId == null) {
                    stmt.delegate.bindNull(8);
                } else {
                    stmt.delegate.bindString(8, value.reviewId);
                }
                // score is a String and is stored as text, not as a number.
                if (value.score == null) {
                    stmt.delegate.bindNull(9);
                } else {
                    stmt.delegate.bindString(9, value.score);
                }
                final int _tmp_2 = value.subscribed ? 1 : 0;
                stmt.delegate.bindLong(10, _tmp_2);
            }
        };
        this.__preparedStmtOfDeleteByBookId = new SharedStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM user_reviews WHERE book_id = ?";
                return _query;
            }
        };
        // Each delete has its own shared statement, so the two queries never share a bound
        // statement.
        this.__preparedStmtOfDeleteByFileId = new SharedStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM user_reviews WHERE file_id = ?";
                return _query;
            }
        };
    }

    @Override
    public void deleteByBookId(final String bookId) {
        __db.b();
        final StatementWrapper _stmt = __preparedStmtOfDeleteByBookId.acquire();
        _stmt.delegate.bindString(1, bookId);
        __db.c();
        try {
            _stmt.execute();
            __db.m();
        } finally {
            __db.h();
            __preparedStmtOfDeleteByBookId.release(_stmt);
        }
    }

    /**
     * Removes every review row whose file_id equals fileId. A null fileId binds NULL, which
     * matches no row.
     */
    @Override
    public void deleteByFileId(final String fileId) {
        __db.b();
        final StatementWrapper _stmt = __preparedStmtOfDeleteByFileId.acquire();
        if (fileId == null) {
            _stmt.delegate.bindNull(1);
        } else {
            _stmt.delegate.bindString(1, fileId);
        }
        __db.c();
        try {
            _stmt.execute();
            __db.m();
        } finally {
            __db.h();
            // Released in finally, so the statement is returned even when execute throws.
            __preparedStmtOfDeleteByFileId.release(_stmt);
        }
    }
}
