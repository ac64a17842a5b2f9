/*
 * Handles the start and end of the rate-us dialog's star hint animation, using the views stored in
 * RateUsDialogFragment. On start, the hint view is shown. On end, after a 500 ms delay, the rating
 * bar is cleared and made interactive, the hint view is hidden, and animationFinished is set; the
 * dialog's rating listener checks that flag before acting.
 */
package wc;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RatingBar;

/**
 * Listener for the Rate Us Dialog Star Animation
 */
public class RateUsAnimationListener implements Animation.AnimationListener {

    final public RateUsDialogFragment fragment;
    final public TranslateAnimation translateAnimation;

    public RateUsAnimationListener(RateUsDialogFragment fragment, TranslateAnimation translateAnimation) {
        this.fragment = fragment;
        this.translateAnimation = translateAnimation;
    }

    @Override
    final public void onAnimationEnd(Animation animation) {
        if (null != fragment.animationView) {
            RatingBar ratingBar = fragment.ratingBar;

            if (null != ratingBar) {
                // Both fields are checked again inside the delayed task, because onDestroyView may
                // null them during the 500 ms wait.
                ratingBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != fragment.animationView) {
                            RatingBar ratingBar = fragment.ratingBar;

                            if (null != ratingBar) {
                                // Progress is reset before the flag is set, so the demo progress
                                // left by the animator is never treated as a user rating.
                                ratingBar.setProgress(0);
                                translateAnimation.cancel();
                                fragment.animationFinished = true;
                                fragment.animationView.setVisibility(View.GONE);
                                fragment.ratingBar.setIsIndicator(false);
                            }
                        }
                    }
                }, 500);
            }
        }
    }

    @Override
    final public void onAnimationRepeat(Animation animation) {
    }

    @Override
    final public void onAnimationStart(Animation animation) {
        View view = fragment.animationView;

        if (null != view) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
