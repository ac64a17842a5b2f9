package com.draletro.reader.books.user.reviews.received;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class LoadMoreListener extends RecyclerView.OnScrollListener {
    public final ReceivedReviewsFragment fragment;

    public final LinearLayoutManager layoutManager;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        ReceivedReviewsAdapter adapter = this.fragment.reviewsAdapter;
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            // The position is read from the layout manager's findLastVisibleItemPosition() on every scroll callback.
            int position = this.layoutManager.findLastVisibleItemPosition();
            // Load the next page once the tracked position is within three items of the end
            if (position >= itemCount - 3) {
                this.fragment.loadReviews();
            }

        }
    }

    public LoadMoreListener(ReceivedReviewsFragment fragment, LinearLayoutManager layoutManager) {
        super();
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }
}
