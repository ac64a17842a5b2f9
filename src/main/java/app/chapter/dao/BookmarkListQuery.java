package app.chapter.dao;

import android.database.Cursor;

import app.readhistory.Bookmark2;
import room.RoomSqlStatement;
import util.DBUtil;
import app.util2.AppServices;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads every row of the bookmark query into Bookmark2 objects. An empty result gives an empty
 * list, never null.
 */
public class BookmarkListQuery implements Callable {
    public final BookmarkDaoImpl dao;
    public final RoomSqlStatement query;

    public BookmarkListQuery(final BookmarkDaoImpl dao, final RoomSqlStatement query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() throws Exception {
        // The statement stays bound until finalize, so call can run more than once.
        final Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);

        ArrayList result;
        try {
            int markIdIndex = AppServices.getColumnIndexSafe(cursor, "mark_id");
            int bookIdIndex = AppServices.getColumnIndexSafe(cursor, "book_id");
            int chapterIdIndex = AppServices.getColumnIndexSafe(cursor, "chapter_id");
            int chapterIndexIndex = AppServices.getColumnIndexSafe(cursor, "chapter_index");
            int charOffsetIndex = AppServices.getColumnIndexSafe(cursor, "char_offset");
            int chapterNameIndex = AppServices.getColumnIndexSafe(cursor, "chapter_name");
            int contentIndex = AppServices.getColumnIndexSafe(cursor, "content");
            int bookTypeIndex = AppServices.getColumnIndexSafe(cursor, "book_type");
            int addTimeIndex = AppServices.getColumnIndexSafe(cursor, "add_time");
            int typeIndex = AppServices.getColumnIndexSafe(cursor, "type");
            int gaidIndex = AppServices.getColumnIndexSafe(cursor, "gaid");
            int userIdIndex = AppServices.getColumnIndexSafe(cursor, "user_id");
            int syncStatusIndex = AppServices.getColumnIndexSafe(cursor, "sync_status");
            ArrayList list = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                // Constructor order differs from column order: book_type comes after content, and
                // chapter_name comes last.
                Bookmark2 bookmark = new Bookmark2(cursor.getString(bookIdIndex), cursor.getString(chapterIdIndex), cursor.getInt(chapterIndexIndex), cursor.getInt(charOffsetIndex), cursor.getString(contentIndex), cursor.getInt(bookTypeIndex), cursor.getString(chapterNameIndex));
                // mark_id and the columns below are set after construction. type goes to markType,
                // gaid to deviceId and sync_status to version.
                bookmark.markId = cursor.getString(markIdIndex);
                bookmark.addTime = cursor.getLong(addTimeIndex);
                bookmark.markType = cursor.getInt(typeIndex);
                bookmark.deviceId = cursor.getString(gaidIndex);
                bookmark.userId = cursor.getString(userIdIndex);
                bookmark.version = cursor.getInt(syncStatusIndex);
                list.add(bookmark);
            }

            result = list;
        } finally {
            // The cursor is closed even if a getter throws part way through the rows.
            cursor.close();
        }

        return result;
    }

    @Override
    public void finalize() {
        this.query.release();
    }
}
