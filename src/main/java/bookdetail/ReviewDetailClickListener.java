/*
 * Opens one review when its slot is clicked. It calls onOpenDetail with the slot's position and
 * the review given at construction. A null listener makes the click do nothing.
 */
package bookdetail;

import android.view.View;

import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;

public class ReviewDetailClickListener implements View.OnClickListener {
    public final CommentsViewHolder.ReviewActionListener action;
    /**
     * The position is read from this holder at click time, not copied when the listener is built.
     */
    public final CommentsViewHolder.ReviewItemHolder itemHolder;
    /**
     * Fixed for the life of the listener, so a slot bound to another review needs a new listener.
     */
    public final BookReviewModel review;

    public ReviewDetailClickListener(CommentsViewHolder.ReviewItemHolder reviewItemHolder, CommentsViewHolder.ReviewActionListener reviewActionListener, BookReviewModel bookReviewModel) {
        this.itemHolder = reviewItemHolder;
        this.action = reviewActionListener;
        this.review = bookReviewModel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        CommentsViewHolder.ReviewActionListener reviewActionListener = this.action;
        if (reviewActionListener != null) {
            reviewActionListener.onOpenDetail(this.itemHolder.position, this.review);
        }
    }
}
