/*
 * On compute, handles each held entry in list order and collects the items the shelf calls return.
 * A ReadHistoryEntry goes to ShelfManager.removeBook and a Book to deleteBookItem. Any other type
 * is skipped.
 */
package app.repository;

import app.book.Book;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ShelfItem;

import java.util.ArrayList;
import java.util.List;

public final class BookListTask extends AsyncLiveData {
    public final List<ShelfItem> entries;

    @Override
    public Object compute() {
        ArrayList<Object> arrayList = new ArrayList<Object>();
        for (ShelfItem entry : this.entries) {
            try {
                ShelfItem item;
                // A null result leaves that entry out, so the returned list can be shorter than
                // the input, or empty.
                if (entry instanceof ReadHistoryEntry) {
                    item = ShelfManager.removeBook(ShelfManager.INSTANCE, (ReadHistoryEntry) entry);
                    if (item == null) {
                        continue;
                    }
                }
                else if (!(entry instanceof Book)) {
                    continue;
                }
                else {
                    Book book = ShelfManager.INSTANCE.deleteBookItem((Book) entry);
                    if (book == null) {
                        continue;
                    }
                    item = book;
                }

                arrayList.add(item);
            } catch (Throwable ignored) {
            }
        }
        return arrayList;
    }

    public BookListTask(List<? extends ShelfItem> list) {
        this.entries = (List<ShelfItem>) list;
    }
}
