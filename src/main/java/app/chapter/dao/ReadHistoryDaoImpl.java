/*
 * Stores and reads reading-history rows in the read_history table through Room on the given
 * RoomDatabase. The constructor builds three reusable statements: an INSERT OR REPLACE of all
 * thirteen columns, a DELETE keyed on book_id and user_id, and an UPDATE that moves rows from one
 * gaid to another. Reads acquire a RoomSQLiteQuery and bind gaid at 1 and user_id at 2. They then
 * map rows here or hand the query to ReadHistoryListCallable or ReadHistorySingleCallable, which
 * read the database through this object's database field. getHistoryList turns the list callable
 * into LiveData that reruns after read_history changes, while the other methods run their SQL at
 * once on the calling thread.
 */
package app.chapter.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;

import app.readhistory.ReadHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Every write calls beginTransaction(), runs the statement, and calls setTransactionSuccessful()
 * only if nothing threw. It calls endTransaction() in finally, so that runs on success and on
 * failure.
 */
public final class ReadHistoryDaoImpl implements ReadHistoryDao {
    /**
     * Shared with both callables, which open their cursors on dao.database; every adapter below is
     * built against this same instance.
     */
    public final RoomDatabase database;

    /**
     * Built once and reused by insert and insertAll, and through insert by updateItem.
     */
    public final EntityInsertionAdapter<ReadHistoryItem> insertionAdapter;

    /**
     * Only the book_id and user_id of a passed item take part in a delete; its other fields are
     * ignored.
     */
    public final EntityDeletionOrUpdateAdapter<ReadHistoryItem> deletionAdapter;

    /**
     * Used only by reassignGaid, which pairs each acquire() with release() so the compiled UPDATE
     * can be handed out again.
     */
    public final SharedSQLiteStatement updateAdapter;

