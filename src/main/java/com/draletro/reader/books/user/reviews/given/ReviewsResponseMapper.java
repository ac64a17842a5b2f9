/*
 * Updates the paging state from one page response and returns the same response object. It
 * implements the androidx Function interface so that it can serve as a mapping step.
 */
package com.draletro.reader.books.user.reviews.given;

import com.draletro.reader.books.lighthouse.basic.model.UserBookReviewModel;
import com.draletro.reader.books.lighthouse.basic.model.UserBookReviewsModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import androidx.arch.core.util.Function;

import java.util.List;

public final class ReviewsResponseMapper<I, O> implements Function {
  public final ReviewPagingState state;

  public ReviewsResponseMapper(final ReviewPagingState state) {
    super();
    this.state = state;
  }

  @Override
  public final Object apply(Object object) {
    final HttpResponse response = (HttpResponse) object;
    if (response.isSuccessful()) {
      ReviewPagingState state = this.state;
      int totalCount = state.totalCount;
      UserBookReviewsModel data = (UserBookReviewsModel) response.getData();
      // totalCount never shrinks, so a later page that reports a smaller total keeps the larger
      // one.
      state.totalCount = Math.max(totalCount, data != null ? data.total : 0);
      int i = this.state.loadedCount;
      UserBookReviewsModel pageData = (UserBookReviewsModel) response.getData();
      List<UserBookReviewModel> reviews;
      int size = 0;
      if (pageData != null && (reviews = pageData.reviews) != null) {
        size = reviews.size();
      }
      this.state.loadedCount = i + size;
      ReviewPagingState state2 = this.state;
      // For example, with a total of 45 and 20 already loaded, a page of 20 gives 40 < 45, so
      // hasMore stays true and currentPage goes from 2 to 3; an empty page leaves loadedCount
      // unchanged.
      state2.hasMore = state2.loadedCount < state2.totalCount;
      if (state2.hasMore) {
        state2.currentPage = state2.currentPage + 1;
      }
    }
    // isLoading is cleared on failure as well, while a failed response leaves every counter
    // unchanged.
    this.state.isLoading = false;
    return response;
  }
}
