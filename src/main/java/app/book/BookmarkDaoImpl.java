package app.book;

import androidx.room.RoomDatabase;

import persistence.DeleteOrUpdateAdapter;
import persistence.InsertAdapter;
import persistence.SharedStatement;
import statement.StatementWrapper;

/**
 * Room-style access to the book_mark table. A bookmark is identified by book_id, position and
 * position2 together.
 */
public final class BookmarkDaoImpl implements BookmarkDao {
    public final RoomDatabase __db;
    
    public final InsertAdapter<Bookmark2> __insertionAdapterOfBookmark2;
    
    public final DeleteOrUpdateAdapter<Bookmark2> __deletionAdapterOfBookmark2;
    
    public final SharedStatement __preparedStmtOfDeleteByBookId;
    
    public BookmarkDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBookmark2 = new InsertAdapter<Bookmark2>(__db) {
            @Override
            
            public String createQuery() {
                // Bookmark2.fileId is written into the book_id column. The same column is the
                // filter for deleteByBookId.
                return "INSERT OR ABORT INTO `book_mark` (`book_id`,`position`,`position2`,`content`,`bookType`,`create_time`,`chapter_name`,`type`,`state`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            
            public void bind(StatementWrapper stmt, Bookmark2 value) {
                if (value.fileId == null) {
                    stmt.delegate.bindNull(1);
                } else {
                    stmt.delegate.bindString(1, value.fileId);
                }
                stmt.delegate.bindLong(2, value.position);
                stmt.delegate.bindLong(3, value.position2);
                if (value.content == null) {
                    stmt.delegate.bindNull(4);
                } else {
                    stmt.delegate.bindString(4, value.content);
                }
                stmt.delegate.bindLong(5, value.bookType);
                stmt.delegate.bindLong(6, value.createTime);
                if (value.chapterName == null) {
                    stmt.delegate.bindNull(7);
                } else {
                    stmt.delegate.bindString(7, value.chapterName);
                }
                stmt.delegate.bindLong(8, value.type);
                stmt.delegate.bindLong(9, value.state);
            }
        };
        this.__deletionAdapterOfBookmark2 = new DeleteOrUpdateAdapter<Bookmark2>(__db) {
            @Override
            
            public String createQuery() {
                // Matches on the (book_id, position, position2) triple only. Every row sharing
                // that triple is removed, whatever its content, type or state. A null fileId binds
                // NULL and matches nothing.
                return "DELETE FROM `book_mark` WHERE `book_id` = ? AND `position` = ? AND `position2` = ?";
            }

            @Override
            
            public void bind(StatementWrapper stmt, Bookmark2 value) {
                if (value.fileId == null) {
                    stmt.delegate.bindNull(1);
                } else {
                    stmt.delegate.bindString(1, value.fileId);
                }
                stmt.delegate.bindLong(2, value.position);
                stmt.delegate.bindLong(3, value.position2);
            }
        };
        // One shared statement is reused across calls. It is acquired and released inside each
        // deleteByBookId call.
        this.__preparedStmtOfDeleteByBookId = new SharedStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM book_mark WHERE book_id = ?";
                return _query;
            }
        };
    }

    /**
     * Removes every bookmark whose book_id equals bookId. A null bookId binds NULL, which matches
     * no row.
     */
    @Override
    public void deleteByBookId(final String bookId) {
        __db.b();
        final StatementWrapper _stmt = __preparedStmtOfDeleteByBookId.acquire();
        if (bookId == null) {
            _stmt.delegate.bindNull(1);
        } else {
            _stmt.delegate.bindString(1, bookId);
        }
        __db.c();
        try {
            _stmt.execute();
            __db.m();
        } finally {
            __db.h();
            // Released in finally, so the shared statement is returned even when execute throws.
            __preparedStmtOfDeleteByBookId.release(_stmt);
        }
    }
}
