/*
 * Shows a vertical list module as a list of books under the common title. Taps on rows and rows
 * that become visible are both sent to the explore callback, together with this holder's position
 * in the outer list. bindModule replaces the tracker, books and title; onScrolled feeds the
 * tracker.
 */
package com.draletro.reader.books.explore.viewholder;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.booklist.ItemClickCallback;
import app.booklist.ListBookAdapter;
import explore.callback.ExploreCallback;
import explore.callback.ExploreCallbackExt;
import com.draletro.reader.basic.constant.ExploreModuleType;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.utils.ExposureScrollListener;

public final class VerticalListViewHolder extends CommonModuleViewHolder {

    public static final VerticalListViewHolder Companion = null;
    public static final RecyclerView.RecycledViewPool SHARED_POOL = new RecyclerView.RecycledViewPool();

    public final ListBookAdapter adapter;
    public final Context context;
    public ExposureScrollListener impressionTracker;

    @Override
    public void onScrolled(int dx, int dy) {
        // Impressions are checked on outer scrolls only while this holder is within the outer
        // list's visible range.
        if (isItemVisible()) {
            if (impressionTracker != null) {
                impressionTracker.onScrolled(booksView, dx, dy);
            }
        }
    }

    @Override
    public void bindModule(ExploreModule module) {
        // Rebinds only for a new module object whose type is VERTICAL_LIST. Repeated binds of the
        // same module leave the tracker and books untouched.
        if (this.module != module && ExploreModuleType.VERTICAL_LIST == module.getType()) {
            if (impressionTracker != null) {
                // Detaching first takes the old module's tracker off booksView, and the field then
                // points at the new one, so onScrolled feeds only the new one.
                impressionTracker.detach();
            }
            (impressionTracker = new ExposureScrollListener(new ExposureScrollListener.ExposureListener() {
                @Override
                public void onExposure(int index, boolean isVisible) {
                    if (isVisible) {
                        ListBook book = adapter.getBook(index);
                        if (book != null && listener != null) {
                            // The captured module argument, not the field, tags each impression,
                            // and indexes that map to no book are skipped.
                            ExploreCallback.DefaultImpls.onAvailable$default(listener, getBindingAdapterPosition(), module, index, book, null, 16, null);
                        }
                    }
                }
            }, "VerticalListViewHolder", null, 4)).attach(booksView);
            this.module = module;
            adapter.setBooks(module.getBooks());
            titleView.setText(module.getName());
        }
    }
    public VerticalListViewHolder(RecyclerView parent, Context context,
                                  Fragment fragment, ExploreCallbackExt<ListBook> listener) {
        super(parent, context, listener);
        this.context = context;
        adapter = new ListBookAdapter(context, new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int index, Object itemData) {
                ListBook data = (ListBook) itemData;
                // Reads the module field at tap time, so rows tapped before any bind report
                // nothing.
                if (module != null && listener != null) {
                    ExploreCallback.DefaultImpls.onClick$default(listener, getBindingAdapterPosition(), module, index, data, null, 16, null);
                }
            }
        });
    }
}
