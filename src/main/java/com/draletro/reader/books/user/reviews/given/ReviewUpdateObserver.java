/*
 * Observes two streams for the given-reviews fragment and patches the adapter's list in place,
 * choosing the handler by the type code given at construction. Type 0 takes review change events
 * and copies like and reply counts onto the matching row. Any other type takes a delete response
 * and removes the selected row. Both rely on the selectedReview and selectedIndex that the view
 * model records when a review detail is opened.
 */
package com.draletro.reader.books.user.reviews.given;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewCommitModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewReplyModel;
import com.draletro.reader.books.lighthouse.basic.model.UserBookReviewModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import app.review2.BookReviewEvent;

import java.util.Iterator;
import java.util.Objects;

public final class ReviewUpdateObserver implements Observer
{
    public final int type;
    public final GivenReviewsFragment fragment;

    // type 0: a review changed elsewhere; otherwise: result of deleting the selected review
    @Override
    public final void onChanged(final Object o) {
        switch (type) {
            case 0:
                {
                    GivenReviewsFragment fragment = this.fragment;
                    BookReviewEvent event = (BookReviewEvent) o;
                    BookReviewModel review = event.bookReviewModel;
                    // Events are ignored until a review has been selected, and after that only
                    // events for the same book are used.
                    UserBookReviewModel selected = fragment.getViewModel().selectedReview;
                    if (selected != null) {
                        String bookId = selected.getBookId();
                        // Events whose model is a BookReviewReplyModel are skipped.
                        if (bookId != null && !(review instanceof BookReviewReplyModel) && Objects.equals(event.bookId, bookId)) {
                            GivenReviewsAdapter adapter = fragment.adapter;
                            if (adapter != null) {
                                // Searches the list linearly by review id; index ends at -1 when
                                // no row matches, for example after that row was removed.
                                Iterator<UserBookReviewModel> iterator = adapter.reviews.iterator();
                                int index = 0;
                                while (true) {
                                    if (!iterator.hasNext()) {
                                        index = -1;
                                        break;
                                    }
                                    if (Objects.equals(iterator.next().getReviewId(), review.getReviewId())) {
                                        break;
                                    }
                                    index++;
                                }
                                if (index == -1) {
                                    return;
                                }
                                UserBookReviewModel model = adapter.reviews.get(index);
                                model.setLike(review.isLike());
                                model.setLikeNum(review.getLikeNum());
                                model.setReplyNum(review.getReplyNum());
                                // A non-null payload lets RecyclerView rebind the same holder;
                                // since the adapter overrides only the two-argument bind, the
                                // whole row is rebound.
                                adapter.notifyItemChanged(index, 0);
                                return;
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    GivenReviewsFragment fragment = this.fragment;
                    HttpResponse response = (HttpResponse) o;
                    if (response.isSuccessful()) {
                        // The row is removed only if selectedIndex is in range and that row's id
                        // equals the deleted id, so a stale index left by other list changes
                        // removes nothing.
                        int selectedIndex = fragment.getViewModel().selectedIndex;
                        BookReviewCommitModel data = (BookReviewCommitModel) response.getData();
                        if (data != null) {
                            String reviewId = data.getReviewId();
                            if (reviewId != null) {
                                GivenReviewsAdapter adapter = fragment.adapter;
                                if (adapter != null && selectedIndex >= 0 && selectedIndex < adapter.reviews.size()
                                        && Objects.equals(adapter.reviews.get(selectedIndex).getReviewId(), reviewId)) {
                                    adapter.reviews.remove(selectedIndex);
                                    // Sends a one-row removal notice so that later positions stay
                                    // consistent with the list.
                                    adapter.notifyItemRangeRemoved(selectedIndex, 1);
                                }
                            }
                        }
                    } else {
                        // A failed delete only shows a toast and leaves the list unchanged.
                        ToastUtils.showShort(R.string.delete_failed_toast);
                    }
                    return;
                }
        }
    }
    
    public ReviewUpdateObserver(final GivenReviewsFragment fragment, final int type) {
        super();
        this.type = type;
        this.fragment = fragment;
    }
}
