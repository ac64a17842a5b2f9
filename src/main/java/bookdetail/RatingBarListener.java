/*
 * Passes rating bar changes to the rating select listener only when the user made them and a
 * listener is set. Changes made from code, where fromUser is false, are ignored. The holder
 * argument is not stored.
 */
package bookdetail;

import android.widget.RatingBar;

public class RatingBarListener implements RatingBar.OnRatingBarChangeListener {
    public final RatingViewHolder.RatingSelectListener listener;

    public RatingBarListener(RatingViewHolder ratingViewHolder, RatingViewHolder.RatingSelectListener ratingSelectListener) {
        this.listener = ratingSelectListener;
    }

    @Override // android.widget.RatingBar.OnRatingBarChangeListener
    public void onRatingChanged(RatingBar ratingBar, float f, boolean z) {
        RatingViewHolder.RatingSelectListener ratingSelectListener;
        if (!z || (ratingSelectListener = this.listener) == null) {
            return;
        }
        ratingSelectListener.onRatingSelected(f);
    }
}
