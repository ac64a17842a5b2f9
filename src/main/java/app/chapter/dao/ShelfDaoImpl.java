package app.chapter.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.readhistory.ReadHistoryEntry;
import app.util2.AppServices;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Access to the shelf table. All readers map the same 23 columns, and the writers bind them in one
 * fixed order, so any change to the table has to be repeated in each reader and writer.
 */
public final class ShelfDaoImpl implements ShelfDao {
    public final RoomDatabase database;
    /**
     * The two insert adapters bind identically and differ only on conflict: replace overwrites the
     * colliding row, abort fails the statement instead.
     */
    public final m1.b_2<ReadHistoryEntry> insertOrReplaceAdapter;
    public final m1.b_2<ReadHistoryEntry> insertOrAbortAdapter;
    public final m1.a_2<ReadHistoryEntry> deleteAdapter;
    public final m1.a_2<ReadHistoryEntry> updateAdapter;
    public final m1.f_2 updateGaidStatement;

    //插入数据
    @Override
    public void insert(ReadHistoryEntry entry) {
        // m() is reached only if the write returns normally; h() in the finally block runs either
        // way.
        this.database.b();
        this.database.c();

        try {
            this.insertOrReplaceAdapter.f(entry);
            this.database.m();
        } finally {
            this.database.h();
        }
    }

