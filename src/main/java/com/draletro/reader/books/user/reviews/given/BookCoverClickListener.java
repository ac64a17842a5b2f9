/*
 * Handles a tap on a book cover in the given-reviews list. It drops rapid repeat taps, logs a
 * click analytics event tagged with the book's source kind, and then routes to the book detail
 * screen.
 */
package com.draletro.reader.books.user.reviews.given;

import com.draletro.reader.books.lighthouse.basic.model.UserBookReviewModel;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import analytics.AnalyticsEvent;
import router.Router;

public final class BookCoverClickListener implements GivenReviewsAdapter.BookClickListener {
  public final GivenReviewsFragment fragment;

  public BookCoverClickListener(final GivenReviewsFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onBookClick(int position, UserBookReviewModel book) {
    String bookSource;
    String bookId;
    if (DoubleClickUtils.isFastClick()) return;
    this.fragment.getViewModel();
    bookId = book.getBookId();
    int bookSourceType = book.getBookSource();
    String pageName = "givenReviews";
    // Source type 1 maps to own-txt and 3 maps to ugc-txt; every other value, including 0 or 2, is
    // reported as third-txt.
    if (1 == bookSourceType) {
      bookSource = "own-txt";
    } else if (3 == bookSourceType) {
      bookSource = "ugc-txt";
    } else {
      bookSource = "third-txt";
    }
    AnalyticsEvent event = new AnalyticsEvent();
    event.eventName = "f_C_givenReviews_bookcover";
    event.eventType = "C";
    event.pageName = pageName;
    event.uiName = "bookcover";
    event.dataType = bookSource;
    event.dataId = bookId;
    event.send();
    String detailBookId = book.getBookId();
    // The detail route always receives bookSource 1 together with the book id, whatever the book's
    // own source type is.
    Router.getInstance()
        .build("/detail/activity")
        .withInt("bookSource", 1)
        .withString("bookId", detailBookId)
        .withParcelable("analytic_params", null)
        .navigation();
  }
}
