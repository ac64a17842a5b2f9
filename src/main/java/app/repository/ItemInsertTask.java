/*
 * On compute, passes the held read-history entry to ShelfManager.removeBook with the INSTANCE and
 * returns its result.
 */
package app.repository;

import app.readhistory.ReadHistoryEntry;

public final class ItemInsertTask extends AsyncLiveData {
    public final ReadHistoryEntry item;

    @Override
    public Object compute() {
        return ShelfManager.removeBook(ShelfManager.INSTANCE, this.item);
    }

    public ItemInsertTask(final ReadHistoryEntry item) {
        this.item = item;
    }
}
