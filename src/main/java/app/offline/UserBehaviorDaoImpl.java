/*
 * Room data access for the user_behavior table. Lookups bind the behavior name (as SQL NULL when
 * null) and optionally the first flag, read at most one row into a UserBehaviorItem and release
 * the cursor and pooled query in finally; writes run the adapter's INSERT OR REPLACE inside a
 * transaction.
 */
package app.offline;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class UserBehaviorDaoImpl implements UserBehaviorDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<UserBehaviorItem> insertAdapter;

    public UserBehaviorDaoImpl(RoomDatabase roomDatabase) {
        database = roomDatabase;
        // The adapter maps behaviorName, time and first to the three placeholders in column-list
        // order; a null name is bound as SQL NULL instead of being passed to bindString.
        insertAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                UserBehaviorItem behavior = (UserBehaviorItem) item;
                String behaviorName = behavior.behaviorName;
                if (behaviorName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, behaviorName);
                }
                long time = behavior.time;
                statement.bindLong(2, time);
                long first = behavior.first;
                statement.bindLong(3, first);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `user_behavior` (`behavior_name`,`time`,`first`) VALUES (?,?,?)";
            }
        };
    }

    @Override
    public UserBehaviorItem findBehavior(String behaviorName, int first) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM user_behavior WHERE behavior_name = ? AND first = ?", 2);
        // Binding NULL makes the condition behavior_name = NULL, which in SQL matches no row, so a
        // null name yields null.
        if (behaviorName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, behaviorName);
        }
        query.bindLong(2, first);
        database.assertNotSuspendingTransaction();
        RoomDatabase db = database;
        UserBehaviorItem item = null;
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // getColumnIndex is used here instead of the throwing variant, so a missing column
            // gives index -1 at this point rather than an exception.
            int nameIndex = CursorUtil.getColumnIndex(cursor, "behavior_name");
            int timeIndex = CursorUtil.getColumnIndex(cursor, "time");
            int firstIndex = CursorUtil.getColumnIndex(cursor, "first");
            // If several rows share the name and flag, only the first one SQLite returns is used,
            // since this query has no ORDER BY.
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

    /**
     * The latest row of this behavior, whether flagged first or not, or null when none match.
     */
    @Override
    public UserBehaviorItem findBehavior(String behaviorName) {
        // ORDER BY time DESC LIMIT 1 picks the newest row: with rows at times 100 and 250, the one
        // at 250 is returned.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM user_behavior WHERE behavior_name = ? ORDER BY time DESC LIMIT 1", 1);
        if (behaviorName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, behaviorName);
        }
        database.assertNotSuspendingTransaction();
        UserBehaviorItem item = null;
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            if (cursor.moveToFirst()) {
                // Column indices are resolved only once a row exists, so an empty result skips the
                // lookups and returns null.
                item = new UserBehaviorItem(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "behavior_name")),
                        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "time")),
                        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "first")));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return item;
    }

    /**
     * The adapter writes with INSERT OR REPLACE, so a row with the same name and first flag is
     * overwritten.
     */
    @Override
    public void insertOrUpdate(UserBehaviorItem behavior) {
        // endTransaction in finally commits only when setTransactionSuccessful was reached, so an
        // insert that throws is rolled back.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(behavior);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
