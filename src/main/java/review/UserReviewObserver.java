/*
 * Takes a user review record from an observed source and stores it on EditReviewFragment. When the
 * record is marked as commented, it builds the fragment's review from it and redraws the rating
 * view. Null values are ignored and earlier state is kept.
 */
package review;

import androidx.lifecycle.Observer;

import app.signals.SharedState;

import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;

public class UserReviewObserver implements Observer {

    public final EditReviewFragment fragment;

    public UserReviewObserver(EditReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object object) {
        UserReviewItem item = (UserReviewItem) object;
        if (item != null){
            fragment.reviewItem = item;
            if (item.commented){
                // Built from the record's id, comment and score, the current user's id, name and
                // avatar, and the current time. The remaining arguments are fixed literals.
                BookReviewModel model = new BookReviewModel(
                        fragment.reviewItem.reviewId,
                        item.comment,
                        fragment.reviewItem.score,
                        System.currentTimeMillis(),
                        0,
                        0,
                        SharedState.getDefault().getUserId(),
                        SharedState.getDefault().getName(),
                        SharedState.getDefault().getAvatarId(),
                        true,
                        false,
                        0
                );
                fragment.review = model;
                // Shows the review read-only, or prefilled for editing when editing is set.
                fragment.setupRatingView();
            }
        }
    }
}
