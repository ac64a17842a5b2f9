package app.offline;

import androidx.room.RoomDatabase;

import persistence.EntityInsertAdapter;
import sqlite.SqliteStatement;

public final class OfflinePushRecordDaoImpl implements OfflinePushRecordDao {
    public final RoomDatabase database;
    public final EntityInsertAdapter<OfflinePushRecordItem> insertAdapter;

    public OfflinePushRecordDaoImpl(RoomDatabase roomDatabase) {
        database = roomDatabase;
        // Bind indexes are 1-based and follow the column order in createQuery.
        insertAdapter = new EntityInsertAdapter(roomDatabase) {
            @Override
            public void bind(SqliteStatement statement, Object item) {
                OfflinePushRecordItem record = (OfflinePushRecordItem) item;
                long type = record.type;
                // A row that conflicts on a unique or primary key is replaced, not rejected.
                // pushCount is widened from int to long when bound.
                statement.delegate.bindLong(1, type);
                long timestamp = record.timestamp;
                statement.delegate.bindLong(2, timestamp);
                long lastPushTime = record.lastPushTime;
                statement.delegate.bindLong(3, lastPushTime);
                long pushCount = record.pushCount;
                statement.delegate.bindLong(4, pushCount);
            }

            @Override
            public String createQuery() {
                // Keep this column list in step with the four bind calls above.
                return "INSERT OR REPLACE INTO `offline_push_record` (`type`,`timestamp`,`last_push_time`,`push_count`) VALUES (?,?,?,?)";
            }
        };
    }
}
