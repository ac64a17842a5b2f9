/*
 * Runs a prepared Room query on the shelf DAO's database and maps only its first row to a
 * ReadHistoryEntry, returning null when the cursor is empty. It resolves the same 23 columns and
 * fills the same fields as BookListQuery, with the same column-to-field mapping. The cursor is
 * closed in finally, and the query is released on finalization.
 */
package app.chapter.dao;

import android.database.Cursor;

import app.readhistory.ReadHistoryEntry;
import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

/**
 * Like BookListQuery, the query stays bound across calls; only finalize() releases it.
 */
public class BookSingleQuery implements Callable {
    public final ShelfDaoImpl dao;
    public final RoomSQLiteQuery query;

    public BookSingleQuery(final ShelfDaoImpl dao, final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() throws Exception {
        // No in-memory copy of the cursor and no cancellation signal are requested.
        final Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);

        ReadHistoryEntry result;
        try {
            // A missing column throws here, before the cursor is moved, so a result lacking a
            // column fails even when it has no rows.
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
            ReadHistoryEntry entry;
            // moveToFirst() returns false on an empty result, which leads to the null branch; rows
            // after the first are ignored.
            if (cursor.moveToFirst()) {
                entry = new ReadHistoryEntry(cursor.getString(bookIdIndex), cursor.getString(bookNameIndex), cursor.getInt(sourceIndex), cursor.getString(coverUrlIndex), cursor.getLong(addTimeIndex));
                entry.status = cursor.getInt(statusIndex);
                entry.blockTitle = cursor.getString(blockTitleIndex);
                entry.blockId = cursor.getString(blockIdIndex);
                // search_name and search_author_name land in remark and authorName.
                entry.remark = cursor.getString(searchNameIndex);
                entry.authorName = cursor.getString(searchAuthorNameIndex);
                entry.placementId = cursor.getString(psidIndex);
                entry.chapterId = cursor.getString(chapterIdIndex);
                entry.chapterIndex = cursor.getInt(chapterIndexIndex);
                entry.charOffset = cursor.getInt(charOffsetIndex);
                entry.readPercent = cursor.getFloat(readPercentIndex);
                entry.readTime = cursor.getLong(readTimeIndex);
                // max_chapter_id is kept as a string in tag.
                entry.tag = cursor.getString(maxChapterIdIndex);
                // has_update becomes pinned: 0 gives false, and any other value, such as 1, gives
                // true.
                entry.pinned = cursor.getInt(hasUpdateIndex) != 0;
                entry.rank = cursor.getInt(chapterCountIndex);
                entry.count = cursor.getInt(downloadedChapterCountIndex);
                // gaid is read into deviceId, and below, sync_status into version.
                entry.deviceId = cursor.getString(gaidIndex);
                entry.userId = cursor.getString(userIdIndex);
                entry.version = cursor.getInt(syncStatusIndex);
            } else {
                entry = null;
            }

            result = entry;
        } finally {
            // Closing in finally frees the cursor when a read throws; the exception then reaches
            // the caller.
            cursor.close();
        }

        return result;
    }

    @Override
    public void finalize() {
        // Returns the query to Room's pool when this object is finalized.
        this.query.release();
    }
}
