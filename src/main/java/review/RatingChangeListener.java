/*
 * Forwards every rating change, whether from the user or set in code, to the fragment so it
 * re-evaluates submitting.
 */
package review;

import android.widget.RatingBar;

/**
 * Rechecks the submit state whenever the stars change.
 */
public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final EditReviewFragment fragment;

    public RatingChangeListener(EditReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        fragment.refreshSubmitState();
    }
}
