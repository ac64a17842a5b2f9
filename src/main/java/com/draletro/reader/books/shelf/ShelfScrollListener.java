/*
 * On every scroll, re-evaluates the recommend title's visibility against the scrolled list, the
 * same call EditModeClickListener makes when entering edit mode.
 */
package com.draletro.reader.books.shelf;

import androidx.recyclerview.widget.RecyclerView;

public final class ShelfScrollListener extends RecyclerView.OnScrollListener {
    public final ShelfFragment fragment;

    public ShelfScrollListener(ShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        ShelfFragment f = fragment;
        f.updateRecommendTitleVisibility(recyclerView);
    }
}
