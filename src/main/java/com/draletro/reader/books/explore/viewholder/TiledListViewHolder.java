/*
 * Shows a tiled list module as a grid of books under the common title, and reports book taps and
 * impressions to the explore callback. bindModule replaces the impression tracker, books and title
 * for each new module. onScrolled forwards scrolls of the outer list to the tracker only while
 * this holder is visible.
 */
package com.draletro.reader.books.explore.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.booklist.BookGridAdapter;
import app.booklist.ItemClickCallback;
import explore.callback.ExploreCallback;
import explore.callback.ExploreCallbackExt;
import com.draletro.reader.basic.constant.ExploreModuleType;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.utils.ExposureScrollListener;

public final class TiledListViewHolder extends CommonModuleViewHolder {

    public static final TiledListViewHolder Companion = null;
    public static final RecyclerView.RecycledViewPool SHARED_POOL = new RecyclerView.RecycledViewPool();

    public final BookGridAdapter adapter;
    public final Context context;
    public ExposureScrollListener impressionTracker;

    public TiledListViewHolder(RecyclerView parent, Context context, ExploreCallbackExt<ListBook> listener) {
        super(parent, context, listener);
        this.context = context;
        adapter = new BookGridAdapter(context, new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int index, Object itemData) {
                ListBook data = (ListBook) itemData;
                // module here is the holder's field, so a tap reports the module bound at that
                // moment and is dropped before the first bind.
                if (module != null && listener != null) {
                    ExploreCallback.DefaultImpls.onClick$default(listener, getBindingAdapterPosition(), module, index, data, null, 16, null);
                }
            }
        }, false);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        if (isItemVisible()) {
            if (impressionTracker != null) {
                impressionTracker.onScrolled(booksView, dx, dy);
            }
        }
    }

    @Override
    public void bindModule(ExploreModule module) {
        // Only a different module object of type TILED_LIST rebinds; any other module leaves the
        // current books, title and tracker in place.
        if (this.module != module && module.getType() == ExploreModuleType.TILED_LIST) {
            if (impressionTracker != null) {
                impressionTracker.detach();
            }
            (impressionTracker = new ExposureScrollListener(new ExposureScrollListener.ExposureListener() {
                @Override
                public void onExposure(int index, boolean isVisible) {
                    if (isVisible) {
                        ListBook book = adapter.getBook(index);
                        if (book != null && listener != null) {
                            // Impressions carry the module argument captured when this tracker was
                            // made, not the field, and indexes with no book are skipped.
                            ExploreCallback.DefaultImpls.onAvailable$default(listener, getBindingAdapterPosition(), module, index, book, null, 16, null);
                        }
                    }
                }
            }, "TiledListViewHolder", null, 4)).attach(booksView);
            this.module = module;
            adapter.setBooks(module.getBooks());
            titleView.setText(module.getName());
        }
    }
}