    //查找数据
    @Override
    public List<ReadHistoryEntry> findUnsyncedBooks(String deviceId, String userId) {
        // Only rows with sync_status 0 for this gaid and user are returned. No ORDER BY is given,
        // so callers must not rely on row order.
        m1.e_2 query = m1.e_2.c("SELECT * FROM shelf WHERE gaid = ? AND user_id = ? AND sync_status = 0", 2);
        if (deviceId == null) {
            query.e(1);
        } else {
            query.f(1, deviceId);
        }

        query.f(2, userId);
        this.database.b();
        Cursor cursor = o1.b_2.b(this.database, query, false, null);

        List<ReadHistoryEntry> result;
        try {
            int bookIdIndex = AppServices.getColumnIndexSafe(cursor, "book_id");
            int bookNameIndex = AppServices.getColumnIndexSafe(cursor, "book_name");
            int sourceIndex = AppServices.getColumnIndexSafe(cursor, "source");
            int coverUrlIndex = AppServices.getColumnIndexSafe(cursor, "cover_url");
            int statusIndex = AppServices.getColumnIndexSafe(cursor, "status");
            int blockTitleIndex = AppServices.getColumnIndexSafe(cursor, "block_title");
            int blockIdIndex = AppServices.getColumnIndexSafe(cursor, "block_id");
            int searchNameIndex = AppServices.getColumnIndexSafe(cursor, "search_name");
            int searchAuthorNameIndex = AppServices.getColumnIndexSafe(cursor, "search_author_name");
            int psidIndex = AppServices.getColumnIndexSafe(cursor, "psid");
            int chapterIdIndex = AppServices.getColumnIndexSafe(cursor, "chapter_id");
            int chapterIndexIndex = AppServices.getColumnIndexSafe(cursor, "chapter_index");
            int charOffsetIndex = AppServices.getColumnIndexSafe(cursor, "char_offset");
            int readPercentIndex = AppServices.getColumnIndexSafe(cursor, "read_percent");
            int addTimeIndex = AppServices.getColumnIndexSafe(cursor, "add_time");
            int readTimeIndex = AppServices.getColumnIndexSafe(cursor, "read_time");
            int maxChapterIdIndex = AppServices.getColumnIndexSafe(cursor, "max_chapter_id");
            int hasUpdateIndex = AppServices.getColumnIndexSafe(cursor, "has_update");
            int chapterCountIndex = AppServices.getColumnIndexSafe(cursor, "chapter_count");
            int downloadedChapterCountIndex = AppServices.getColumnIndexSafe(cursor, "downloaded_chapter_count");
            int gaidIndex = AppServices.getColumnIndexSafe(cursor, "gaid");
            int userIdIndex = AppServices.getColumnIndexSafe(cursor, "user_id");
            int syncStatusIndex = AppServices.getColumnIndexSafe(cursor, "sync_status");
            // Presized from the row count; an empty result gives an empty list, never null.
            ArrayList entries = new ArrayList(cursor.getCount());
            // A fresh cursor sits before the first row, so moveToNext visits every row starting
            // with the first.
            while(cursor.moveToNext()) {
                // Column-to-field pairs here do not follow the names: search_name goes to remark,
                // psid to placementId, max_chapter_id to tag, chapter_count to rank,
                // downloaded_chapter_count to count, gaid to deviceId and sync_status to version.
                // They must match the writers' bindings, or values swap places on a round trip.
                ReadHistoryEntry entry = new ReadHistoryEntry(cursor.getString(bookIdIndex)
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
                // Any non-zero has_update reads as true, matching the 1 or 0 the writers store.
                entry.pinned = cursor.getInt(hasUpdateIndex) != 0;
                entry.rank = cursor.getInt(chapterCountIndex);
                entry.count = cursor.getInt(downloadedChapterCountIndex);
                entry.deviceId = cursor.getString(gaidIndex);
                entry.userId = cursor.getString(userIdIndex);
                entry.version = cursor.getInt(syncStatusIndex);
                entries.add(entry);
            }

            result = entries;
        } finally {
            // The cursor is closed and g() called even when mapping throws, so no cursor stays
            // open after a failure.
            cursor.close();
            query.g();
        }
        return result;
    }

    //查找数据
    @Override
    public ReadHistoryEntry findBook(String bookId, String deviceId, String userId) {
        // Rows with sync_status 2 are never returned here, so such a book reads as absent.
        m1.e_2 query = m1.e_2.c("select * from shelf WHERE book_id = ? AND gaid = ? AND user_id = ? AND sync_status != 2", 3);
        query.f(1, bookId);
        if (deviceId == null) {
            query.e(2);
        } else {
            query.f(2, deviceId);
        }
        query.f(3, userId);
        this.database.b();
        Cursor cursor = o1.b_2.b(this.database, query, false, null);
        try {
            int bookIdIndex = AppServices.getColumnIndexSafe(cursor, "book_id");
            int bookNameIndex = AppServices.getColumnIndexSafe(cursor, "book_name");
            int sourceIndex = AppServices.getColumnIndexSafe(cursor, "source");
            int coverUrlIndex = AppServices.getColumnIndexSafe(cursor, "cover_url");
            int statusIndex = AppServices.getColumnIndexSafe(cursor, "status");
            int blockTitleIndex = AppServices.getColumnIndexSafe(cursor, "block_title");
            int blockIdIndex = AppServices.getColumnIndexSafe(cursor, "block_id");
            int searchNameIndex = AppServices.getColumnIndexSafe(cursor, "search_name");
            int searchAuthorNameIndex = AppServices.getColumnIndexSafe(cursor, "search_author_name");
            int psidIndex = AppServices.getColumnIndexSafe(cursor, "psid");
            int chapterIdIndex = AppServices.getColumnIndexSafe(cursor, "chapter_id");
            int chapterIndexIndex = AppServices.getColumnIndexSafe(cursor, "chapter_index");
            int charOffsetIndex = AppServices.getColumnIndexSafe(cursor, "char_offset");
            int readPercentIndex = AppServices.getColumnIndexSafe(cursor, "read_percent");
            int addTimeIndex = AppServices.getColumnIndexSafe(cursor, "add_time");
            int readTimeIndex = AppServices.getColumnIndexSafe(cursor, "read_time");
            int maxChapterIdIndex = AppServices.getColumnIndexSafe(cursor, "max_chapter_id");
            int hasUpdateIndex = AppServices.getColumnIndexSafe(cursor, "has_update");
            int chapterCountIndex = AppServices.getColumnIndexSafe(cursor, "chapter_count");
            int downloadedChapterCountIndex = AppServices.getColumnIndexSafe(cursor, "downloaded_chapter_count");
            int gaidIndex = AppServices.getColumnIndexSafe(cursor, "gaid");
            int userIdIndex = AppServices.getColumnIndexSafe(cursor, "user_id");
            int syncStatusIndex = AppServices.getColumnIndexSafe(cursor, "sync_status");
            ReadHistoryEntry entry = null;
            // Only the first matching row is mapped; with no match, null is returned.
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
                entry.version = cursor.getInt(syncStatusIndex);
            }
            // The finally block still closes the cursor and calls g() after this return.
            return entry;
        } finally {
            cursor.close();
            query.g();
        }
    }

