/*
 * Holds the paging counters that ReviewsResponseMapper updates, plus the row last selected by
 * ReviewActionCallback.
 */
package com.draletro.reader.books.user.reviews.given;

import com.draletro.reader.books.lighthouse.basic.model.UserBookReviewModel;
import app.review.ReviewViewModel;

public final class ReviewPagingState extends ReviewViewModel {
  public int currentPage = 1;

  public boolean hasMore = true;

  public boolean isLoading;

  public int loadedCount;

  // Position and review last opened in the detail dialog
  public int selectedIndex = -1;

  /**
   * Stays null until a review row has been opened.
   */
  public UserBookReviewModel selectedReview;

  public int totalCount;
}
