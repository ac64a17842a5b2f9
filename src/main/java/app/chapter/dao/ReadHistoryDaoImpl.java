package app.chapter.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.readhistory.ReadHistoryItem;
import app.util2.AppServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Every write calls c(), runs the statement, and calls m() only if nothing threw. It calls h() in
 * finally, so h() runs on success and on failure.
 */
public final class ReadHistoryDaoImpl implements ReadHistoryDao {
    public final RoomDatabase database;

    public final m1.b_2<ReadHistoryItem> insertionAdapter;

    public final m1.a_2<ReadHistoryItem> deletionAdapter;

    public final m1.f_2 updateAdapter;

    public ReadHistoryDaoImpl( final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new m1.b_2(__db) {
            @Override
            public String b() {
                // The column order here fixes the bind indexes 1 to 13 in d(). Reordering either
                // side means changing both. OR REPLACE makes a row that conflicts on a unique
                // constraint replace the existing one instead of aborting.
                return "INSERT OR REPLACE INTO `read_history` (`book_id`,`book_name`,`author_name`,`cover_id`,`source`,`read_time`,`chapter_id`,`chapter_index`,`char_offset`,`read_percent`,`gaid`,`user_id`,`sync_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void d(final q1.f_2 statement, final Object o) {
                final ReadHistoryItem entity = (ReadHistoryItem) o;
                if (entity.bookId == null) {
                    statement.r.bindNull(1);
                } else {
                    statement.r.bindString(1, entity.bookId);
                }
                if (entity.bookName == null) {
                    statement.r.bindNull(2);
                } else {
                    statement.r.bindString(2, entity.bookName);
                }
                if (entity.authorName == null) {
                    statement.r.bindNull(3);
                } else {
                    statement.r.bindString(3, entity.authorName);
                }
                if (entity.coverId == null) {
                    statement.r.bindNull(4);
                } else {
                    statement.r.bindString(4, entity.coverId);
                }
                statement.r.bindLong(5, entity.source);
                statement.r.bindLong(6, entity.readTime);
                if (entity.chapterId == null) {
                    statement.r.bindNull(7);
                } else {
                    statement.r.bindString(7, entity.chapterId);
                }
                statement.r.bindLong(8, entity.chapterIndex);
                statement.r.bindLong(9, entity.charOffset);
                statement.r.bindDouble(10, entity.readPercent);
                if (entity.gaid == null) {
                    statement.r.bindNull(11);
                } else {
                    statement.r.bindString(11, entity.gaid);
                }
                if (entity.userId == null) {
                    statement.r.bindNull(12);
                } else {
                    statement.r.bindString(12, entity.userId);
                }
                statement.r.bindLong(13, entity.syncStatus);
            }
        };
        this.deletionAdapter = new m1.a_2(__db) {
            @Override
            public String b() {
                // A null bookId or userId binds NULL, and "= NULL" is never true in SQL. Such an
                // entity deletes no rows.
                return "DELETE FROM `read_history` WHERE `book_id` = ? AND `user_id` = ?";
            }

            @Override
            public void d(final q1.f_2 statement, final Object o) {
                final ReadHistoryItem entity = (ReadHistoryItem) o;
                if (entity.bookId == null) {
                    statement.r.bindNull(1);
                } else {
                    statement.r.bindString(1, entity.bookId);
                }
                if (entity.userId == null) {
                    statement.r.bindNull(2);
                } else {
                    statement.r.bindString(2, entity.userId);
                }
            }
        };
        this.updateAdapter = new m1.f_2(__db) {
            @Override
            public String b() {
                // Bind order is 1 = new gaid, 2 = user_id, 3 = old gaid, and reassignGaid binds in
                // that order. Matched rows get sync_status 1. Rows with sync_status 2 are never
                // touched.
                return "UPDATE read_history set gaid = ?, sync_status = 1 WHERE user_id = ? AND gaid = ? AND sync_status != 2";
            }
        };
    }

    @Override
    public void insert(final ReadHistoryItem history) {
        this.database.b();
        this.database.c();
        try {
            this.insertionAdapter.f(history);
            this.database.m();
        } finally {
            this.database.h();
        }
    }

    /**
     * The whole list is passed in one call inside a single c()/m()/h() sequence. If any row
     * throws, m() is not reached.
     */
    @Override
    public void insertAll(final List<ReadHistoryItem> histories) {
        this.database.b();
        this.database.c();
        try {
            this.insertionAdapter.e(histories);
            this.database.m();
        } finally {
            this.database.h();
        }
    }

