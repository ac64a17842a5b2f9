package search;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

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
                statement.bindString(1, item.getKey());
                statement.bindLong(2, item.getSearchType());
                statement.bindLong(3, item.getSearchTime());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SearchHistoryItem>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `SearchHistoryItem` WHERE `key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SearchHistoryItem item) {
                statement.bindString(1, item.getKey());
            }
        };
    }
}