    //查找数据
    @Override
    public List<ReadHistoryEntry> findSyncedByReadTime(String deviceId, String userId) {
        // Rows with user_id 0 are returned alongside the caller's own. Only rows whose sync_status
        // is not 0 qualify, newest read_time first.
        m1.e_2 query = m1.e_2.c("SELECT * FROM shelf WHERE gaid = ? AND (user_id = ? OR user_id = 0) AND sync_status != 0 ORDER BY read_time DESC", 2);
        if (deviceId == null) {
            query.e(1);
        } else {
            query.f(1, deviceId);
        }

        query.f(2, userId);
        this.database.b();
        Cursor cursor = o1.b_2.b(this.database, query, false, null);

        List<ReadHistoryEntry> result;
        try {
            int bookIdIndex = AppServices.getColumnIndexSafe(cursor, "book_id");
            int bookNameIndex = AppServices.getColumnIndexSafe(cursor, "book_name");
            int sourceIndex = AppServices.getColumnIndexSafe(cursor, "source");
            int coverUrlIndex = AppServices.getColumnIndexSafe(cursor, "cover_url");
            int statusIndex = AppServices.getColumnIndexSafe(cursor, "status");
            int blockTitleIndex = AppServices.getColumnIndexSafe(cursor, "block_title");
            int blockIdIndex = AppServices.getColumnIndexSafe(cursor, "block_id");
            int searchNameIndex = AppServices.getColumnIndexSafe(cursor, "search_name");
            int searchAuthorNameIndex = AppServices.getColumnIndexSafe(cursor, "search_author_name");
            int psidIndex = AppServices.getColumnIndexSafe(cursor, "psid");
            int chapterIdIndex = AppServices.getColumnIndexSafe(cursor, "chapter_id");
            int chapterIndexIndex = AppServices.getColumnIndexSafe(cursor, "chapter_index");
            int charOffsetIndex = AppServices.getColumnIndexSafe(cursor, "char_offset");
            int readPercentIndex = AppServices.getColumnIndexSafe(cursor, "read_percent");
            int addTimeIndex = AppServices.getColumnIndexSafe(cursor, "add_time");
            int readTimeIndex = AppServices.getColumnIndexSafe(cursor, "read_time");
            int maxChapterIdIndex = AppServices.getColumnIndexSafe(cursor, "max_chapter_id");
            int hasUpdateIndex = AppServices.getColumnIndexSafe(cursor, "has_update");
            int chapterCountIndex = AppServices.getColumnIndexSafe(cursor, "chapter_count");
            int downloadedChapterCountIndex = AppServices.getColumnIndexSafe(cursor, "downloaded_chapter_count");
            int gaidIndex = AppServices.getColumnIndexSafe(cursor, "gaid");
            int userIdIndex = AppServices.getColumnIndexSafe(cursor, "user_id");
            int syncStatusIndex = AppServices.getColumnIndexSafe(cursor, "sync_status");
            ArrayList entries = new ArrayList(cursor.getCount());
            while(cursor.moveToNext()) {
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
                entry.version = cursor.getInt(syncStatusIndex);
                entries.add(entry);
            }

            result = entries;
        } finally {
            cursor.close();
            query.g();
        }

        return result;
    }

    //删除数据
    @Override
    public void deleteUnsyncedExcept(String deviceId, String userId, List<String> retainIds) {
        this.database.b();
        // The SQL is assembled on every call because the NOT IN list grows with retainIds; its
        // text is not fixed like the one behind updateGaidStatement.
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("DELETE FROM shelf WHERE gaid = ");
        sqlBuilder.append("?");
        sqlBuilder.append(" AND user_id = ");
        sqlBuilder.append("?");
        sqlBuilder.append(" AND sync_status = 0 AND book_id NOT IN (");
        o1.c_2.a(sqlBuilder, retainIds.size());
        sqlBuilder.append(")");
        String sql = sqlBuilder.toString();
        q1.f_2 statement = this.database.e(sql);
        // A null deviceId is bound as NULL, and gaid = NULL is never true in SQL, so nothing is
        // deleted in that case.
        if (deviceId == null) {
            statement.r.bindNull(1);
        } else {
            statement.r.bindString(1, deviceId);
        }

        statement.r.bindString(2, userId);
        // Bind indexes 1 and 2 already hold gaid and user_id, so retained ids start at 3. With
        // three ids they land on 3, 4 and 5, and the placeholder count written by the builder
        // above must equal retainIds.size().
        int argIndex = 3;

        for(Iterator<String> iterator = retainIds.iterator(); iterator.hasNext(); ++argIndex) {
            String retainId = iterator.next();
            // A null id is bound as SQL NULL. Under NOT IN, a NULL in the list makes the test
            // unknown for every book_id not otherwise listed, so that call deletes no rows at all.
            if (retainId == null) {
                statement.r.bindNull(argIndex);
            } else {
                statement.r.bindString(argIndex, retainId);
            }
        }

        // The statement is fully built and bound before c() is called. m() is reached only when
        // the delete returns normally, while h() runs either way.
        this.database.c();
        try {
            statement.a();
            this.database.m();
        } finally {
            this.database.h();
        }
    }

