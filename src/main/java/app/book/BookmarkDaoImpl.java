/*
 * Writes Bookmark2 objects to the book_mark table and deletes them, either one bookmark at a time
 * or all bookmarks of a book. The insert adapter stores all nine fields; the delete adapter picks
 * rows by book_id, position and position2 together, so every row sharing those three values goes
 * at once. deleteByBookId uses a shared prepared statement that is acquired, bound, executed
 * inside a transaction and released, in that order.
 */
package app.book;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class BookmarkDaoImpl implements BookmarkDao {
    public final RoomDatabase database;
    
    /**
     * INSERT OR ABORT makes a constraint conflict fail the insert rather than replace the stored
     * bookmark.
     */
    public final EntityInsertionAdapter<Bookmark2> __insertionAdapterOfBookmark2;
    
    public final EntityDeletionOrUpdateAdapter<Bookmark2> __deletionAdapterOfBookmark2;
    
    public final SharedSQLiteStatement __preparedStmtOfDeleteByBookId;
    
    public BookmarkDaoImpl(RoomDatabase database) {
        this.database = database;
        this.__insertionAdapterOfBookmark2 = new EntityInsertionAdapter<Bookmark2>(database) {
            @Override
            
            public String createQuery() {
                // book_id receives the bookmark's fileId, and this column order fixes bind indexes
                // 1 to 9.
                return "INSERT OR ABORT INTO `book_mark` (`book_id`,`position`,`position2`,`content`,`bookType`,`create_time`,`chapter_name`,`type`,`state`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            
            public void bind(SupportSQLiteStatement stmt, Bookmark2 value) {
                if (value.fileId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.fileId);
                }
                stmt.bindLong(2, value.position);
                stmt.bindLong(3, value.position2);
                if (value.content == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.content);
                }
                stmt.bindLong(5, value.bookType);
                stmt.bindLong(6, value.createTime);
                if (value.chapterName == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.chapterName);
                }
                stmt.bindLong(8, value.type);
                stmt.bindLong(9, value.state);
            }
        };
        this.__deletionAdapterOfBookmark2 = new EntityDeletionOrUpdateAdapter<Bookmark2>(database) {
            @Override
            
            public String createQuery() {
                // Content, times, chapter, type and state play no part in choosing the rows to
                // delete.
                return "DELETE FROM `book_mark` WHERE `book_id` = ? AND `position` = ? AND `position2` = ?";
            }

            @Override
            
            public void bind(SupportSQLiteStatement stmt, Bookmark2 value) {
                if (value.fileId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.fileId);
                }
                stmt.bindLong(2, value.position);
                stmt.bindLong(3, value.position2);
            }
        };
        this.__preparedStmtOfDeleteByBookId = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM book_mark WHERE book_id = ?";
                return _query;
            }
        };
    }

    @Override
    public void deleteByBookId(final String bookId) {
        database.assertNotSuspendingTransaction();
        // acquire hands out the cached compiled statement; it is given back after the transaction
        // ends so later calls can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByBookId.acquire();
        if (bookId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, bookId);
        }
        database.beginTransaction();
        try {
            // If execute throws, the transaction is not marked successful and endTransaction rolls
            // the delete back.
            _stmt.execute();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            __preparedStmtOfDeleteByBookId.release(_stmt);
        }
    }
}
