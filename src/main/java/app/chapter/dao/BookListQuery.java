/*
 * Runs a prepared Room query on the shelf DAO's database and turns every returned row into a
 * ReadHistoryEntry, collecting them in an ArrayList in the order the cursor yields them. Column
 * positions are resolved by name once, before the row loop, and reused for every row. Several
 * columns land in fields with other names; for example, search_name goes into remark, psid into
 * placementId and sync_status into version. The cursor is closed before returning. The query
 * object is handed back only when this instance is finalized.
 */
package app.chapter.dao;

import android.database.Cursor;

import app.readhistory.ReadHistoryEntry;
import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The DAO is held only to reach its database. call() leaves the query bound and unreleased, so the
 * same instance can be called again; only finalize() releases it.
 */
public class BookListQuery implements Callable {
    public final ShelfDaoImpl dao;
    public final RoomSQLiteQuery query;

    public BookListQuery(final ShelfDaoImpl dao, final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() throws Exception {
        // false asks Room not to copy the cursor into memory first, and null passes no
        // cancellation signal.
        final Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);

        ArrayList result;
        try {
            // Each lookup throws IllegalArgumentException when its column is absent. So a query
            // whose result lacks any of these 23 columns fails before a single row is read.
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
            // getCount() sizes the list up front; an empty result yields an empty list, not null.
            ArrayList list = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                // Only five columns go through the constructor, add_time among them; the rest are
                // assigned afterwards.
                ReadHistoryEntry entry = new ReadHistoryEntry(cursor.getString(bookIdIndex), cursor.getString(bookNameIndex), cursor.getInt(sourceIndex), cursor.getString(coverUrlIndex), cursor.getLong(addTimeIndex));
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
                // max_chapter_id is read as a string into tag.
                entry.tag = cursor.getString(maxChapterIdIndex);
                boolean hasUpdate;
                // Any nonzero integer, such as 1 or 2, makes pinned true; 0 makes it false.
                if (cursor.getInt(hasUpdateIndex) != 0) {
                    hasUpdate = true;
                } else {
                    hasUpdate = false;
                }

                entry.pinned = hasUpdate;
                // chapter_count goes to rank and downloaded_chapter_count to count.
                entry.rank = cursor.getInt(chapterCountIndex);
                entry.count = cursor.getInt(downloadedChapterCountIndex);
                entry.deviceId = cursor.getString(gaidIndex);
                entry.userId = cursor.getString(userIdIndex);
                entry.version = cursor.getInt(syncStatusIndex);
                list.add(entry);
            }

            result = list;
        } finally {
            // Closing in finally frees the cursor even when a lookup or read throws; the exception
            // then propagates and nothing is returned.
            cursor.close();
        }

        return result;
    }

    @Override
    public void finalize() {
        // Returns the RoomSQLiteQuery to Room's shared pool once the garbage collector finalizes
        // this object, so the query must not be run after that point.
        this.query.release();
    }
}