    /**
     * Nothing runs against the database here; each holder only carries its SQL and binding code
     * until a method uses it.
     */
    public ReadHistoryDaoImpl( final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indexes 1 to 13 in bind(). Reordering either
                // side means changing both. OR REPLACE makes a row that conflicts on a unique
                // constraint replace the existing one instead of aborting.
                return "INSERT OR REPLACE INTO `read_history` (`book_id`,`book_name`,`author_name`,`cover_id`,`source`,`read_time`,`chapter_id`,`chapter_index`,`char_offset`,`read_percent`,`gaid`,`user_id`,`sync_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object o) {
                final ReadHistoryItem entity = (ReadHistoryItem) o;
                // Each String field is checked and bound with bindNull when null; the primitive
                // fields at 5, 6, 8, 9, 10 and 13 are bound as they are.
                if (entity.bookId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.bookId);
                }
                if (entity.bookName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.bookName);
                }
                if (entity.authorName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.authorName);
                }
                if (entity.coverId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.coverId);
                }
                // source is widened to long for bindLong, and the row mappers read it back with
                // getInt.
                statement.bindLong(5, entity.source);
                statement.bindLong(6, entity.readTime);
                if (entity.chapterId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.chapterId);
                }
                statement.bindLong(8, entity.chapterIndex);
                statement.bindLong(9, entity.charOffset);
                // readPercent goes in through bindDouble, and the row mappers read it back with
                // getFloat.
                statement.bindDouble(10, entity.readPercent);
                if (entity.gaid == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.gaid);
                }
                if (entity.userId == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.userId);
                }
                // syncStatus is bound here with the rest. On reading, it is set after construction
                // because the item constructor takes only the first twelve columns.
                statement.bindLong(13, entity.syncStatus);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // A null bookId or userId binds NULL, and `= NULL` is never true in SQL, so such
                // an item deletes nothing.
                return "DELETE FROM `read_history` WHERE `book_id` = ? AND `user_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object o) {
                final ReadHistoryItem entity = (ReadHistoryItem) o;
                if (entity.bookId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.bookId);
                }
                if (entity.userId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.userId);
                }
            }
        };
        this.updateAdapter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Bind order is new gaid at 1, user_id at 2, old gaid at 3. For example, a user
                // has three rows under gaid A with sync_status 0, 1 and 2, and they are moved to
                // B: the first two become gaid B with sync_status 1, and the third keeps gaid A
                // and status 2.
                return "UPDATE read_history set gaid = ?, sync_status = 1 WHERE user_id = ? AND gaid = ? AND sync_status != 2";
            }
        };
    }

    /**
     * Writes one row in its own transaction, creating it or replacing a row it conflicts with.
     */
    @Override
    public void insert(final ReadHistoryItem history) {
        // Throws if called from inside a suspending transaction; every method here that runs SQL
        // at once starts with this check.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(history);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * The whole list is passed in one call inside a single transaction. If any row throws,
     * setTransactionSuccessful() is not reached.
     */
    @Override
    public void insertAll(final List<ReadHistoryItem> histories) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(histories);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * The adapter writes with INSERT OR REPLACE, so the row under the item's book_id and user_id
     * takes every field of the item.
     */
    @Override
    public void updateItem(final ReadHistoryItem history) {
        // An item with no matching row is inserted rather than ignored.
        insert(history);
    }

    /**
     * The row count that handle() returns is dropped, so deleting an absent row completes without
     * error.
     */
    @Override
    public void deleteItem(final ReadHistoryItem history) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handle(history);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll(final List<ReadHistoryItem> histories) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Each item runs the same DELETE in turn inside the one transaction; if any of them
            // throws, none of the deletes commit.
            this.deletionAdapter.handleMultiple(histories);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Counts rows matching both gaid and user_id; a null argument binds NULL and so matches
     * nothing.
     */
    @Override
    public int getCount(final String gaid, final String userId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM read_history WHERE gaid = ? AND user_id = ?", 2);
        bindGaidAndUser(_statement, gaid, userId);
        this.database.assertNotSuspendingTransaction();
        // false asks for the cursor not to be copied into memory, and null passes no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // count(*) always returns one row, so the 0 fallback applies only if the cursor comes
            // back empty.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            // The cursor closes first and the query then goes back to Room's pool; both steps run
            // even if reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The limit rows of this gaid and user read longest ago, oldest first.
     */
    @Override
    public List<ReadHistoryItem> queryOldTopHistory(final String gaid, final String userId, final int limit) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM read_history WHERE gaid = ? AND user_id = ? ORDER BY read_time ASC LIMIT ? OFFSET 0", 3);
        bindGaidAndUser(_statement, gaid, userId);
        // For example, limit 5 over 8 matching rows returns the 5 smallest read_time values in
        // ascending order. A negative limit means no upper bound in SQLite.
        _statement.bindLong(3, limit);
        this.database.assertNotSuspendingTransaction();
        // The callable releases the statement when it is collected.
        return new ReadHistoryListCallable(this, _statement).call();
    }

    /**
     * The history row of one book for this gaid and user, or null.
     */
    @Override
    public ReadHistoryItem loadItem(final String gaid, final String userId, final String bookId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM read_history WHERE gaid = ? AND user_id = ? AND book_id = ?", 3);
        bindGaidAndUser(_statement, gaid, userId);
        // A null bookId binds NULL, which `book_id = ?` never matches, so the result is null.
        if (bookId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, bookId);
        }
        this.database.assertNotSuspendingTransaction();
        // If several rows match, only the first one the cursor returns is mapped.
        return new ReadHistorySingleCallable(this, _statement).call();
    }

    @Override
    public androidx.lifecycle.LiveData<List<ReadHistoryItem>> getHistoryList(final String gaid, final String userId) {
        // Rows with sync_status 2 are left out, and the newest read_time comes first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM read_history WHERE gaid = ? AND user_id = ? AND sync_status != 2 ORDER BY read_time DESC", 2);
        bindGaidAndUser(_statement, gaid, userId);
        // The LiveData reruns the callable each time read_history is invalidated while it is
        // observed, and false means the query is not run in a transaction. The one bound statement
        // serves every rerun.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"read_history"}, false, new ReadHistoryListCallable(this, _statement));
    }

    /**
     * Fills indexes 1 and 2, which the read queries share; callers bind any further arguments from
     * 3.
     */
    private static void bindGaidAndUser(final RoomSQLiteQuery statement, final String gaid, final String userId) {
        if (gaid == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, gaid);
        }
        if (userId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, userId);
        }
    }

    /**
     * Deletes this gaid and user's rows with sync_status 0 whose book_id is not in excludeBookIds;
     * rows with any other status are kept.
     */
    @Override
    public void deleteUnsyncedExcept(final String gaid, final String userId,
                                    final List<String> excludeBookIds) {
        this.database.assertNotSuspendingTransaction();
        // The SQL is assembled on each call because the number of placeholders follows the list
        // size; for two ids the statement ends in NOT IN (?,?).
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE FROM read_history WHERE gaid = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND user_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND sync_status = 0 AND book_id NOT IN (");
        StringUtil.appendPlaceholders(_stringBuilder, excludeBookIds.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
        if (gaid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, gaid);
        }
        if (userId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, userId);
        }
        // Ids bind from 3 upward in list order, after gaid and user_id. A null id binds NULL, and
        // NOT IN with a NULL member matches no row, so in that case nothing is deleted.
        int _argIndex = 3;
        for (String _item : excludeBookIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The statement is built and bound before beginTransaction(). Only its execution and
        // setTransactionSuccessful() fall inside the try.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Unlike getHistoryList, this keeps only rows whose sync_status is not 0, and it also takes
     * rows whose user_id is 0 besides the given user's, newest read_time first. It maps rows here
     * with the same column mapping as ReadHistoryListCallable and releases the query at once.
     */
    @Override
    public List<ReadHistoryItem> getUnsyncedHistory(final String gaid, final String userId) {
        final String _sql = "SELECT * FROM read_history WHERE gaid = ? AND (user_id = ? OR user_id = 0) AND sync_status != 0 ORDER BY read_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (gaid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, gaid);
        }
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
            final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "book_name");
            final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
            final int _cursorIndexOfCoverId = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_id");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "read_time");
            final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
            final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_index");
            final int _cursorIndexOfCharOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "char_offset");
            final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "read_percent");
            final int _cursorIndexOfGaid = CursorUtil.getColumnIndexOrThrow(_cursor, "gaid");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
            // Sized to the row count; no matching row gives an empty list, not null.
            final List<ReadHistoryItem> _result = new ArrayList<ReadHistoryItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpBookId;
                _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                final String _tmpBookName;
                _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
                final String _tmpAuthorName;
                _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                final String _tmpCoverId;
                _tmpCoverId = _cursor.getString(_cursorIndexOfCoverId);
                final int _tmpSource;
                _tmpSource = _cursor.getInt(_cursorIndexOfSource);
                final long _tmpReadTime;
                _tmpReadTime = _cursor.getLong(_cursorIndexOfReadTime);
                final String _tmpChapterId;
                _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                final int _tmpChapterIndex;
                _tmpChapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                final int _tmpCharOffset;
                _tmpCharOffset = _cursor.getInt(_cursorIndexOfCharOffset);
                final float _tmpReadPercent;
                _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
                final String _tmpGaid;
                _tmpGaid = _cursor.getString(_cursorIndexOfGaid);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                // The constructor takes twelve columns, and syncStatus is set on the item
                // afterwards.
                final ReadHistoryItem _item = new ReadHistoryItem(_tmpBookId, _tmpBookName, _tmpAuthorName, _tmpCoverId, _tmpSource, _tmpReadTime, _tmpChapterId, _tmpChapterIndex, _tmpCharOffset, _tmpReadPercent, _tmpGaid, _tmpUserId);
                final int _tmpSyncStatus;
                _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
                _item.syncStatus = _tmpSyncStatus;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns how many rows the UPDATE changed. For example, it returns 2 when oldGaid has rows
     * with sync_status 0, 1 and 2, since the status-2 row is skipped.
     */
    @Override
    public int reassignGaid(final String oldGaid, final String newGaid, final String userId) {
        this.database.assertNotSuspendingTransaction();
        // The statement is handed back to updateAdapter in finally, after endTransaction(), whether or not the
        // update threw.
        final SupportSQLiteStatement _stmt = this.updateAdapter.acquire();
        // Parameters bind out of signature order to match the SET and WHERE clauses: newGaid at 1,
        // userId at 2, oldGaid at 3.
        if (newGaid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, newGaid);
        }
        if (userId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, userId);
        }
        if (oldGaid == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, oldGaid);
        }
        this.database.beginTransaction();
        try {
            // The count is kept before the commit, and finally still ends the transaction and
            // releases the statement before the value reaches the caller.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.updateAdapter.release(_stmt);
        }
    }
}
