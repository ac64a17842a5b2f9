/*
 * Click listener whose onClick does nothing; its constructor takes a comments holder but does not
 * store it.
 */
package bookdetail;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {

    public EmptyClickListener(CommentsViewHolder commentsViewHolder) {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    }
}
