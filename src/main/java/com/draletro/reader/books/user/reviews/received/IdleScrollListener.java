/*
 * Tells the fragment to select a book each time the RecyclerView's scroll state becomes 0 (idle).
 * This covers drags, flings and smooth scrolls started by BookClickScroller.
 */
package com.draletro.reader.books.user.reviews.received;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class IdleScrollListener extends RecyclerView.OnScrollListener {
    public final ReceivedReviewsFragment fragment;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == 0) {
            this.fragment.selectBook();

        }

    }

    public IdleScrollListener(ReceivedReviewsFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
