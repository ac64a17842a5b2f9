/*
 * Animator listener that invalidates its Slider when an animation ends, so the view redraws in its
 * final state; start, cancel and repeat events are ignored.
 */
package com.draletro.reader.basic.widget;

import android.animation.Animator;

/**
 * 动画结束时重绘 Slider
 */
public final class SliderAnimatorListener implements Animator.AnimatorListener {
    public final Slider slider;

    public void onAnimationEnd(Animator animator) {
        slider.invalidate();
    }

    public void onAnimationStart(Animator animator) {
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public SliderAnimatorListener(Slider slider) {
        this.slider = slider;
    }
}
