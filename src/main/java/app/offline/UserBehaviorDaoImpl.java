package app.offline;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import cursors.CursorUtil;
import dbutil.DBUtil;
import persistence.EntityInsertAdapter;
import persistence.RoomSqlStatement;
import sqlite.SqliteStatement;

public final class UserBehaviorDaoImpl implements UserBehaviorDao {
    public final RoomDatabase database;
    public final EntityInsertAdapter<UserBehaviorItem> insertAdapter;

    public UserBehaviorDaoImpl(RoomDatabase roomDatabase) {
        database = roomDatabase;
        insertAdapter = new EntityInsertAdapter(roomDatabase) {
            @Override
            public void bind(SqliteStatement statement, Object item) {
                UserBehaviorItem behavior = (UserBehaviorItem) item;
                String behaviorName = behavior.behaviorName;
                // A null name is bound as SQL NULL rather than rejected.
                if (behaviorName == null) {
                    statement.delegate.bindNull(1);
                } else {
                    statement.delegate.bindString(1, behaviorName);
                }
                long time = behavior.time;
                statement.delegate.bindLong(2, time);
                long first = behavior.first;
                statement.delegate.bindLong(3, first);
            }

            @Override
            public String createQuery() {
                // An insert with a conflicting key replaces the existing row.
                return "INSERT OR REPLACE INTO `user_behavior` (`behavior_name`,`time`,`first`) VALUES (?,?,?)";
            }
        };
    }

    /**
     * Returns only the first matching row, or null when none match. Because behavior_name = NULL
     * never matches in SQL, a null name always yields null.
     */
    public UserBehaviorItem findBehavior(String behaviorName, int first) {
        RoomSqlStatement query = RoomSqlStatement.acquire("SELECT * FROM user_behavior WHERE behavior_name = ? AND first = ?", 2);
        if (behaviorName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, behaviorName);
        }
        query.bindLong(2, first);
        database.b();
        RoomDatabase db = database;
        UserBehaviorItem item = null;
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            int nameIndex = CursorUtil.getColumnIndex(cursor, "behavior_name");
            int timeIndex = CursorUtil.getColumnIndex(cursor, "time");
            int firstIndex = CursorUtil.getColumnIndex(cursor, "first");
            if (cursor.moveToFirst()) {
                String name = cursor.getString(nameIndex);
                long time = cursor.getLong(timeIndex);
                int firstValue = cursor.getInt(firstIndex);
                item = new UserBehaviorItem(name, time, firstValue);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return item;
    }
}
