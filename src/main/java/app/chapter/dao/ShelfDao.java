/*
 * Declares the reads and writes of the shelf table's ReadHistoryEntry rows; each method but insert
 * takes the user id the rows belong to.
 */
package app.chapter.dao;

import java.util.List;

import app.readhistory.ReadHistoryEntry;

/**
 * DAO of the shelf table.
 */
public interface ShelfDao {
    void insert(ReadHistoryEntry entry);

    List<ReadHistoryEntry> findUnsyncedBooks(String deviceId, String userId);

    ReadHistoryEntry findBook(String bookId, String deviceId, String userId);

    List<ReadHistoryEntry> findSyncedByReadTime(String deviceId, String userId);

    /**
     * retainIds names the rows kept.
     */
    void deleteUnsyncedExcept(String deviceId, String userId, List<String> retainIds);

    int updateGaid(String oldId, String newId, String userId);
}
