package app.chapter.dao;

import android.database.Cursor;

import app.readhistory.ReadHistoryEntry;
import room.RoomSqlStatement;
import util.DBUtil;
import app.util2.AppServices;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads every row of the shelf query into ReadHistoryEntry objects. The statement is released only
 * in finalize, not in call, so call can run again with the same bound statement.
 */
public class BookListQuery implements Callable {
    public final ShelfDaoImpl dao;
    public final RoomSqlStatement query;

    public BookListQuery(final ShelfDaoImpl dao, final RoomSqlStatement query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() throws Exception {
        // The cursor is closed in the finally block even if a getter throws part way through. Any
        // list built up to that point is then dropped.
        final Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);

        ArrayList result;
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
            // The capacity comes from the row count. An empty result still returns an empty list,
            // never null.
            ArrayList list = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                // book_id, book_name, source, cover_url and add_time go through the constructor.
                // The remaining columns are set as fields afterwards.
                ReadHistoryEntry entry = new ReadHistoryEntry(cursor.getString(bookIdIndex), cursor.getString(bookNameIndex), cursor.getInt(sourceIndex), cursor.getString(coverUrlIndex), cursor.getLong(addTimeIndex));
                entry.status = cursor.getInt(statusIndex);
                entry.blockTitle = cursor.getString(blockTitleIndex);
                entry.blockId = cursor.getString(blockIdIndex);
                // search_name and search_author_name fill remark and authorName.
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
                // has_update is stored as an integer, and any non-zero value counts as true. For
                // example, 2 gives pinned = true.
                boolean hasUpdate;
                if (cursor.getInt(hasUpdateIndex) != 0) {
                    hasUpdate = true;
                } else {
                    hasUpdate = false;
                }

                entry.pinned = hasUpdate;
                // chapter_count goes to rank and downloaded_chapter_count goes to count.
                entry.rank = cursor.getInt(chapterCountIndex);
                entry.count = cursor.getInt(downloadedChapterCountIndex);
                // gaid, user_id and sync_status fill deviceId, userId and version.
                entry.deviceId = cursor.getString(gaidIndex);
                entry.userId = cursor.getString(userIdIndex);
                entry.version = cursor.getInt(syncStatusIndex);
                list.add(entry);
            }

            result = list;
        } finally {
            cursor.close();
        }

        return result;
    }

    @Override
    public void finalize() {
        this.query.release();
    }
}
