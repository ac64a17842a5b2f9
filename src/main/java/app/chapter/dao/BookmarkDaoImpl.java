/*
 * Keeps bookmarks in txt_bookmark, scoped by book_id, gaid and user_id, and uses sync_status to
 * tell row states apart. Single-row writes go through Room adapters. The two fixed updates go
 * through shared statements that are acquired, bound, run and then released. The variable-length
 * delete goes through a statement compiled per call. The methods treat sync_status this way:
 * updateGaid sets 1 on rows not already at 2, markSynced sets 2, deleteBookmarksExcept removes
 * only rows at 0, countBookmarks skips rows at 0 and getByBookLiveData hides rows at 2.
 */
package app.chapter.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.readhistory.Bookmark2;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.lifecycle.LiveData;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads and writes txt_bookmark. Each write runs between beginTransaction() and endTransaction(),
 * with setTransactionSuccessful() called only after the statement returns; endTransaction() sits
 * in finally, so it runs on failure too.
 */
public final class BookmarkDaoImpl implements BookmarkDao {
    /**
     * The Room database shared by every method; transactions and the invalidation tracker come
     * from it.
     */
    public final RoomDatabase database;
    /**
     * Removes rows matching book_id, chapter_id, char_offset and user_id together, so mark_id
     * plays no part in which rows go.
     */
    public final EntityDeletionOrUpdateAdapter<Bookmark2> deletionAdapter;
    public final EntityInsertionAdapter<Bookmark2> insertionAdapter;
    /**
     * Shared statements compile once and are reused; each caller acquires one, binds it, runs it
     * and then releases it.
     */
    public final SharedSQLiteStatement markSyncedStatement;
    public final SharedSQLiteStatement updateGaidStatement;

