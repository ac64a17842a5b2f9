/*
 * Reads the first row of a prepared book_record query into a BookRecord, or yields null when the
 * query returns no rows. It turns the stored 1, 0 or NULL of first_open and first_scroll back into
 * true, false or null, mirroring how BookRecordDaoImpl binds them. It is the callable behind that
 * DAO's LiveData.
 */
package app.chapter.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;

import app.readhistory.BookRecord;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public class BookRecordQuery implements Callable {
    public final BookRecordDaoImpl dao;
    public final RoomSQLiteQuery query;

    public BookRecordQuery(final BookRecordDaoImpl dao, final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() throws Exception {
        RoomDatabase database = this.dao.database;
        RoomSQLiteQuery statement = this.query;
        final Cursor cursor = DBUtil.query(database, statement, false, null);

        BookRecord result;
        try {
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");
            int firstOpenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "first_open");
            int firstScrollIndex = CursorUtil.getColumnIndexOrThrow(cursor, "first_scroll");
            BookRecord record;
            // Only the first row is read; any further rows are ignored.
            if (cursor.moveToFirst()) {
                String bookId = cursor.getString(bookIdIndex);
                Integer firstOpenValue;
                // isNull is checked before getInt, so a stored NULL stays null instead of being
                // read as a number and turned into false.
                if (cursor.isNull(firstOpenIndex)) {
                    firstOpenValue = null;
                } else {
                    firstOpenValue = cursor.getInt(firstOpenIndex);
                }

                Boolean firstOpen;
                if (firstOpenValue == null) {
                    firstOpen = null;
                } else if (firstOpenValue != 0) {
                    firstOpen = true;
                } else {
                    firstOpen = false;
                }

                Integer firstScrollValue;
                if (cursor.isNull(firstScrollIndex)) {
                    firstScrollValue = null;
                } else {
                    firstScrollValue = cursor.getInt(firstScrollIndex);
                }

                Boolean firstScroll;
                if (firstScrollValue == null) {
                    firstScroll = null;
                } else if (firstScrollValue != 0) {
                    firstScroll = true;
                } else {
                    firstScroll = false;
                }

                record = new BookRecord(bookId, firstOpen, firstScroll);
            } else {
                record = null;
            }

            result = record;
        } finally {
            // Closing in finally frees the cursor even when a column lookup throws.
            cursor.close();
        }

        return result;
    }

    @Override
    public void finalize() {
        // The pooled query goes back to Room only when this object is finalized, so it stays bound
        // for every rerun of call() until then.
        this.query.release();
    }
}
