/*
 * Maps the rows of an already bound read_history query into a list of ReadHistoryItem.
 * ReadHistoryDaoImpl builds the query and then uses it in one of two ways: it calls call() once
 * for queryOldTopHistory, or it hands the callable to LiveData in getHistoryList, which can call
 * it again after each change to the table. Every call opens and closes its own cursor on
 * dao.database. The query itself stays held so it can be rerun, and it is released only in
 * finalize.
 */
package app.chapter.dao;

import android.database.Cursor;

import app.readhistory.ReadHistoryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public class ReadHistoryListCallable implements Callable<List<ReadHistoryItem>> {
    /**
     * Supplies only the database field the query runs against.
     */
    public final ReadHistoryDaoImpl dao;
    /**
     * Held by this callable from construction, rerun by each call() and released in finalize; the
     * callers in ReadHistoryDaoImpl do not release it themselves.
     */
    public final RoomSQLiteQuery query;

    public ReadHistoryListCallable(ReadHistoryDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<ReadHistoryItem> call() {
        // Runs the query with no cursor copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
            // Indexes are looked up by name, so the column order of SELECT * does not matter; a
            // missing column throws before any row is read.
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
                // The constructor takes the first twelve columns, and syncStatus is assigned after
                // it.
                final ReadHistoryItem _item = new ReadHistoryItem(_tmpBookId, _tmpBookName, _tmpAuthorName, _tmpCoverId, _tmpSource, _tmpReadTime, _tmpChapterId, _tmpChapterIndex, _tmpCharOffset, _tmpReadPercent, _tmpGaid, _tmpUserId);
                final int _tmpSyncStatus;
                _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
                _item.syncStatus = _tmpSyncStatus;
                _result.add(_item);
            }
            return _result;
        } finally {
            // Only the cursor is closed here, so the query can be run again on the next call.
            _cursor.close();
        }
    }

    @Override
    public void finalize() {
        // This runs only when the callable is garbage-collected, not after call(), so when
        // query.release() happens depends on the collector.
        query.release();
    }
}
