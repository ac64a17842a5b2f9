package com.draletro.reader.books.user.reviews.given;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ReviewScrollListener extends RecyclerView.OnScrollListener {
  public final GivenReviewsFragment fragment;

  public final LinearLayoutManager layoutManager;

  public ReviewScrollListener(final GivenReviewsFragment fragment, final LinearLayoutManager layoutManager) {
    super();
    this.fragment = fragment;
    this.layoutManager = layoutManager;
  }

  @Override
  public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
    final GivenReviewsAdapter adapter = fragment.adapter;
    if (adapter != null) {
      int itemCount = adapter.getItemCount();
      // Fires when findLastVisibleItemPosition() is at or past itemCount - 3. For example, with 20 items it fires at
      // 17 or later, and it fires on every scroll event in that range.
      if (layoutManager.findLastVisibleItemPosition() >= itemCount - 3) {
        fragment.loadReviews();
      }
    }
  }
}
