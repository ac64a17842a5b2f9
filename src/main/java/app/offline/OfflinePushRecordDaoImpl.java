/*
 * Room data access for the offline_push_record table, holding the RoomDatabase and a prepared
 * insert adapter. A lookup binds type and timestamp into a pooled query, reads at most one row
 * into an OfflinePushRecordItem, and frees the cursor and query in finally; writes go through
 * insertAdapter, whose statement replaces a conflicting row.
 */
package app.offline;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class OfflinePushRecordDaoImpl implements OfflinePushRecordDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<OfflinePushRecordItem> insertAdapter;

    public OfflinePushRecordDaoImpl(RoomDatabase roomDatabase) {
        database = roomDatabase;
        // bind fills the four placeholders in the same order as the column list in createQuery
        // (type, timestamp, last_push_time, push_count); changing one without the other writes
        // values into the wrong columns.
        insertAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                OfflinePushRecordItem record = (OfflinePushRecordItem) item;
                long type = record.type;
                statement.bindLong(1, type);
                long timestamp = record.timestamp;
                statement.bindLong(2, timestamp);
                long lastPushTime = record.lastPushTime;
                statement.bindLong(3, lastPushTime);
                long pushCount = record.pushCount;
                statement.bindLong(4, pushCount);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `offline_push_record` (`type`,`timestamp`,`last_push_time`,`push_count`) VALUES (?,?,?,?)";
            }
        };
    }

    /**
     * The record of one push type and time, or null.
     */
    @Override
    public OfflinePushRecordItem findByTypeAndTime(int type, long timestamp) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM offline_push_record WHERE type = ? AND timestamp = ?", 2);
        query.bindLong(1, type);
        query.bindLong(2, timestamp);
        database.assertNotSuspendingTransaction();
        OfflinePushRecordItem item = null;
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // getColumnIndexOrThrow fails fast if the table lacks a column, before any row is
            // read.
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int lastPushTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_push_time");
            int pushCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "push_count");
            // Only the first matching row is read; with no match item stays null and null is
            // returned.
            if (cursor.moveToFirst()) {
                item = new OfflinePushRecordItem(cursor.getInt(typeIndex), cursor.getLong(timestampIndex),
                        cursor.getLong(lastPushTimeIndex), cursor.getInt(pushCountIndex));
            }
        } finally {
            // Closing the cursor and returning the query to Room's pool sit in finally, so they
            // run even when a column lookup throws.
            cursor.close();
            query.release();
        }
        return item;
    }
}
