/*
 * Toggles the like on one review when clicked by calling onLikeToggled with the review given at
 * construction. A null listener makes the click do nothing. The item holder argument is not
 * stored.
 */
package bookdetail;

import android.view.View;

import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;

public class ReviewLikeClickListener implements View.OnClickListener {
    public final CommentsViewHolder.ReviewActionListener action;
    /**
     * Final, so a slot bound to a different review needs a new listener instance.
     */
    public final BookReviewModel review;

    public ReviewLikeClickListener(CommentsViewHolder.ReviewItemHolder reviewItemHolder, CommentsViewHolder.ReviewActionListener reviewActionListener, BookReviewModel bookReviewModel) {
        this.action = reviewActionListener;
        this.review = bookReviewModel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        CommentsViewHolder.ReviewActionListener reviewActionListener = this.action;
        if (reviewActionListener != null) {
            reviewActionListener.onLikeToggled(this.review);
        }
    }
}
