/*
 * Room statements for the search history: an insert-or-replace adapter and a delete adapter, both
 * matching rows on key, and a query that reads every row back sorted by time.
 */
package search;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Room access to the SearchHistoryItem table, keyed by the search key.
 */
public final class HotSearchDaoImpl implements HotSearchDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<SearchHistoryItem> itemInsertAdapter;
    public final EntityDeletionOrUpdateAdapter<SearchHistoryItem> deletionAdapter;

    public HotSearchDaoImpl(RoomDatabase database) {
        this.database = database;
        // A repeated key replaces the older row, so it moves to the new search time.
        this.itemInsertAdapter = new EntityInsertionAdapter<SearchHistoryItem>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `SearchHistoryItem` (`key`,`searchType`,`searchTime`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SearchHistoryItem item) {
                statement.bindString(1, item.key);
                statement.bindLong(2, item.searchType);
                statement.bindLong(3, item.searchTime);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SearchHistoryItem>(database) {
            @Override
            public String createQuery() {
                // Delete matches by key alone, so the searchType and searchTime of the passed item
                // are ignored.
                return "DELETE FROM `SearchHistoryItem` WHERE `key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SearchHistoryItem item) {
                statement.bindString(1, item.key);
            }
        };
    }

    /**
     * Every stored search, newest first.
     */
    public List<SearchHistoryItem> getAll() {
        // The query has no bind arguments, hence the count 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `SearchHistoryItem` ORDER BY `searchTime` DESC", 0);
        database.assertNotSuspendingTransaction();
        // false asks Room not to copy the cursor into memory first, and no cancellation signal is
        // passed.
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // The cursor's row count sizes the list up front; an empty table gives an empty list,
            // not null.
            List<SearchHistoryItem> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Columns are looked up by name, so the order SELECT * returns them in does not
                // matter; a missing column throws.
                items.add(new SearchHistoryItem(cursor.getString(cursor.getColumnIndexOrThrow("key")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("searchType")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("searchTime"))));
            }
            return items;
        } finally {
            // Closing the cursor and releasing the pooled query happen on every path, including
            // when reading a row throws.
            cursor.close();
            query.release();
        }
    }
}