    public BookmarkDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Bookmark2>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final Bookmark2 bookmark) {
                // Thirteen positions follow the column order of the INSERT below; strings are
                // null-checked and numbers are bound directly.
                String text = bookmark.markId;
                if (text == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, text);
                }

                text = bookmark.bookId;
                if (text == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, text);
                }

                text = bookmark.chapterId;
                if (text == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, text);
                }

                // int fields are widened to long for bindLong.
                long number = bookmark.chapterIndex;
                statement.bindLong(4, number);
                number = bookmark.charOffset;
                statement.bindLong(5, number);
                text = bookmark.chapterName;
                if (text == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, text);
                }

                text = bookmark.content;
                if (text == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, text);
                }

                // style is stored in the book_type column.
                number = bookmark.style;
                statement.bindLong(8, number);
                number = bookmark.addTime;
                statement.bindLong(9, number);
                // markType is stored in the type column.
                number = bookmark.markType;
                statement.bindLong(10, number);
                // deviceId is stored in the gaid column.
                text = bookmark.deviceId;
                if (text == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, text);
                }

                text = bookmark.userId;
                if (text == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, text);
                }

                // version is stored in sync_status, the column the other statements filter on.
                number = bookmark.version;
                statement.bindLong(13, number);
            }

            @Override
            public String createQuery() {
                // A bookmark whose unique key already exists overwrites the stored row instead of
                // being rejected.
                return "INSERT OR REPLACE INTO `txt_bookmark` (`mark_id`,`book_id`,`chapter_id`,`chapter_index`,`char_offset`,`chapter_name`,`content`,`book_type`,`add_time`,`type`,`gaid`,`user_id`,`sync_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Bookmark2>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Bookmark2 bookmark) {
                // The four values are bound in the order of the DELETE's WHERE clause; every row
                // sharing them is deleted, whatever its mark_id.
                String text = bookmark.bookId;
                if (text == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, text);
                }

                text = bookmark.chapterId;
                if (text == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, text);
                }

                long charOffset = bookmark.charOffset;
                statement.bindLong(3, charOffset);
                text = bookmark.userId;
                if (text == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, text);
                }

            }

            @Override
            public String createQuery() {
                return "DELETE FROM `txt_bookmark` WHERE `book_id` = ? AND `chapter_id` = ? AND `char_offset` = ? AND `user_id` = ?";
            }
        };
        this.markSyncedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Sets sync_status to 2 on all bookmarks of one book for one gaid and user,
                // whatever their current state.
                return "UPDATE txt_bookmark SET sync_status = 2 WHERE book_id = ? AND gaid = ? AND user_id = ?";
            }
        };
        this.updateGaidStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Moves a user's rows from one gaid to another and sets them to 1; rows already at
                // 2 keep their gaid and status. For example, with rows at 0 and 2 under the old
                // gaid, the 0 row moves and becomes 1, and the 2 row stays.
                return "UPDATE txt_bookmark set gaid = ?, sync_status = 1 WHERE user_id = ? AND gaid = ? AND sync_status != 2";
            }
        };
    }

    /**
     * Counts rows for the gaid whose user_id is the given one or 0, leaving out rows with
     * sync_status 0. Under one gaid, rows (user u, status 1), (user 0, status 2) and (user u,
     * status 0) give 2 for user u.
     */
    public int countBookmarks(String gaid, String userId) {
        String sql = "SELECT COUNT(book_id) FROM txt_bookmark WHERE gaid = ? AND (user_id = ? OR user_id = 0) AND sync_status != 0";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 2);
        if (gaid == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, gaid);
        }

        statement.bindString(2, userId);
        // Room's check that this blocking call is not made from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);

        try {
            int count;
            // An aggregate without GROUP BY yields one row; the 0 fallback covers a cursor with
            // none.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            } else {
                count = 0;
            }

            return count;
        } finally {
            cursor.close();
            // The pooled query is released after the cursor closes, on success and on failure
            // alike.
            statement.release();
        }
    }

    /**
     * Deletes the rows for one gaid, user and book that have sync_status 0 and whose mark_id is
     * not in markIds, so among those rows only the listed ids survive. For markIds [a, b], the SQL
     * ends in "mark_id NOT IN (?,?)", and a and b are bound at positions 4 and 5.
     */
    public void deleteBookmarksExcept(String gaid, String userId, String bookId, List<String> markIds) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM txt_bookmark WHERE gaid = ");
        builder.append("?");
        builder.append(" AND user_id = ");
        builder.append("?");
        builder.append(" AND sync_status = 0 AND book_id = ");
        builder.append("?");
        builder.append(" AND mark_id NOT IN (");
        StringUtil.appendPlaceholders(builder, markIds.size());
        builder.append(")");
        String sql = builder.toString();
        // Compiled on each call because the placeholder count depends on markIds.size(), so one
        // shared statement cannot fit every call.
        SupportSQLiteStatement statement = this.database.compileStatement(sql);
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

        if (bookId == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, bookId);
        }

        // The first three slots hold gaid, userId and bookId, so mark ids start at 4 and advance
        // with the iterator.
        int argIndex = 4;

        for(Iterator<String> iterator = markIds.iterator(); iterator.hasNext(); ++argIndex) {
            String markId = iterator.next();
            if (markId == null) {
                statement.bindNull(argIndex);
            } else {
                statement.bindString(argIndex, markId);
            }
        }

        this.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Inserts or replaces one bookmark through the insertion adapter, inside a transaction.
     */
    public void insertBookmark(final Bookmark2 bookmark) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(bookmark);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Marks every bookmark of one book under the given gaid and user with sync_status 2.
     */
    public void markSynced(String bookId, String gaid, String userId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.markSyncedStatement.acquire();
        statement.bindString(1, bookId);
        if (gaid == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, gaid);
        }

        statement.bindString(3, userId);
        this.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Releasing in finally hands the shared statement back even when the update throws, so
            // the next caller can acquire it.
            this.markSyncedStatement.release(statement);
        }

    }

    /**
     * Returns how many rows were moved from oldGaid to newGaid.
     */
    public int updateGaid(String oldGaid, String newGaid, String userId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateGaidStatement.acquire();
        // Binding order follows the SQL, not the parameters: newGaid first, then userId, then
        // oldGaid.
        statement.bindString(1, newGaid);
        statement.bindString(2, userId);
        statement.bindString(3, oldGaid);
        this.database.beginTransaction();

        int updatedRows;
        try {
            updatedRows = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateGaidStatement.release(statement);
        }

        return updatedRows;
    }

    /**
     * Returns a user's bookmarks for one book and gaid, newest add_time first, recomputed whenever
     * txt_bookmark changes.
     */
    @Override
    public LiveData<List<Bookmark2>> getByBookLiveData(String bookId, String gaid, String userId) {
        // Rows with sync_status 2 are removed ones waiting for sync, so they are not shown.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM txt_bookmark WHERE book_id = ? AND gaid = ? AND user_id = ? AND sync_status != 2 ORDER BY add_time DESC", 3);
        if (bookId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, bookId);
        }
        if (gaid == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, gaid);
        }
        if (userId == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, userId);
        }
        // The lambda serves as the Callable, and the bound query is rerun on each invalidation;
        // the false flag means it runs outside a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"txt_bookmark"}, false, () -> {
            Cursor cursor = DBUtil.query(database, query, false, null);
            try {
                int markIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mark_id");
                int bookIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");
                int chapterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_id");
                int chapterIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_index");
                int charOffsetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "char_offset");
                int chapterNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_name");
                int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
                int bookTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_type");
                int addTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "add_time");
                int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                int gaidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gaid");
                int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
                int syncStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_status");
                // The list is sized from getCount(); no matching rows gives an empty list.
                List<Bookmark2> bookmarks = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // Seven columns go through the constructor, with book_type and then
                    // chapter_name last; the rest are assigned afterwards.
                    Bookmark2 bookmark = new Bookmark2(cursor.getString(bookIdIndex), cursor.getString(chapterIdIndex),
                            cursor.getInt(chapterIndexIndex), cursor.getInt(charOffsetIndex), cursor.getString(contentIndex),
                            cursor.getInt(bookTypeIndex), cursor.getString(chapterNameIndex));
                    bookmark.markId = cursor.getString(markIdIndex);
                    bookmark.addTime = cursor.getLong(addTimeIndex);
                    bookmark.markType = cursor.getInt(typeIndex);
                    // gaid is read into deviceId and sync_status into version, mirroring the
                    // insert binding.
                    bookmark.deviceId = cursor.getString(gaidIndex);
                    bookmark.userId = cursor.getString(userIdIndex);
                    bookmark.version = cursor.getInt(syncStatusIndex);
                    bookmarks.add(bookmark);
                }
                return bookmarks;
            } finally {
                // Closed in finally so a failed read does not leave the cursor open.
                cursor.close();
            }
        });
    }
}
