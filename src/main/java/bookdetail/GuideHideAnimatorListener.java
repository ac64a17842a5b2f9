/*
 * Completes hiding the rate guide when its animation ends. It clears the view's animation, sets
 * the view to gone and sets the holder's guideAnimating flag back to false.
 */
package bookdetail;

import android.animation.Animator;
import android.view.View;

import app.animation.AnimatorEndListener;

public class GuideHideAnimatorListener extends AnimatorEndListener {
    public final RatingViewHolder holder;

    public GuideHideAnimatorListener(RatingViewHolder ratingViewHolder) {
        this.holder = ratingViewHolder;
    }

    @Override // app.animation.AnimatorEndListener, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        this.holder.rateGuideView.clearAnimation();
        this.holder.rateGuideView.setVisibility(View.GONE);
        this.holder.guideAnimating = false;
    }
}