    @Override
    public int updateGaid(String oldId, String newId, String userId) {
        this.database.b();
        q1.f_2 statement = updateGaidStatement.a();
        // Bind order follows the SQL text, not the parameter list: newId fills the SET
        // placeholder, then userId and oldId fill the WHERE clause.
        statement.r.bindString(1, newId);
        statement.r.bindString(2, userId);
        statement.r.bindString(3, oldId);
        this.database.c();

        int updatedRows;
        try {
            // Returns the number of rows changed, zero when none of this user's rows carried oldId
            // with a sync_status other than 2.
            updatedRows = statement.a();
            this.database.m();
        } finally {
            // This block runs even if the update throws, so the statement is always passed back
            // through updateGaidStatement.c.
            this.database.h();
            this.updateGaidStatement.c(statement);
        }

        return updatedRows;
    }

    public ShelfDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertOrReplaceAdapter = new m1.b_2<ReadHistoryEntry>(database) {
            public String b() {
                // Column order in this list is the bind index used in d(); adding or moving a
                // column means renumbering every bind below and in the other two writers.
                return "INSERT OR REPLACE INTO `shelf` (`book_id`,`book_name`,`source`,`cover_url`,`status`,`block_title`,`block_id`,`search_name`,`search_author_name`,`psid`,`chapter_id`,`chapter_index`,`char_offset`,`read_percent`,`add_time`,`read_time`,`max_chapter_id`,`has_update`,`chapter_count`,`downloaded_chapter_count`,`gaid`,`user_id`,`sync_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            public void d(q1.f_2 statement, ReadHistoryEntry entry) {
                if (entry.bookId == null) {
                    statement.r.bindNull(1);
                } else {
                    statement.r.bindString(1, entry.bookId);
                }

                if (entry.bookName == null) {
                    statement.r.bindNull(2);
                } else {
                    statement.r.bindString(2, entry.bookName);
                }

                statement.r.bindLong(3, (long)entry.source);
                if (entry.coverUrl == null) {
                    statement.r.bindNull(4);
                } else {
                    statement.r.bindString(4, entry.coverUrl);
                }

                statement.r.bindLong(5, (long)entry.status);
                if (entry.blockTitle == null) {
                    statement.r.bindNull(6);
                } else {
                    statement.r.bindString(6, entry.blockTitle);
                }

                if (entry.blockId == null) {
                    statement.r.bindNull(7);
                } else {
                    statement.r.bindString(7, entry.blockId);
                }

                if (entry.remark == null) {
                    statement.r.bindNull(8);
                } else {
                    statement.r.bindString(8, entry.remark);
                }

                if (entry.authorName == null) {
                    statement.r.bindNull(9);
                } else {
                    statement.r.bindString(9, entry.authorName);
                }

                if (entry.placementId == null) {
                    statement.r.bindNull(10);
                } else {
                    statement.r.bindString(10, entry.placementId);
                }

                if (entry.chapterId == null) {
                    statement.r.bindNull(11);
                } else {
                    statement.r.bindString(11, entry.chapterId);
                }

                statement.r.bindLong(12, (long)entry.chapterIndex);
                statement.r.bindLong(13, (long)entry.charOffset);
                // The float readPercent is widened to double for binding; reads come back through
                // getFloat, so no precision beyond float survives a round trip.
                statement.r.bindDouble(14, (double)entry.readPercent);
                statement.r.bindLong(15, entry.addTime);
                statement.r.bindLong(16, entry.readTime);
                if (entry.tag == null) {
                    statement.r.bindNull(17);
                } else {
                    statement.r.bindString(17, entry.tag);
                }

                // Stored as 1 or 0; readers treat any non-zero has_update as true.
                statement.r.bindLong(18, entry.pinned ? 1L : 0L);
                statement.r.bindLong(19, (long)entry.rank);
                statement.r.bindLong(20, (long)entry.count);
                if (entry.deviceId == null) {
                    statement.r.bindNull(21);
                } else {
                    statement.r.bindString(21, entry.deviceId);
                }

                if (entry.userId == null) {
                    statement.r.bindNull(22);
                } else {
                    statement.r.bindString(22, entry.userId);
                }

                statement.r.bindLong(23, (long)entry.version);
            }
        };
        this.insertOrAbortAdapter = new m1.b_2<ReadHistoryEntry>(database) {
            public String b() {
                return "INSERT OR ABORT INTO `shelf` (`book_id`,`book_name`,`source`,`cover_url`,`status`,`block_title`,`block_id`,`search_name`,`search_author_name`,`psid`,`chapter_id`,`chapter_index`,`char_offset`,`read_percent`,`add_time`,`read_time`,`max_chapter_id`,`has_update`,`chapter_count`,`downloaded_chapter_count`,`gaid`,`user_id`,`sync_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            public void d(q1.f_2 statement, ReadHistoryEntry entry) {
                if (entry.bookId == null) {
                    statement.r.bindNull(1);
                } else {
                    statement.r.bindString(1, entry.bookId);
                }

                if (entry.bookName == null) {
                    statement.r.bindNull(2);
                } else {
                    statement.r.bindString(2, entry.bookName);
                }

                statement.r.bindLong(3, (long)entry.source);
                if (entry.coverUrl == null) {
                    statement.r.bindNull(4);
                } else {
                    statement.r.bindString(4, entry.coverUrl);
                }

                statement.r.bindLong(5, (long)entry.status);
                if (entry.blockTitle == null) {
                    statement.r.bindNull(6);
                } else {
                    statement.r.bindString(6, entry.blockTitle);
                }

                if (entry.blockId == null) {
                    statement.r.bindNull(7);
                } else {
                    statement.r.bindString(7, entry.blockId);
                }

                if (entry.remark == null) {
                    statement.r.bindNull(8);
                } else {
                    statement.r.bindString(8, entry.remark);
                }

                if (entry.authorName == null) {
                    statement.r.bindNull(9);
                } else {
                    statement.r.bindString(9, entry.authorName);
                }

                if (entry.placementId == null) {
                    statement.r.bindNull(10);
                } else {
                    statement.r.bindString(10, entry.placementId);
                }

                if (entry.chapterId == null) {
                    statement.r.bindNull(11);
                } else {
                    statement.r.bindString(11, entry.chapterId);
                }

                statement.r.bindLong(12, (long)entry.chapterIndex);
                statement.r.bindLong(13, (long)entry.charOffset);
                statement.r.bindDouble(14, (double)entry.readPercent);
                statement.r.bindLong(15, entry.addTime);
                statement.r.bindLong(16, entry.readTime);
                if (entry.tag == null) {
                    statement.r.bindNull(17);
                } else {
                    statement.r.bindString(17, entry.tag);
                }

                statement.r.bindLong(18, entry.pinned ? 1L : 0L);
                statement.r.bindLong(19, (long)entry.rank);
                statement.r.bindLong(20, (long)entry.count);
                if (entry.deviceId == null) {
                    statement.r.bindNull(21);
                } else {
                    statement.r.bindString(21, entry.deviceId);
                }

                if (entry.userId == null) {
                    statement.r.bindNull(22);
                } else {
                    statement.r.bindString(22, entry.userId);
                }

                statement.r.bindLong(23, (long)entry.version);
            }
        };
        this.deleteAdapter = new m1.a_2<ReadHistoryEntry>(database) {
            public String b() {
                // Rows are matched on book_id and user_id only; gaid and sync_status play no part,
                // so every row with that book and user is removed.
                return "DELETE FROM `shelf` WHERE `book_id` = ? AND `user_id` = ?";
            }

            public void d(q1.f_2 statement, ReadHistoryEntry entry) {
                if (entry.bookId == null) {
                    statement.r.bindNull(1);
                } else {
                    statement.r.bindString(1, entry.bookId);
                }

                if (entry.userId == null) {
                    statement.r.bindNull(2);
                } else {
                    statement.r.bindString(2, entry.userId);
                }

            }
        };
        // A row is located by book_id and user_id. OR ABORT makes a constraint clash fail the
        // statement rather than overwrite another row.
        this.updateAdapter = new m1.a_2<ReadHistoryEntry>(database) {
            public String b() {
                // The 23 SET columns follow the insert order exactly; the two trailing
                // placeholders are the WHERE keys.
                return "UPDATE OR ABORT `shelf` SET `book_id` = ?,`book_name` = ?,`source` = ?,`cover_url` = ?,`status` = ?,`block_title` = ?,`block_id` = ?,`search_name` = ?,`search_author_name` = ?,`psid` = ?,`chapter_id` = ?,`chapter_index` = ?,`char_offset` = ?,`read_percent` = ?,`add_time` = ?,`read_time` = ?,`max_chapter_id` = ?,`has_update` = ?,`chapter_count` = ?,`downloaded_chapter_count` = ?,`gaid` = ?,`user_id` = ?,`sync_status` = ? WHERE `book_id` = ? AND `user_id` = ?";
            }

            public void d(q1.f_2 statement, ReadHistoryEntry entry) {
                if (entry.bookId == null) {
                    statement.r.bindNull(1);
                } else {
                    statement.r.bindString(1, entry.bookId);
                }

                if (entry.bookName == null) {
                    statement.r.bindNull(2);
                } else {
                    statement.r.bindString(2, entry.bookName);
                }

                statement.r.bindLong(3, (long)entry.source);
                if (entry.coverUrl == null) {
                    statement.r.bindNull(4);
                } else {
                    statement.r.bindString(4, entry.coverUrl);
                }

                statement.r.bindLong(5, (long)entry.status);
                if (entry.blockTitle == null) {
                    statement.r.bindNull(6);
                } else {
                    statement.r.bindString(6, entry.blockTitle);
                }

                if (entry.blockId == null) {
                    statement.r.bindNull(7);
                } else {
                    statement.r.bindString(7, entry.blockId);
                }

                if (entry.remark == null) {
                    statement.r.bindNull(8);
                } else {
                    statement.r.bindString(8, entry.remark);
                }

                if (entry.authorName == null) {
                    statement.r.bindNull(9);
                } else {
                    statement.r.bindString(9, entry.authorName);
                }

                if (entry.placementId == null) {
                    statement.r.bindNull(10);
                } else {
                    statement.r.bindString(10, entry.placementId);
                }

                if (entry.chapterId == null) {
                    statement.r.bindNull(11);
                } else {
                    statement.r.bindString(11, entry.chapterId);
                }

                statement.r.bindLong(12, (long)entry.chapterIndex);
                statement.r.bindLong(13, (long)entry.charOffset);
                statement.r.bindDouble(14, (double)entry.readPercent);
                statement.r.bindLong(15, entry.addTime);
                statement.r.bindLong(16, entry.readTime);
                if (entry.tag == null) {
                    statement.r.bindNull(17);
                } else {
                    statement.r.bindString(17, entry.tag);
                }

                statement.r.bindLong(18, entry.pinned ? 1L : 0L);
                statement.r.bindLong(19, (long)entry.rank);
                statement.r.bindLong(20, (long)entry.count);
                if (entry.deviceId == null) {
                    statement.r.bindNull(21);
                } else {
                    statement.r.bindString(21, entry.deviceId);
                }

                if (entry.userId == null) {
                    statement.r.bindNull(22);
                } else {
                    statement.r.bindString(22, entry.userId);
                }

                statement.r.bindLong(23, (long)entry.version);
                // Parameters 24 and 25 fill the WHERE clause from the same entry. The row matched
                // is the one under the entry's current bookId and userId, so an entry whose bookId
                // was changed is looked up under the new id, not the old one.
                if (entry.bookId == null) {
                    statement.r.bindNull(24);
                } else {
                    statement.r.bindString(24, entry.bookId);
                }

                if (entry.userId == null) {
                    statement.r.bindNull(25);
                } else {
                    statement.r.bindString(25, entry.userId);
                }

            }
        };
        this.updateGaidStatement = new m1.f_2(database) {
            public String b() {
                // Every moved row gets sync_status 1. It then drops out of findUnsyncedBooks,
                // which wants 0, and shows under the new gaid in findSyncedByReadTime, which wants
                // non-zero. Rows at 2 keep their old gaid.
                return "UPDATE shelf set gaid = ?, sync_status = 1 WHERE user_id = ? AND gaid = ? AND sync_status != 2";
            }
        };
    }
}
