/*
 * Marks every held read-history item with syncStatus 2 and writes the whole list through the
 * repository's read-history DAO as the value computed for this live data, returning the same list
 * instance on success.
 */
package app.repository;

import app.chapter.dao.ReadHistoryDaoImpl;
import app.readhistory.ReadHistoryItem;

import java.util.Iterator;
import java.util.List;

public final class BookItemsRefresher extends AsyncLiveData<List<? extends ReadHistoryItem>> {

    public final BookRepository bookRepository;
    public final List<ReadHistoryItem> items;

    public BookItemsRefresher(BookRepository bookRepository, List<ReadHistoryItem> list) {
        this.bookRepository = bookRepository;
        this.items = list;
    }

    @Override
    public final List<? extends ReadHistoryItem> compute() {
        try {
            Iterator it = this.items.iterator();
            while (it.hasNext()) {
                ((ReadHistoryItem) it.next()).syncStatus = 2;
            }
            ((ReadHistoryDaoImpl) this.bookRepository.readHistoryDao).insertAll(this.items);
            return this.items;
        } catch (Throwable unused) {
            // Any failure while marking or inserting yields null instead of the list, so observers
            // must handle a null value.
            return null;
        }
    }
}
