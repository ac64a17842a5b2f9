package app.chapter.dao;

import android.database.Cursor;

import app.readhistory.ReadHistoryEntry;
import room.RoomSqlStatement;
import util.DBUtil;
import app.util2.AppServices;

import java.util.concurrent.Callable;

/**
 * Uses the same column mapping as BookListQuery but reads only the first row. Further rows are
 * ignored, and an empty result yields null.
 */
public class BookSingleQuery implements Callable {
    public final ShelfDaoImpl dao;
    public final RoomSqlStatement query;

    public BookSingleQuery(final ShelfDaoImpl dao, final RoomSqlStatement query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() throws Exception {
        // The cursor is closed in finally, so a throwing getter still releases it. The bound
        // statement stays alive until finalize.
        final Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);

        ReadHistoryEntry result;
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
            ReadHistoryEntry entry;
            // moveToFirst returns false only on an empty result, and that is the only path to a
            // null return.
            if (cursor.moveToFirst()) {
                entry = new ReadHistoryEntry(cursor.getString(bookIdIndex), cursor.getString(bookNameIndex), cursor.getInt(sourceIndex), cursor.getString(coverUrlIndex), cursor.getLong(addTimeIndex));
                entry.status = cursor.getInt(statusIndex);
                entry.blockTitle = cursor.getString(blockTitleIndex);
                entry.blockId = cursor.getString(blockIdIndex);
                // search_name fills remark and psid fills placementId.
                entry.remark = cursor.getString(searchNameIndex);
                entry.authorName = cursor.getString(searchAuthorNameIndex);
                entry.placementId = cursor.getString(psidIndex);
                entry.chapterId = cursor.getString(chapterIdIndex);
                entry.chapterIndex = cursor.getInt(chapterIndexIndex);
                entry.charOffset = cursor.getInt(charOffsetIndex);
                entry.readPercent = cursor.getFloat(readPercentIndex);
                entry.readTime = cursor.getLong(readTimeIndex);
                // max_chapter_id goes to tag as a string.
                entry.tag = cursor.getString(maxChapterIdIndex);
                // Any non-zero has_update, for example 2, becomes pinned = true.
                entry.pinned = cursor.getInt(hasUpdateIndex) != 0;
                // chapter_count goes to rank and downloaded_chapter_count goes to count.
                entry.rank = cursor.getInt(chapterCountIndex);
                entry.count = cursor.getInt(downloadedChapterCountIndex);
                // gaid, user_id and sync_status fill deviceId, userId and version.
                entry.deviceId = cursor.getString(gaidIndex);
                entry.userId = cursor.getString(userIdIndex);
                entry.version = cursor.getInt(syncStatusIndex);
            } else {
                entry = null;
            }

            result = entry;
        } finally {
            cursor.close();
        }

        return result;
    }

    @Override
    public void finalize() {
        // The statement is released here rather than after call, so call may be repeated.
        this.query.release();
    }
}
