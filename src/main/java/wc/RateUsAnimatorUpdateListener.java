/*
 * Copies each animated value into the fragment's rating bar as progress, skipping frames once
 * onDestroyView has cleared the views; the animator must produce Integer values for the cast.
 */
package wc;

import android.animation.ValueAnimator;

/**
 * Listener for the Rate Us Dialog star animations.
 */
public class RateUsAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final public RateUsDialogFragment fragment;

    public RateUsAnimatorUpdateListener(RateUsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    final public void onAnimationUpdate(ValueAnimator animation) {
        if (null != fragment.animationView && null != fragment.ratingBar) {
            fragment.ratingBar.setProgress((Integer) animation.getAnimatedValue());
        }
    }
}
