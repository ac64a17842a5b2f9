package app.repository;

import java.util.List;

import search.HotSearchDao;
import search.HotSearchDaoImpl;
import search.SearchHistoryItem;

/**
 * Deletes a list of search-history items and reports true only if the whole delete completed.
 */
public final class BulkInsertLiveData extends AsyncLiveData {

    public BulkInsertLiveData(List<SearchHistoryItem> items) {
        this.items = items;
    }

    @Override
    public Object compute() {
        boolean result;
        try {
            HotSearchDao dao = BookDataHub.bookDao;
            List<SearchHistoryItem> cachedBooks = this.items;
            HotSearchDaoImpl accessor = (HotSearchDaoImpl) dao;
            accessor.database.assertNotSuspendingTransaction();
            accessor.database.beginTransaction();
            try {
                accessor.deletionAdapter.handleMultiple(cachedBooks);
                accessor.database.setTransactionSuccessful();
            } finally {
                // Runs whether the delete succeeded or threw, before the outer catch turns a
                // failure into false.
                accessor.database.endTransaction();
            }
            result = true;
        } catch (Throwable e) {
            result = false;
        }
        return result;
    }

    public final List<SearchHistoryItem> items;
}
