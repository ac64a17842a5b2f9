/*
 * Maps ReadHistoryEntry objects to and from rows of the shelf table through Room. Each read binds
 * a RoomSQLiteQuery and looks up every column index by name. It then copies each row into a new
 * entry and closes the cursor and releases the query in finally. Each write binds values into a
 * statement and runs it inside a transaction that is marked successful only if the statement
 * returns normally. The constructor must build the adapters and the shared gaid statement before
 * any method runs. Which rows each method sees depends on sync_status: exactly 0, anything but 0,
 * or anything but 2.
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

import app.readhistory.ReadHistoryEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements ShelfDao against one RoomDatabase, and every method first calls
 * assertNotSuspendingTransaction(). The four adapters and the gaid statement are built once in the
 * constructor and reused, while SELECT queries are acquired per call and the DELETE is compiled
 * per call.
 */
public final class ShelfDaoImpl implements ShelfDao {
    /**
     * Shared by every method, and every adapter and the shared statement are built on this same
     * instance.
     */
    public final RoomDatabase database;
    /**
     * Writes the full 23-column row with INSERT OR REPLACE, so a row that collides on a unique key
     * is replaced rather than rejected; insert() goes through this adapter.
     */
    public final EntityInsertionAdapter<ReadHistoryEntry> insertOrReplaceAdapter;
    /**
     * Same 23 columns and bind order as insertOrReplaceAdapter, but with INSERT OR ABORT, so a key
     * collision fails the statement instead of replacing the row.
     */
    public final EntityInsertionAdapter<ReadHistoryEntry> insertOrAbortAdapter;
    /**
     * Deletes by the entry's book_id and user_id only; every other field of the entry is ignored.
     */
    public final EntityDeletionOrUpdateAdapter<ReadHistoryEntry> deleteAdapter;
    /**
     * Rewrites all 23 columns of the row whose book_id and user_id equal the entry's own values.
     */
    public final EntityDeletionOrUpdateAdapter<ReadHistoryEntry> updateAdapter;
    /**
     * Backs updateGaid(); acquire() lends its compiled statement, and release() must follow so
     * later calls can reuse it.
     */
    public final SharedSQLiteStatement updateGaidStatement;

