/*
 * Starts the next page fetch during scrolling when the controller reports more pages and the last
 * visible row is within three of the end; the controller's loading flag drops repeat calls from
 * further scroll events.
 */
package com.draletro.reader.book.review.all;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollLoadListener extends RecyclerView.OnScrollListener {
    public final AllReviewsActivity activity;
    public final LinearLayoutManager layoutManager;

    public ScrollLoadListener(AllReviewsActivity act, LinearLayoutManager layoutManager) {
        this.activity = act;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // With 20 items, last visible index 17 meets 17 >= 20 - 3 and triggers a load.
        if (activity.dataController.hasMore
                && layoutManager.findLastVisibleItemPosition() >= activity.reviewAdapter.getItemCount() - 3) {
            activity.dataController.loadReviews(activity);
        }
    }
}
