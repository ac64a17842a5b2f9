/*
 * Implements the item action callbacks for the given-reviews list, using the add and remove hooks
 * for two kinds of tap. onItemAdded toggles a like and onItemRemoved opens the review detail
 * dialog. Both ignore rapid repeat taps and work through the fragment's ReviewPagingState view
 * model.
 */
package com.draletro.reader.books.user.reviews.given;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.books.R;
import com.draletro.reader.books.history.ResultCallback;
import com.draletro.reader.books.lighthouse.basic.model.UserBookReviewModel;
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import app.review.OnItemActionListener;
import router.Router;

public final class ReviewActionCallback implements OnItemActionListener {
  public final GivenReviewsFragment fragment;

  public ReviewActionCallback(final GivenReviewsFragment fragment) {
    super();
    this.fragment = fragment;
  }

  // Toggles the like state of the review
  @Override
  public void onItemAdded(int index, Object o) {
    UserBookReviewModel item = (UserBookReviewModel) o;
    if (!DoubleClickUtils.isFastClick()) {
      // The like tap is logged before the network check, so it is recorded even when the device is
      // offline or the fragment has no context.
      this.fragment.getViewModel().logReviewLike("givenReviews");
      GivenReviewsFragment reviewsFragment = this.fragment;
      Context context = reviewsFragment.getContext();
      if (context != null) {
        if (!NetworkUtil.isAnyNetworkConnected(context)) {
          ToastUtils.showShort(R.string.network_unavailable);
        } else {
          // The toggle result is observed with the fragment as lifecycle owner, and ResultCallback
          // is given the index and the review.
          reviewsFragment.getViewModel()
              .toggleLike(item)
              .observe(reviewsFragment, new ResultCallback(reviewsFragment, index, item));
        }
      }
    }
  }

  // Opens the review detail dialog
  @Override
  public void onItemRemoved(int index, Object o) {
    UserBookReviewModel item = (UserBookReviewModel) o;
    if (!DoubleClickUtils.isFastClick()) {
      GivenReviewsFragment reviewsFragment = this.fragment;
      ReviewPagingState viewModel = reviewsFragment.getViewModel();
      // Records the selection so ReviewUpdateObserver can later match change events and the delete
      // result against this row.
      viewModel.selectedIndex = index;
      viewModel.selectedReview = item;
      FragmentManager manager = this.fragment.getChildFragmentManager();
      String bookId = item.getBookId();
      String authorId = item.getBookAuthor();
      Object navigation = Router.getInstance()
          .build("/bookreview/detail")
          .withString("bookId", bookId)
          .withString("author_id", authorId)
          .withParcelable("analytic_params", null)
          .withParcelable("book_review", item)
          .withString("router_source", "givenReviews")
          .navigation();
      // The route result is shown only when it is a DialogFragment, in the child fragment manager
      // with a tag built from the book id; any other result is ignored.
      if (navigation instanceof DialogFragment) {
        ((DialogFragment) navigation).show(manager, "book_review_detail_" + bookId);
      }
    }
  }
}