    @Override
    public void deleteUnsyncedExcept(final String gaid, final String userId,
                                    final List<String> excludeBookIds) {
        this.database.b();
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE FROM read_history WHERE gaid = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND user_id = ");
        _stringBuilder.append("?");
        // Rows are kept if their book_id is in excludeBookIds, or if their sync_status is not 0.
        _stringBuilder.append(" AND sync_status = 0 AND book_id NOT IN (");
        // The placeholder count must equal excludeBookIds.size(), because the loop below binds one
        // value per entry starting at index 3. For example, two ids bind at indexes 3 and 4.
        o1.c_2.a(_stringBuilder, excludeBookIds.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final q1.f_2 _stmt = this.database.e(_sql);
        if (gaid == null) {
            _stmt.r.bindNull(1);
        } else {
            _stmt.r.bindString(1, gaid);
        }
        if (userId == null) {
            _stmt.r.bindNull(2);
        } else {
            _stmt.r.bindString(2, userId);
        }
        int _argIndex = 3;
        for (String _item : excludeBookIds) {
            if (_item == null) {
                _stmt.r.bindNull(_argIndex);
            } else {
                _stmt.r.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The statement is built and bound before c(). Only its execution and m() fall inside the
        // try.
        this.database.c();
        try {
            _stmt.a();
            this.database.m();
        } finally {
            this.database.h();
        }
    }

    @Override
    public List<ReadHistoryItem> getUnsyncedHistory(final String gaid, final String userId) {
        // Rows stored with user_id 0 match for any userId. Only rows whose sync_status is non-zero
        // are returned, newest read_time first.
        final String _sql = "SELECT * FROM read_history WHERE gaid = ? AND (user_id = ? OR user_id = 0) AND sync_status != 0 ORDER BY read_time DESC";
        // 2 is the number of ? placeholders in _sql.
        final m1.e_2 _statement = m1.e_2.c(_sql, 2);
        if (gaid == null) {
            _statement.e(1);
        } else {
            _statement.f(1, gaid);
        }
        if (userId == null) {
            _statement.e(2);
        } else {
            _statement.f(2, userId);
        }
        this.database.b();
        // The cursor and _statement are released in finally, even when mapping a row throws.
        final Cursor _cursor = o1.b_2.b(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfBookId = AppServices.getColumnIndexSafe(_cursor, "book_id");
            final int _cursorIndexOfBookName = AppServices.getColumnIndexSafe(_cursor, "book_name");
            final int _cursorIndexOfAuthorName = AppServices.getColumnIndexSafe(_cursor, "author_name");
            final int _cursorIndexOfCoverId = AppServices.getColumnIndexSafe(_cursor, "cover_id");
            final int _cursorIndexOfSource = AppServices.getColumnIndexSafe(_cursor, "source");
            final int _cursorIndexOfReadTime = AppServices.getColumnIndexSafe(_cursor, "read_time");
            final int _cursorIndexOfChapterId = AppServices.getColumnIndexSafe(_cursor, "chapter_id");
            final int _cursorIndexOfChapterIndex = AppServices.getColumnIndexSafe(_cursor, "chapter_index");
            final int _cursorIndexOfCharOffset = AppServices.getColumnIndexSafe(_cursor, "char_offset");
            final int _cursorIndexOfReadPercent = AppServices.getColumnIndexSafe(_cursor, "read_percent");
            final int _cursorIndexOfGaid = AppServices.getColumnIndexSafe(_cursor, "gaid");
            final int _cursorIndexOfUserId = AppServices.getColumnIndexSafe(_cursor, "user_id");
            final int _cursorIndexOfSyncStatus = AppServices.getColumnIndexSafe(_cursor, "sync_status");
            // An empty cursor yields an empty list, never null.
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
                // syncStatus is not a constructor parameter, so it is set after construction.
                final ReadHistoryItem _item = new ReadHistoryItem(_tmpBookId, _tmpBookName, _tmpAuthorName, _tmpCoverId, _tmpSource, _tmpReadTime, _tmpChapterId, _tmpChapterIndex, _tmpCharOffset, _tmpReadPercent, _tmpGaid, _tmpUserId);
                final int _tmpSyncStatus;
                _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
                _item.syncStatus = _tmpSyncStatus;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.g();
        }
    }

    @Override
    public int reassignGaid(final String oldGaid, final String newGaid, final String userId) {
        this.database.b();
        // The statement is handed back to updateAdapter in finally, after h(), whether or not the
        // update threw.
        final q1.f_2 _stmt = this.updateAdapter.a();
        if (newGaid == null) {
            _stmt.r.bindNull(1);
        } else {
            _stmt.r.bindString(1, newGaid);
        }
        if (userId == null) {
            _stmt.r.bindNull(2);
        } else {
            _stmt.r.bindString(2, userId);
        }
        if (oldGaid == null) {
            _stmt.r.bindNull(3);
        } else {
            _stmt.r.bindString(3, oldGaid);
        }
        this.database.c();
        try {
            final int _result = _stmt.a();
            this.database.m();
            return _result;
        } finally {
            this.database.h();
            this.updateAdapter.c(_stmt);
        }
    }
}
