/*
 * Scrolls the fragment's book strip sideways when a cover is clicked, so that the clicked cover
 * moves into the place of the selected one. The click is ignored unless the list's scroll state is
 * 0, which means idle, so a click during a drag or fling does nothing.
 */
package com.draletro.reader.books.user.reviews.received;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.booklist.ItemClickCallback;

public final class BookClickScroller implements ItemClickCallback {
    public final ReceivedReviewsFragment fragment ;
    public final int itemWidth;

    public BookClickScroller(ReceivedReviewsFragment fragment, int itemWidth) {
        this.fragment = fragment;
        this.itemWidth = itemWidth;
    }
    @Override
    public void onItemClick(@NonNull View view, int position, @NonNull Object data) {

        RecyclerView recyclerView = this.fragment.booksRecyclerView;
        if (recyclerView != null && recyclerView.getScrollState() == 0) {
            // Scroll by the distance between the clicked and the selected cover
            RecyclerView rv = this.fragment.booksRecyclerView;
            if (rv != null) {
                // For example, with position 5, selectedIndex 2 and itemWidth 100 it scrolls 300
                // px forward. A click left of the selected cover gives a negative distance and
                // scrolls back.
                rv.smoothScrollBy((position - this.fragment.selectedIndex) * itemWidth, 0);
            }

        }
    }
}
