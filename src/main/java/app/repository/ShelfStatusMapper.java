/*
 * Marks each read-history entry with whether ShelfManager currently has a shelf item for its book
 * id, changing the entries in place and returning the same list.
 */
package app.repository;

import android.os.SystemClock;

import app.readhistory.ReadHistoryItem;
import androidx.arch.core.util.Function;

import java.util.Iterator;
import java.util.List;

public final class ShelfStatusMapper implements Function {

    public static final ShelfStatusMapper INSTANCE = new ShelfStatusMapper();

    @Override
    public final Object apply(Object obj) {
        List historyList = (List) obj;
        SystemClock.elapsedRealtime();
        Iterator iterator = historyList.iterator();
        while (iterator.hasNext()) {
            ReadHistoryItem historyItem = (ReadHistoryItem) iterator.next();
            // pending becomes true exactly when getShelfItem returns non-null; it is rewritten for
            // every entry, so an earlier true is cleared when the book is no longer on the shelf.
            boolean pending = ShelfManager.INSTANCE.getShelfItem(historyItem.bookId) != null;
            historyItem.pending = pending;
        }
        return historyList;
    }
}
