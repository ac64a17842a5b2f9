package app.chapter.dao;

import java.util.List;

import androidx.lifecycle.LiveData;

import app.readhistory.ReadHistoryItem;

/**
 * DAO of the read_history table.
 */
public interface ReadHistoryDao {
    void insert(ReadHistoryItem history);

    void insertAll(List<ReadHistoryItem> histories);

    void updateItem(ReadHistoryItem history);

    void deleteItem(ReadHistoryItem history);

    void deleteAll(List<ReadHistoryItem> histories);

    void deleteUnsyncedExcept(String gaid, String userId, List<String> excludeBookIds);

    List<ReadHistoryItem> getUnsyncedHistory(String gaid, String userId);

    int getCount(String gaid, String userId);

    List<ReadHistoryItem> queryOldTopHistory(String gaid, String userId, int limit);

    ReadHistoryItem loadItem(String gaid, String userId, String bookId);

    int reassignGaid(String oldGaid, String newGaid, String userId);

    /** The history list of this gaid and user, newest first, without rows marked for removal. */
    LiveData<List<ReadHistoryItem>> getHistoryList(String gaid, String userId);
}
