/*
 * Inserts one search-history item through the Room DAO inside a transaction when first observed,
 * publishing the item on success and null if anything fails.
 */
package app.repository;

import search.HotSearchDao;
import search.HotSearchDaoImpl;
import search.SearchHistoryItem;

public final class SingleInsertLiveData extends AsyncLiveData {

    public SingleInsertLiveData(SearchHistoryItem item) {
        this.item = item;
    }

    @Override
    public Object compute() {
        try {
            HotSearchDao dao = BookDataHub.bookDao;
            SearchHistoryItem cachedBook = this.item;
            // The DAO is cast to its implementation to reach the database and insert adapter
            // directly.
            HotSearchDaoImpl accessor = (HotSearchDaoImpl) dao;
            accessor.database.assertNotSuspendingTransaction();
            // Without setTransactionSuccessful, endTransaction rolls the insert back, so an insert
            // that throws leaves nothing written and yields null.
            accessor.database.beginTransaction();
            try {
                accessor.itemInsertAdapter.insert(cachedBook);
                accessor.database.setTransactionSuccessful();
                // The finally block runs before this value is returned, so endTransaction() is
                // called on success too.
                return this.item;
            } finally {
                accessor.database.endTransaction();
            }
        } catch (Throwable e) {
            return null;
        }
    }

    public final SearchHistoryItem item;
}
