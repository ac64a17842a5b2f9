/*
 * Handles the two review actions sent by the adapter: onItemAdded toggles a like and onItemRemoved
 * opens the review detail. Both ignore clicks that DoubleClickUtils reports as too fast. A like is
 * logged, then needs a context and a network connection. Without a network a toast is shown.
 * Otherwise the result of the view model's toggleLike is observed with a ResultCallback bound to
 * the fragment, the position and the review. Opening a review needs the view model's book. It
 * routes to "/bookreview/detail" and shows the result in the child fragment manager only if it is
 * a DialogFragment.
 */
package com.draletro.reader.books.user.reviews.received;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.books.R;
import com.draletro.reader.books.history.ResultCallback;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;

import app.review.OnItemActionListener;
import router.Router;

/**
 * 处理评论项的点赞和点击事件
 */

public final class ReviewActionHandler implements OnItemActionListener<Object> {
    public final ReceivedReviewsFragment fragment;
    public ReviewActionHandler(ReceivedReviewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemAdded(int position, Object data) {

        // data must be a BookReviewModel. Any other type fails here with a ClassCastException.
        BookReviewModel bookReviewModel = (BookReviewModel) data;

        if (!DoubleClickUtils.isFastClick()) {
            // The like is logged before the context and network checks, so it is logged even when
            // nothing is sent.
            fragment.getViewModel().logReviewLike("receivedReviews");
            Context context = this.fragment.getContext();
            // A fragment that is not attached returns a null context, and the click then does
            // nothing more.
            if (context != null) {


                if (!NetworkUtil.isAnyNetworkConnected(context)) {
                    ToastUtils.showShort(R.string.network_unavailable);
                } else {
                    // The fragment is the lifecycle owner, so the ResultCallback is tied to the
                    // fragment's lifecycle.
                    this.fragment.getViewModel().toggleLike(bookReviewModel)
                            .observe(this.fragment, new ResultCallback(
                                        this.fragment, position, bookReviewModel));
                }
            }

        }

    }

    @Override
    public void onItemRemoved(int position, Object data) {

        BookReviewModel bookReviewModel = (BookReviewModel) data;

        if (!DoubleClickUtils.isFastClick()) {
            ListBook book = this.fragment.getViewModel().book;
            // With no book in the view model, the click does nothing.
            if (book != null) {
                FragmentManager fragmentManager = this.fragment.getChildFragmentManager();
                String bookId = book.getBookId();
                String authorId = book.getUserId();
                // The book's userId is sent as the author id, and the analytic params are passed
                // as null.
                Object destination = Router.getInstance().build("/bookreview/detail")
                        .withString("bookId", bookId)
                        .withString("author_id", authorId)
                        .withParcelable("analytic_params", null)
                        .withParcelable("book_review", bookReviewModel)
                        .withString("router_source", "receivedReviews")
                        .navigation();
                if (destination instanceof DialogFragment) {
                    DialogFragment dialog = (DialogFragment) destination;
                    // The dialog tag includes the book id.
                    dialog.show(fragmentManager, "book_review_detail_" + bookId);
                }
            }


        }
    }

}