    //插入数据
    @Override
    public void insert(ReadHistoryEntry entry) {
        // setTransactionSuccessful() is reached only if the write returns normally;
        // endTransaction() in the finally block runs either way.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // Because this is the REPLACE adapter, an entry whose key already exists overwrites
            // the stored row instead of throwing.
            this.insertOrReplaceAdapter.insert(entry);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    //查找数据
    @Override
    public List<ReadHistoryEntry> findUnsyncedBooks(String deviceId, String userId) {
        // gaid binds at index 1 and user_id at index 2. Only rows with sync_status exactly 0 come
        // back, and with no ORDER BY their order is whatever SQLite yields.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM shelf WHERE gaid = ? AND user_id = ? AND sync_status = 0", 2);
        // A null deviceId binds SQL NULL, and gaid = NULL is never true in SQL, so the method then
        // returns an empty list.
        if (deviceId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, deviceId);
        }

        // Unlike deviceId, userId has no null branch and is always bound with bindString.
        query.bindString(2, userId);
        this.database.assertNotSuspendingTransaction();
        // Passing false asks for no in-memory copy of the cursor, and null gives no cancellation
        // signal, so this cursor must be closed below.
        Cursor cursor = DBUtil.query(this.database, query, false, null);

        List<ReadHistoryEntry> result;
        try {
            // Indexes are resolved by name once before the loop, so the column order of SELECT *
            // does not matter; a missing column throws before any row is read.
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");
            int bookNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_name");
            int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
            int coverUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_url");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int blockTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "block_title");
            int blockIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "block_id");
            int searchNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "search_name");
            int searchAuthorNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "search_author_name");
            int psidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "psid");
            int chapterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_id");
            int chapterIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_index");
            int charOffsetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "char_offset");
            int readPercentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "read_percent");
            int addTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "add_time");
            int readTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "read_time");
            int maxChapterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "max_chapter_id");
            int hasUpdateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "has_update");
            int chapterCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_count");
            int downloadedChapterCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded_chapter_count");
            int gaidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gaid");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int syncStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_status");
            // Sized from getCount() so the list holds every row without regrowing; zero rows gives
            // an empty list, never null.
            ArrayList entries = new ArrayList(cursor.getCount());
            while(cursor.moveToNext()) {
                // Five columns go to the constructor in this order: book_id, book_name, source,
                // cover_url, add_time. The remaining columns are assigned to fields afterwards.
                ReadHistoryEntry entry = new ReadHistoryEntry(cursor.getString(bookIdIndex)
                        , cursor.getString(bookNameIndex), cursor.getInt(sourceIndex), cursor.getString(coverUrlIndex)
                        , cursor.getLong(addTimeIndex));
                entry.status = cursor.getInt(statusIndex);
                entry.blockTitle = cursor.getString(blockTitleIndex);
                entry.blockId = cursor.getString(blockIdIndex);
                // Column and field names differ from here on: search_name feeds remark,
                // search_author_name feeds authorName and psid feeds placementId. The write
                // adapters use the same pairing at bind indexes 8 to 10.
                entry.remark = cursor.getString(searchNameIndex);
                entry.authorName = cursor.getString(searchAuthorNameIndex);
                entry.placementId = cursor.getString(psidIndex);
                entry.chapterId = cursor.getString(chapterIdIndex);
                entry.chapterIndex = cursor.getInt(chapterIndexIndex);
                entry.charOffset = cursor.getInt(charOffsetIndex);
                entry.readPercent = cursor.getFloat(readPercentIndex);
                entry.readTime = cursor.getLong(readTimeIndex);
                // max_chapter_id is read into tag, and the bind methods write tag back to index
                // 17.
                entry.tag = cursor.getString(maxChapterIdIndex);
                // has_update is an integer column; any non-zero value reads as true, and every
                // writer stores 1 or 0.
                entry.pinned = cursor.getInt(hasUpdateIndex) != 0;
                // chapter_count feeds rank and downloaded_chapter_count feeds count, matching bind
                // indexes 19 and 20.
                entry.rank = cursor.getInt(chapterCountIndex);
                entry.count = cursor.getInt(downloadedChapterCountIndex);
                entry.deviceId = cursor.getString(gaidIndex);
                entry.userId = cursor.getString(userIdIndex);
                // sync_status lands in version; because of the WHERE clause, every entry this
                // method returns has version 0.
                entry.version = cursor.getInt(syncStatusIndex);
                entries.add(entry);
            }

            // result is assigned only after the loop finishes, so if mapping throws, the exception
            // propagates and no partial list escapes.
            result = entries;
        } finally {
            // The cursor is closed and release() called even when mapping throws, so no cursor stays
            // open after a failure.
            cursor.close();
            query.release();
        }
        return result;
    }

    //查找数据
    @Override
    public ReadHistoryEntry findBook(String bookId, String deviceId, String userId) {
        // The three placeholders are book_id, gaid and user_id in that order. Rows with
        // sync_status 2 are excluded, so a book in that state reads as absent.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from shelf WHERE book_id = ? AND gaid = ? AND user_id = ? AND sync_status != 2", 3);
        query.bindString(1, bookId);
        // With a null deviceId, gaid = NULL never matches, so the method returns null.
        if (deviceId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, deviceId);
        }
        query.bindString(3, userId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");
            int bookNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_name");
            int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
            int coverUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_url");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int blockTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "block_title");
            int blockIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "block_id");
            int searchNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "search_name");
            int searchAuthorNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "search_author_name");
            int psidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "psid");
            int chapterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_id");
            int chapterIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_index");
            int charOffsetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "char_offset");
            int readPercentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "read_percent");
            int addTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "add_time");
            int readTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "read_time");
            int maxChapterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "max_chapter_id");
            int hasUpdateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "has_update");
            int chapterCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_count");
            int downloadedChapterCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded_chapter_count");
            int gaidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gaid");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int syncStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_status");
            // Stays null when no row matches, and that null is what the caller receives.
            ReadHistoryEntry entry = null;
            // Only the first row is read. If several rows share this book_id, gaid and user_id,
            // the rest are ignored, and without ORDER BY which row comes first is left to SQLite.
            if(cursor.moveToFirst()) {
                entry = new ReadHistoryEntry(cursor.getString(bookIdIndex)
                        , cursor.getString(bookNameIndex), cursor.getInt(sourceIndex), cursor.getString(coverUrlIndex)
                        , cursor.getLong(addTimeIndex));
                entry.status = cursor.getInt(statusIndex);
                entry.blockTitle = cursor.getString(blockTitleIndex);
                entry.blockId = cursor.getString(blockIdIndex);
                entry.remark = cursor.getString(searchNameIndex);
                entry.authorName = cursor.getString(searchAuthorNameIndex);
                entry.placementId = cursor.getString(psidIndex);
                entry.chapterId = cursor.getString(chapterIdIndex);
                entry.chapterIndex = cursor.getInt(chapterIndexIndex);
                entry.charOffset = cursor.getInt(charOffsetIndex);
                entry.readPercent = cursor.getFloat(readPercentIndex);
                entry.readTime = cursor.getLong(readTimeIndex);
                entry.tag = cursor.getString(maxChapterIdIndex);
                entry.pinned = cursor.getInt(hasUpdateIndex) != 0;
                entry.rank = cursor.getInt(chapterCountIndex);
                entry.count = cursor.getInt(downloadedChapterCountIndex);
                entry.deviceId = cursor.getString(gaidIndex);
                entry.userId = cursor.getString(userIdIndex);
                // version can hold any sync_status value except 2, since those rows were filtered
                // out.
                entry.version = cursor.getInt(syncStatusIndex);
            }
            // The finally block still closes the cursor and calls release() after this return.
            return entry;
        } finally {
            cursor.close();
            query.release();
        }
    }

    //查找数据
    @Override
    public List<ReadHistoryEntry> findSyncedByReadTime(String deviceId, String userId) {
        // Matches rows whose user_id equals userId or equals 0. For example, a userId of "42" sees
        // rows stored with 42 and rows stored with 0. Rows with sync_status 0 are skipped, and the
        // most recently read come first.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM shelf WHERE gaid = ? AND (user_id = ? OR user_id = 0) AND sync_status != 0 ORDER BY read_time DESC", 2);
        // A null deviceId makes gaid = ? never true, giving an empty list.
        if (deviceId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, deviceId);
        }

        query.bindString(2, userId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);

        List<ReadHistoryEntry> result;
        try {
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");
            int bookNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_name");
            int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
            int coverUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_url");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int blockTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "block_title");
            int blockIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "block_id");
            int searchNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "search_name");
            int searchAuthorNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "search_author_name");
            int psidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "psid");
            int chapterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_id");
            int chapterIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_index");
            int charOffsetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "char_offset");
            int readPercentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "read_percent");
            int addTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "add_time");
            int readTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "read_time");
            int maxChapterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "max_chapter_id");
            int hasUpdateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "has_update");
            int chapterCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_count");
            int downloadedChapterCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded_chapter_count");
            int gaidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gaid");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int syncStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_status");
            // Rows arrive already sorted by read_time descending, and appending keeps that order
            // in the list.
            ArrayList entries = new ArrayList(cursor.getCount());
            while(cursor.moveToNext()) {
                // Uses the same column-to-field mapping as findUnsyncedBooks and findBook, so a
                // change to one reader's mapping has to be copied to all three.
                ReadHistoryEntry entry = new ReadHistoryEntry(cursor.getString(bookIdIndex), cursor.getString(bookNameIndex)
                        , cursor.getInt(sourceIndex), cursor.getString(coverUrlIndex), cursor.getLong(addTimeIndex));
                entry.status = cursor.getInt(statusIndex);
                entry.blockTitle = cursor.getString(blockTitleIndex);
                entry.blockId = cursor.getString(blockIdIndex);
                entry.remark = cursor.getString(searchNameIndex);
                entry.authorName = cursor.getString(searchAuthorNameIndex);
                entry.placementId = cursor.getString(psidIndex);
                entry.chapterId = cursor.getString(chapterIdIndex);
                entry.chapterIndex = cursor.getInt(chapterIndexIndex);
                entry.charOffset = cursor.getInt(charOffsetIndex);
                entry.readPercent = cursor.getFloat(readPercentIndex);
                entry.readTime = cursor.getLong(readTimeIndex);
                entry.tag = cursor.getString(maxChapterIdIndex);
                entry.pinned = cursor.getInt(hasUpdateIndex) != 0;
                entry.rank = cursor.getInt(chapterCountIndex);
                entry.count = cursor.getInt(downloadedChapterCountIndex);
                entry.deviceId = cursor.getString(gaidIndex);
                entry.userId = cursor.getString(userIdIndex);
                // version is never 0 here because of the sync_status != 0 filter.
                entry.version = cursor.getInt(syncStatusIndex);
                entries.add(entry);
            }

            result = entries;
        } finally {
            cursor.close();
            query.release();
        }

        return result;
    }

    //删除数据
    @Override
    public void deleteUnsyncedExcept(String deviceId, String userId, List<String> retainIds) {
        this.database.assertNotSuspendingTransaction();
        // The SQL is built per call because the NOT IN list needs one placeholder for each
        // retained id.
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("DELETE FROM shelf WHERE gaid = ");
        sqlBuilder.append("?");
        sqlBuilder.append(" AND user_id = ");
        sqlBuilder.append("?");
        sqlBuilder.append(" AND sync_status = 0 AND book_id NOT IN (");
        // appendPlaceholders writes comma-separated question marks. For three ids the clause ends
        // NOT IN (?,?,?), and those bind at indexes 3, 4 and 5.
        StringUtil.appendPlaceholders(sqlBuilder, retainIds.size());
        sqlBuilder.append(")");
        String sql = sqlBuilder.toString();
        // Compiled fresh on each call rather than held in a SharedSQLiteStatement, since the SQL
        // text changes with the size of the list.
        SupportSQLiteStatement statement = this.database.compileStatement(sql);
        // A null deviceId binds NULL, which makes gaid = ? never true, so no row is deleted.
        if (deviceId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, deviceId);
        }

        statement.bindString(2, userId);
        // Ids start at index 3 because indexes 1 and 2 hold gaid and user_id; argIndex grows by
        // one per element, in list order.
        int argIndex = 3;

        for(Iterator<String> iterator = retainIds.iterator(); iterator.hasNext(); ++argIndex) {
            String retainId = iterator.next();
            // A null element binds SQL NULL at its own position, so the positions of later ids do
            // not shift.
            if (retainId == null) {
                statement.bindNull(argIndex);
            } else {
                statement.bindString(argIndex, retainId);
            }
        }

        // The statement is fully built and bound before beginTransaction() is called.
        // setTransactionSuccessful() is reached only when the delete returns normally, while
        // endTransaction() runs either way.
        this.database.beginTransaction();
        try {
            // Removes only sync_status 0 rows for this gaid and user whose book_id is not
            // retained; rows with any other sync_status stay. The row count this call returns is
            // not passed on.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Moves this user's rows from gaid oldId to newId and sets their sync_status to 1, skipping
     * rows at 2; rows at 0 and at 1 both end at 1. The return value is the number of rows changed,
     * so 0 means none matched.
     */
    @Override
    public int updateGaid(String oldId, String newId, String userId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updateGaidStatement.acquire();
        // The bind order follows the SQL text, not the parameter list: newId goes to index 1 for
        // SET gaid, userId to index 2 and oldId to index 3.
        statement.bindString(1, newId);
        statement.bindString(2, userId);
        statement.bindString(3, oldId);
        // All binding is done before the transaction opens, so executeUpdateDelete() is the only
        // step inside it.
        this.database.beginTransaction();

        int updatedRows;
        try {
            updatedRows = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // release() sits in finally so the shared statement is handed back even when the
            // update throws; it runs after endTransaction().
            this.updateGaidStatement.release(statement);
        }

        // This is the count from executeUpdateDelete(), returned only when the transaction body
        // completed normally.
        return updatedRows;
    }

    /**
     * Builds every writer up front. Each adapter's createQuery() text and its bind() indexes must
     * stay in step, since values are matched to each ? purely by position.
     */
    public ShelfDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<ReadHistoryEntry>(database) {
            public String createQuery() {
                // Column order in this list is the bind index used in bind(); adding or moving a
                // column means renumbering every bind below and in the other two writers.
                return "INSERT OR REPLACE INTO `shelf` (`book_id`,`book_name`,`source`,`cover_url`,`status`,`block_title`,`block_id`,`search_name`,`search_author_name`,`psid`,`chapter_id`,`chapter_index`,`char_offset`,`read_percent`,`add_time`,`read_time`,`max_chapter_id`,`has_update`,`chapter_count`,`downloaded_chapter_count`,`gaid`,`user_id`,`sync_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Nullable reference fields go through bindNull so the column stores NULL; primitive
            // fields are bound directly without a null check.
            public void bind(SupportSQLiteStatement statement, ReadHistoryEntry entry) {
                if (entry.bookId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entry.bookId);
                }

                if (entry.bookName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entry.bookName);
                }

                // source, status, chapterIndex, charOffset, rank, count and version are int fields
                // widened to long for bindLong.
                statement.bindLong(3, (long)entry.source);
                if (entry.coverUrl == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entry.coverUrl);
                }

                statement.bindLong(5, (long)entry.status);
                if (entry.blockTitle == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entry.blockTitle);
                }

                if (entry.blockId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entry.blockId);
                }

                if (entry.remark == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entry.remark);
                }

                if (entry.authorName == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entry.authorName);
                }

                if (entry.placementId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entry.placementId);
                }

                if (entry.chapterId == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entry.chapterId);
                }

                statement.bindLong(12, (long)entry.chapterIndex);
                statement.bindLong(13, (long)entry.charOffset);
                // readPercent is a float widened to double, so 0.1f is stored as the double
                // nearest that float, about 0.10000000149, not exactly 0.1.
                statement.bindDouble(14, (double)entry.readPercent);
                statement.bindLong(15, entry.addTime);
                statement.bindLong(16, entry.readTime);
                if (entry.tag == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entry.tag);
                }

                // pinned is written as 1 or 0 into has_update; the readers treat any non-zero
                // value as true.
                statement.bindLong(18, entry.pinned ? 1L : 0L);
                statement.bindLong(19, (long)entry.rank);
                statement.bindLong(20, (long)entry.count);
                if (entry.deviceId == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entry.deviceId);
                }

                if (entry.userId == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entry.userId);
                }

                // version goes into sync_status, the column that every query and update in this
                // class filters on.
                statement.bindLong(23, (long)entry.version);
            }
        };
        // Binds exactly like the REPLACE adapter; only the conflict clause in createQuery()
        // differs.
        this.insertOrAbortAdapter = new EntityInsertionAdapter<ReadHistoryEntry>(database) {
            public String createQuery() {
                return "INSERT OR ABORT INTO `shelf` (`book_id`,`book_name`,`source`,`cover_url`,`status`,`block_title`,`block_id`,`search_name`,`search_author_name`,`psid`,`chapter_id`,`chapter_index`,`char_offset`,`read_percent`,`add_time`,`read_time`,`max_chapter_id`,`has_update`,`chapter_count`,`downloaded_chapter_count`,`gaid`,`user_id`,`sync_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement statement, ReadHistoryEntry entry) {
                if (entry.bookId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entry.bookId);
                }

                if (entry.bookName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entry.bookName);
                }

                statement.bindLong(3, (long)entry.source);
                if (entry.coverUrl == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entry.coverUrl);
                }

                statement.bindLong(5, (long)entry.status);
                if (entry.blockTitle == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entry.blockTitle);
                }

                if (entry.blockId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entry.blockId);
                }

                if (entry.remark == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entry.remark);
                }

                if (entry.authorName == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entry.authorName);
                }

                if (entry.placementId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entry.placementId);
                }

                if (entry.chapterId == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entry.chapterId);
                }

                statement.bindLong(12, (long)entry.chapterIndex);
                statement.bindLong(13, (long)entry.charOffset);
                statement.bindDouble(14, (double)entry.readPercent);
                statement.bindLong(15, entry.addTime);
                statement.bindLong(16, entry.readTime);
                if (entry.tag == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entry.tag);
                }

                statement.bindLong(18, entry.pinned ? 1L : 0L);
                statement.bindLong(19, (long)entry.rank);
                statement.bindLong(20, (long)entry.count);
                if (entry.deviceId == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entry.deviceId);
                }

                if (entry.userId == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entry.userId);
                }

                statement.bindLong(23, (long)entry.version);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ReadHistoryEntry>(database) {
            public String createQuery() {
                // book_id binds at 1 and user_id at 2, taken from the entry. A null in either
                // binds NULL, and column = NULL matches no row.
                return "DELETE FROM `shelf` WHERE `book_id` = ? AND `user_id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, ReadHistoryEntry entry) {
                if (entry.bookId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entry.bookId);
                }

                if (entry.userId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entry.userId);
                }

            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ReadHistoryEntry>(database) {
            public String createQuery() {
                // The SET list uses indexes 1 to 23 in the same column order as the inserts, and
                // the WHERE clause adds indexes 24 and 25.
                return "UPDATE OR ABORT `shelf` SET `book_id` = ?,`book_name` = ?,`source` = ?,`cover_url` = ?,`status` = ?,`block_title` = ?,`block_id` = ?,`search_name` = ?,`search_author_name` = ?,`psid` = ?,`chapter_id` = ?,`chapter_index` = ?,`char_offset` = ?,`read_percent` = ?,`add_time` = ?,`read_time` = ?,`max_chapter_id` = ?,`has_update` = ?,`chapter_count` = ?,`downloaded_chapter_count` = ?,`gaid` = ?,`user_id` = ?,`sync_status` = ? WHERE `book_id` = ? AND `user_id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, ReadHistoryEntry entry) {
                if (entry.bookId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entry.bookId);
                }

                if (entry.bookName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entry.bookName);
                }

                statement.bindLong(3, (long)entry.source);
                if (entry.coverUrl == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entry.coverUrl);
                }

                statement.bindLong(5, (long)entry.status);
                if (entry.blockTitle == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entry.blockTitle);
                }

                if (entry.blockId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entry.blockId);
                }

                if (entry.remark == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entry.remark);
                }

                if (entry.authorName == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entry.authorName);
                }

                if (entry.placementId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entry.placementId);
                }

                if (entry.chapterId == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entry.chapterId);
                }

                statement.bindLong(12, (long)entry.chapterIndex);
                statement.bindLong(13, (long)entry.charOffset);
                statement.bindDouble(14, (double)entry.readPercent);
                statement.bindLong(15, entry.addTime);
                statement.bindLong(16, entry.readTime);
                if (entry.tag == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entry.tag);
                }

                statement.bindLong(18, entry.pinned ? 1L : 0L);
                statement.bindLong(19, (long)entry.rank);
                statement.bindLong(20, (long)entry.count);
                if (entry.deviceId == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entry.deviceId);
                }

                if (entry.userId == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entry.userId);
                }

                statement.bindLong(23, (long)entry.version);
                // Indexes 24 and 25 bind the entry's current bookId and userId to locate the row.
                // These are the same values just written to 1 and 22, so this update never changes
                // a row's book_id or user_id.
                if (entry.bookId == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entry.bookId);
                }

                if (entry.userId == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entry.userId);
                }

            }
        };
        this.updateGaidStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                // The placeholders are the new gaid, user_id and the old gaid in that order.
                // sync_status is set to the literal 1 rather than bound, and rows already at 2 are
                // left alone.
                return "UPDATE shelf set gaid = ?, sync_status = 1 WHERE user_id = ? AND gaid = ? AND sync_status != 2";
            }
        };
    }
}
