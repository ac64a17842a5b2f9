/*
 * Runs a deferred step chosen by the constructor used: it smooth-scrolls a RecyclerView to a
 * position, or stores a position as a reviews fragment's selected index and calls its selectBook.
 */
package com.draletro.reader.books.shelf;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.books.user.reviews.received.ReceivedReviewsFragment;

public final class ScrollOrRefreshRunnable implements Runnable {

    /**
     * 0 for the list scroll and 1 for the reviews fragment; run treats any nonzero value as the
     * fragment case.
     */
    public final int kind;
    /**
     * Its runtime type must match kind, because run casts it without a check.
     */
    public final Object target;
    public final int position;

    public ScrollOrRefreshRunnable(RecyclerView shelfListView, int scrollTarget) {
        this.kind = 0;
        this.target = shelfListView;
        this.position = scrollTarget;
    }

    public ScrollOrRefreshRunnable(ReceivedReviewsFragment reviewsFragment, int initPosition) {
        this.kind = 1;
        this.target = reviewsFragment;
        this.position = initPosition;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                RecyclerView shelfListView = (RecyclerView) this.target;
                shelfListView.smoothScrollToPosition(this.position);
                return;
            }
            default: {
                ReceivedReviewsFragment reviewsFragment = (ReceivedReviewsFragment) this.target;
                // Stored before selectBook runs, so that call sees the new index.
                reviewsFragment.selectedIndex = this.position;
                reviewsFragment.selectBook();
                return;
            }
        }
    }
}
