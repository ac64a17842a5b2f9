/*
 * Lets one View.OnClickListener class serve seven adapters. Each constructor records its adapter,
 * the bound position, the item and a kind code from 0 to 6. onClick switches on that kind to cast
 * the values back and call that adapter's click callback. The listeners are built during binding,
 * so the position passed on is the one current at bind time.
 */
package app.booklist;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;

import app.readhistory.ReadHistoryItem;

// Forwards a click to the listener of the adapter that created it; kind selects the adapter type.
public final class ItemClickListener implements View.OnClickListener {
    /**
     * Held as Object and cast in onClick according to kind, so owner, item and kind must always
     * come from the same constructor.
     */
    public final Object owner;
    public final int position;
    /**
     * A ListBook, a CategoryItem or a ReadHistoryItem, depending on kind.
     */
    public final Object item;
    /**
     * 0 is BookGridAdapter, 1 CategoryAdapter, 2 ListBookAdapter, 3 RankingBookAdapter, 4
     * SnakeBookAdapter, 5 HistoryAdapter and 6 BookCoverAdapter; the switch's default branch
     * handles 6.
     */
    public final int kind;

    public ItemClickListener(BookGridAdapter bookGridAdapter, int position, ListBook listBook) {
        this.kind = 0;
        this.owner = bookGridAdapter;
        this.position = position;
        this.item = listBook;
    }

    public ItemClickListener(CategoryAdapter categoryAdapter, int position, CategoryItem categoryItem) {
        this.kind = 1;
        this.owner = categoryAdapter;
        this.position = position;
        this.item = categoryItem;
    }

    public ItemClickListener(ListBookAdapter listBookAdapter, int position, ListBook listBook) {
        this.kind = 2;
        this.owner = listBookAdapter;
        this.position = position;
        this.item = listBook;
    }

    public ItemClickListener(RankingBookAdapter rankingBookAdapter, int position, ListBook listBook) {
        this.kind = 3;
        this.owner = rankingBookAdapter;
        this.position = position;
        this.item = listBook;
    }

    public ItemClickListener(SnakeBookAdapter snakeBookAdapter, int position, ListBook listBook) {
        this.kind = 4;
        this.owner = snakeBookAdapter;
        this.position = position;
        this.item = listBook;
    }

    /**
     * The item here is a ReadHistoryItem, and onClick routes it to a callback of the history
     * package's own listener type.
     */
    public ItemClickListener(com.draletro.reader.books.history.HistoryAdapter historyAdapter, int position, ReadHistoryItem readHistoryItem) {
        this.kind = 5;
        this.owner = historyAdapter;
        this.position = position;
        this.item = readHistoryItem;
    }

    public ItemClickListener(com.draletro.reader.books.user.reviews.received.BookCoverAdapter bookCoverAdapter, int position, ListBook listBook) {
        this.kind = 6;
        this.owner = bookCoverAdapter;
        this.position = position;
        this.item = listBook;
    }

    @Override
    public final void onClick(View view) {
        // Each branch reads the callback from the adapter when the click happens, not at bind
        // time, so a callback set or replaced after binding still receives clicks.
        switch (kind) {
            case 0: {
                BookGridAdapter adapter = (BookGridAdapter) this.owner;
                int itemPosition = this.position;
                ListBook book = (ListBook) this.item;
                // Throws NullPointerException naming the parameter if the adapter or item is null;
                // the same checks open every branch.
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(book, "$this_run");
                ItemClickCallback<ListBook> callback = adapter.listener;
                // A null callback means the click is dropped silently; cases 1, 2, 3 and 5 do the
                // same.
                if (callback != null) {
                    // The view is the clicked cell's itemView, checked non-null before it is
                    // passed on.
                    Intrinsics.checkNotNullExpressionValue(view, "view");
                    callback.onItemClick(view, itemPosition, book);
                    return;
                }
                return;
            }
            case 1: {
                CategoryAdapter adapter = (CategoryAdapter) this.owner;
                int itemPosition = this.position;
                CategoryItem categoryItem = (CategoryItem) this.item;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(categoryItem, "$it");
                ItemClickCallback<CategoryItem> callback = adapter.listener;
                if (callback != null) {
                    Intrinsics.checkNotNullExpressionValue(view, "view");
                    callback.onItemClick(view, itemPosition, categoryItem);
                    return;
                }
                return;
            }
            case 2: {
                ListBookAdapter adapter = (ListBookAdapter) this.owner;
                int itemPosition = this.position;
                ListBook book = (ListBook) this.item;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(book, "$this_run");
                ItemClickCallback<ListBook> callback = adapter.listener;
                if (callback != null) {
                    Intrinsics.checkNotNullExpressionValue(view, "view");
                    callback.onItemClick(view, itemPosition, book);
                    return;
                }
                return;
            }
            case 3: {
                RankingBookAdapter adapter = (RankingBookAdapter) this.owner;
                int itemPosition = this.position;
                ListBook book = (ListBook) this.item;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(book, "$this_run");
                // RankingBookAdapter keeps its click callback in the field clickCallback.
                ItemClickCallback<ListBook> callback = adapter.clickCallback;
                if (callback != null) {
                    Intrinsics.checkNotNullExpressionValue(view, "view");
                    callback.onItemClick(view, itemPosition, book);
                    return;
                }
                return;
            }
            case 4: {
                SnakeBookAdapter adapter = (SnakeBookAdapter) this.owner;
                int itemPosition = this.position;
                ListBook book = (ListBook) this.item;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(book, "$book");
                ItemClickCallback<ListBook> callback = adapter.listener;
                // Unlike the null-checked branches, this calls listener directly. A
                // SnakeBookAdapter must therefore have a listener set before its cells are
                // clicked, or this call throws NullPointerException.
                Intrinsics.checkNotNullExpressionValue(view, "view");
                callback.onItemClick(view, itemPosition, book);
                return;
            }
            case 5: {
                com.draletro.reader.books.history.HistoryAdapter adapter = (com.draletro.reader.books.history.HistoryAdapter) this.owner;
                int itemPosition = this.position;
                ReadHistoryItem readHistoryItem = (ReadHistoryItem) this.item;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(readHistoryItem, "$this_run");
                // HistoryAdapter uses its own ItemClickListener interface from the history
                // package, read from the field itemClickListener.
                com.draletro.reader.books.history.ItemClickListener<ReadHistoryItem> historyListener = adapter.itemClickListener;
                if (historyListener != null) {
                    Intrinsics.checkNotNullExpressionValue(view, "view");
                    historyListener.onItemClick(view, itemPosition, readHistoryItem);
                    return;
                }
                return;
            }
            // Handles kind 6, which only the BookCoverAdapter constructor sets.
            default: {
                com.draletro.reader.books.user.reviews.received.BookCoverAdapter adapter = (com.draletro.reader.books.user.reviews.received.BookCoverAdapter) this.owner;
                int itemPosition = this.position;
                ListBook book = (ListBook) this.item;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(book, "$book");
                // As in case 4, there is no null check, so clickListener must be set on the
                // BookCoverAdapter.
                ItemClickCallback<ListBook> callback = adapter.clickListener;
                Intrinsics.checkNotNullExpressionValue(view, "view");
                callback.onItemClick(view, itemPosition, book);
                return;
            }
        }
    }
}
