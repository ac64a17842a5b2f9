/*
 * Updates shelf views from two kinds of observed value, chosen by type: a book position whose row
 * must be rebound, or the current hot search item shown on the search button. The button text set
 * here is what ShelfActionClickListener later reads as the search key.
 */
package com.draletro.reader.books.shelf;

import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchItem;

public final class HotSearchObserver implements Observer {
    // Selects the observed value: 0 a changed book position, otherwise a hot search item.
    public final int type;
    public final ShelfFragment fragment;

    public HotSearchObserver(ShelfFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        switch (type) {
            case 0: {
                ShelfFragment f = fragment;
                Integer downloadedIndex = (Integer) value;
                // Negative positions are ignored. For example, -1 rebinds nothing, while 3 rebinds
                // only row 3, with 0 as the payload so the adapter gets a partial update rather
                // than a full rebind.
                if (downloadedIndex >= 0) {
                    RecyclerView.Adapter adapter = f.adapter;
                    if (adapter != null) {
                        adapter.notifyItemChanged(downloadedIndex, 0);
                    }
                }
                return;
            }
            default: {
                ShelfFragment f = fragment;
                HotSearchItem item = (HotSearchItem) value;
                ShelfContentView contentView = f.contentView;
                // A null item restores the search hint text; otherwise the item's keyword replaces
                // it.
                if (item == null) {
                    if (contentView != null) {
                        TextView searchButton = contentView.getSearchButton();
                        if (searchButton != null) {
                            searchButton.setText(R.string.search_fragment_search_hint);
                        }
                    }
                } else {
                    TextView searchButton = contentView != null ? contentView.getSearchButton() : null;
                    if (searchButton != null) {
                        searchButton.setText(item.getKeyword());
                    }
                }
                return;
            }
        }
    }
}
