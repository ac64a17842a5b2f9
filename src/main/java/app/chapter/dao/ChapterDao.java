/*
 * Reads and writes rows of the txt_chapter table through Room, turning each row into a
 * ChapterEntry and back. The six columns always appear in the same order: chapter_id,
 * chapter_index, chapter_name, status, ts, offline. ts is held in loadTime and offline in
 * pageCount. The constructor prepares two entity adapters and two shared statements. Each write
 * method takes one shared statement and runs it in its own transaction. Each read method takes a
 * pooled query, walks the cursor and turns the stored status integer into a ChapterStatus through
 * the shared statusConverter, releasing cursor and query in a finally block even when reading
 * throws.
 */
package app.chapter.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;

import app.status.ChapterStatusResolver;
import app.readhistory.ChapterEntry;

import com.draletro.reader.basic.constant.ChapterStatus;

import dao.ChapterDaoBase;

import java.util.ArrayList;
import java.util.List;

public final class ChapterDao implements ChapterDaoBase {


    /**
     * Every adapter, shared statement and query is compiled against and run on this database,
     * which also supplies the transaction calls and the thread check.
     */
    public final RoomDatabase database;

    /**
     * Turns the integer in the status column back into a ChapterStatus on read; the adapters write
     * ChapterStatus.getStatus directly and do not go through it.
     */
    public final ChapterStatusResolver statusConverter = new ChapterStatusResolver();

    /**
     * Writes a whole ChapterEntry with INSERT OR REPLACE, so a row that clashes on a unique column
     * is replaced rather than rejected.
     */
    public final EntityInsertionAdapter<ChapterEntry> insertionAdapter;

    /**
     * Rewrites all six columns of the row whose chapter_id equals the entity's own; OR ABORT makes
     * a constraint clash fail the statement.
     */
    public final EntityDeletionOrUpdateAdapter<ChapterEntry> updateAdapter;

    /**
     * The statement has no WHERE clause, so it sets ts on every row of the table at once.
     */
    public final SharedSQLiteStatement updateTimestampQuery;

    /**
     * Removes the rows whose chapter_id equals the single bound argument.
     */
    public final SharedSQLiteStatement deleteQuery;

