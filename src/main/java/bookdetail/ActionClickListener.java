/*
 * Forwards a click to the review action listener's onShowAllReviews. A null listener makes the
 * click do nothing. The holder argument is accepted but not stored.
 */
package bookdetail;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final CommentsViewHolder.ReviewActionListener action;

    public ActionClickListener(CommentsViewHolder commentsViewHolder, CommentsViewHolder.ReviewActionListener reviewActionListener) {
        this.action = reviewActionListener;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        CommentsViewHolder.ReviewActionListener reviewActionListener = this.action;
        if (reviewActionListener != null) {
            reviewActionListener.onShowAllReviews();
        }
    }
}
