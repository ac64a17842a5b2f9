/*
 * Runs a prepared txt_bookmark query on the bookmark DAO's database and maps every row to a
 * Bookmark2, collecting them in an ArrayList in cursor order. It uses the same column-to-field
 * mapping as the LiveData reader in BookmarkDaoImpl: seven columns go through the constructor and
 * the rest are assigned. The cursor is closed in finally, and the query is released only when this
 * object is finalized.
 */
package app.chapter.dao;

import android.database.Cursor;

import app.readhistory.Bookmark2;
import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * call() leaves the query bound, so the same instance can run it again until finalize() releases
 * it.
 */
public class BookmarkListQuery implements Callable {
    public final BookmarkDaoImpl dao;
    public final RoomSQLiteQuery query;

    public BookmarkListQuery(final BookmarkDaoImpl dao, final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() throws Exception {
        // No in-memory copy of the cursor and no cancellation signal are requested.
        final Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);

        ArrayList result;
        try {
            // If any of these 13 columns is missing from the result, the lookup throws here,
            // before any row is read.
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
            // The list is sized from getCount(); an empty result gives an empty list, not null.
            ArrayList list = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                // Constructor arguments come in this order: book_id, chapter_id, chapter_index,
                // char_offset, content, book_type, chapter_name.
                Bookmark2 bookmark = new Bookmark2(cursor.getString(bookIdIndex), cursor.getString(chapterIdIndex), cursor.getInt(chapterIndexIndex), cursor.getInt(charOffsetIndex), cursor.getString(contentIndex), cursor.getInt(bookTypeIndex), cursor.getString(chapterNameIndex));
                bookmark.markId = cursor.getString(markIdIndex);
                bookmark.addTime = cursor.getLong(addTimeIndex);
                bookmark.markType = cursor.getInt(typeIndex);
                // gaid goes to deviceId and sync_status to version.
                bookmark.deviceId = cursor.getString(gaidIndex);
                bookmark.userId = cursor.getString(userIdIndex);
                bookmark.version = cursor.getInt(syncStatusIndex);
                list.add(bookmark);
            }

            result = list;
        } finally {
            // Closing in finally frees the cursor even if mapping a row throws.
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