    /**
     * Only builds the adapter and statement objects around the given database; no SQL runs here.
     */
    public ChapterDao(
            final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<ChapterEntry>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement,
                                final ChapterEntry entity) {
                // Bind slots are 1-based and follow the column list in createQuery; a null id or
                // name is bound as SQL NULL instead of going through bindString.
                if (entity.chapterId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.chapterId);
                }
                statement.bindLong(2, entity.chapterIndex);
                if (entity.chapterName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.chapterName);
                }
                // status is dereferenced without a null check, so it needs to be set; its integer
                // code is what the status column stores and what findByStatus turns back on read.
                final long _tmp = entity.status.getStatus();
                statement.bindLong(4, _tmp);
                // loadTime goes into ts and pageCount into offline, matching slots 5 and 6 of the
                // column list.
                statement.bindLong(5, entity.loadTime);
                statement.bindLong(6, entity.pageCount);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `txt_chapter` (`chapter_id`,`chapter_index`,`chapter_name`,`status`,`ts`,`offline`) VALUES (?,?,?,?,?,?)";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ChapterEntry>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement,
                                final ChapterEntry entity) {
                if (entity.chapterId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.chapterId);
                }
                statement.bindLong(2, entity.chapterIndex);
                if (entity.chapterName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.chapterName);
                }
                final long _tmp = entity.status.getStatus();
                statement.bindLong(4, _tmp);
                statement.bindLong(5, entity.loadTime);
                statement.bindLong(6, entity.pageCount);
                // The WHERE clause matches on the same chapter id
                if (entity.chapterId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.chapterId);
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `txt_chapter` SET `chapter_id` = ?,`chapter_index` = ?,`chapter_name` = ?,`status` = ?,`ts` = ?,`offline` = ? WHERE `chapter_id` = ?";
            }
        };
        this.updateTimestampQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The single placeholder is filled by updateTimestamp with the value written to
                // every row.
                final String _query = "UPDATE txt_chapter SET ts = ?";
                return _query;
            }
        };
        this.deleteQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM txt_chapter WHERE chapter_id =?";
                return _query;
            }
        };
    }

    /**
     * A null id is bound as NULL, and chapter_id = NULL is never true in SQL, so that call deletes
     * nothing.
     */
    @Override
    public void deleteByChapterId(final String chapterId) {
        // Room's check against making this blocking call inside a suspending transaction runs
        // before the shared statement is taken.
        database.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement; it has to go back through release,
        // which the finally block below does.
        final SupportSQLiteStatement _stmt = deleteQuery.acquire();
        int _argIndex = 1;
        if (chapterId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, chapterId);
        }
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the delete back instead of committing it.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Release comes after endTransaction so the statement returns to its shared slot
            // whether the delete succeeded or not.
            deleteQuery.release(_stmt);
        }
    }

    /**
     * Writes the same value into ts on all rows; for example 1000 leaves every chapter with ts
     * 1000, and an empty table changes nothing.
     */
    @Override
    public void updateTimestamp(final long timestamp) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateTimestampQuery.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestamp);
        // Same commit-or-rollback pattern as deleteByChapterId: the update is committed only if
        // executeUpdateDelete returns normally.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateTimestampQuery.release(_stmt);
        }
    }

    /**
     * Returns every chapter ordered by chapter_index ascending; an empty table gives an empty
     * list, not null.
     */
    @Override
    public List<ChapterEntry> getAllChapters() {
        final String _sql = "SELECT * FROM txt_chapter ORDER BY chapter_index";
        // The 0 is the number of bind arguments; the query object comes from Room's pool and goes
        // back through release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
            // throws if the table lacks a column, so a table without ts or offline fails here and
            // not mid-loop.
            final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
            final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_index");
            final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_name");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfLoadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
            final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "offline");
            // Sized by the cursor's row count so the list does not grow while it is filled.
            final List<ChapterEntry> _result = new ArrayList<ChapterEntry>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChapterEntry _item;
                final String _tmpChapterId;
                _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                final int _tmpChapterIndex;
                _tmpChapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                final String _tmpChapterName;
                _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final ChapterStatus _tmpStatus_1;
                // The raw integer becomes a ChapterStatus; what an unknown code turns into is
                // decided by ChapterStatusResolver.
                _tmpStatus_1 = statusConverter.findByStatus(_tmpStatus);
                // The constructor takes index, id, name and status in that order, which differs
                // from the column order; loadTime and pageCount are not constructor arguments and
                // are set as fields afterwards.
                _item = new ChapterEntry(_tmpChapterIndex,_tmpChapterId,_tmpChapterName,_tmpStatus_1);
                _item.loadTime = _cursor.getLong(_cursorIndexOfLoadTime);
                _item.pageCount = _cursor.getInt(_cursorIndexOfPageCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool, on both the normal and
            // the exception path.
            _cursor.close();
            _statement.release();
        }
    }


    /**
     * Returns the row with the given chapterId, or null when none matches; a null chapterId binds
     * NULL, which matches no row, so it also yields null.
     */
    @Override
    public ChapterEntry getChapter(final String chapterId) {
        final String _sql = "SELECT * FROM txt_chapter WHERE chapter_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (chapterId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chapterId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
            final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_index");
            final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_name");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfLoadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
            final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "offline");
            final ChapterEntry _result;
            // A false moveToFirst means no row matched; when several rows share the id, only the
            // first is read.
            if (_cursor.moveToFirst()) {
                final String _tmpChapterId;
                _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                final int _tmpChapterIndex;
                _tmpChapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                final String _tmpChapterName;
                _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final ChapterStatus _tmpStatus_1;
                _tmpStatus_1 = statusConverter.findByStatus(_tmpStatus);
                _result = new ChapterEntry(_tmpChapterIndex,_tmpChapterId,_tmpChapterName,_tmpStatus_1);
                _result.loadTime = _cursor.getLong(_cursorIndexOfLoadTime);
                _result.pageCount = _cursor.getInt(_cursorIndexOfPageCount);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to limit chapters with chapter_index strictly greater than index, nearest first.
     * Example: stored indexes 1 to 10, index 5 and limit 2 give chapters 6 and 7, while index 10
     * gives an empty list.
     */
    @Override
    public List<ChapterEntry> getChaptersAfter(final int index, final int limit) {
        final String _sql = "SELECT * FROM txt_chapter WHERE chapter_index > ? ORDER BY chapter_index LIMIT ? OFFSET 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, index);
        _argIndex = 2;
        // In SQLite a negative LIMIT means no upper bound, so a limit of -1 returns every later
        // chapter, and 0 returns none.
        _statement.bindLong(_argIndex, limit);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
            final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_index");
            final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_name");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfLoadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
            final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "offline");
            final List<ChapterEntry> _result = new ArrayList<ChapterEntry>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChapterEntry _item;
                final String _tmpChapterId;
                _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                final int _tmpChapterIndex;
                _tmpChapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                final String _tmpChapterName;
                _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final ChapterStatus _tmpStatus_1;
                _tmpStatus_1 = statusConverter.findByStatus(_tmpStatus);
                _item = new ChapterEntry(_tmpChapterIndex,_tmpChapterId,_tmpChapterName,_tmpStatus_1);
                _item.loadTime =_cursor.getLong(_cursorIndexOfLoadTime);
                _item.pageCount = _cursor.getInt(_cursorIndexOfPageCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Mirrors getChaptersAfter for chapter_index strictly less than index. Rows are sorted
     * descending so the nearest earlier chapters come first and LIMIT keeps those. Example:
     * indexes 1 to 10, index 5 and limit 2 give 4 then 3, not 1 and 2.
     */
    @Override
    public List<ChapterEntry> getChaptersBefore(final int index, final int limit) {
        final String _sql = "SELECT * FROM txt_chapter WHERE chapter_index < ? ORDER BY chapter_index DESC LIMIT ? OFFSET 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, index);
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
            final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_index");
            final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_name");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfLoadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
            final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "offline");
            // The list keeps the descending order of the query, so callers wanting reading order
            // have to reverse it themselves.
            final List<ChapterEntry> _result = new ArrayList<ChapterEntry>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChapterEntry _item;
                final String _tmpChapterId;
                _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                final int _tmpChapterIndex;
                _tmpChapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                final String _tmpChapterName;
                _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final ChapterStatus _tmpStatus_1;
                _tmpStatus_1 = statusConverter.findByStatus(_tmpStatus);
                _item = new ChapterEntry(_tmpChapterIndex,_tmpChapterId,_tmpChapterName,_tmpStatus_1);
                _item.loadTime = _cursor.getLong( _cursorIndexOfLoadTime);
                _item.pageCount =_cursor.getInt(_cursorIndexOfPageCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the chapter with the highest chapter_index, or null when the table is empty; if
     * several rows share that index, SQLite picks which one comes back.
     */
    @Override
    public ChapterEntry getLastChapter() {
        final String _sql = "SELECT * FROM txt_chapter ORDER BY chapter_index DESC LIMIT 1 OFFSET 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
            final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_index");
            final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_name");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfLoadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
            final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "offline");
            final ChapterEntry _result;
            // Only this single row is mapped, with the same field order and status conversion as
            // the list queries.
            if (_cursor.moveToFirst()) {
                final String _tmpChapterId;
                _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                final int _tmpChapterIndex;
                _tmpChapterIndex =_cursor.getInt(_cursorIndexOfChapterIndex);
                final String _tmpChapterName;
                _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final ChapterStatus _tmpStatus_1;
                _tmpStatus_1 = statusConverter.findByStatus(_tmpStatus);
                _result = new ChapterEntry(_tmpChapterIndex,_tmpChapterId,_tmpChapterName,_tmpStatus_1);
                _result.loadTime = _cursor.getLong(_cursorIndexOfLoadTime);
                _result.pageCount= _cursor.getInt(_cursorIndexOfPageCount);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
