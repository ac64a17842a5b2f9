package app.repository;

import android.os.SystemClock;

import search.HotSearchDaoImpl;
import search.SearchHistoryItem;

/**
 * Writes keywords into the search history table, on the calling thread.
 */
public final class SearchHistoryStore {
    public void saveKeyword(String keyword) {
        ((HotSearchDaoImpl) BookDataHub.bookDao).itemInsertAdapter
                .insert(new SearchHistoryItem(keyword, 0, System.currentTimeMillis()));
    }
}
