/*
 * Turns each animation frame's progress into offsets on the slider, so the highlight shrinks its
 * gap from the previous slot's left edge and width to zero.
 */
package com.draletro.reader.basic.widget

import android.animation.ValueAnimator

class SliderUpdateListener(
    private val slider:Slider,
    private val widthFrom:Float,
    private val widthTo:Float,
    private val leftFrom:Float,
    private val leftTo:Float,
    ) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Example: widthFrom 60, widthTo 80 and progress 0.25 give 0.75 × (−20) = −15, so the
        // drawn width is 65.
        slider.widthAnimOffset = (1 - animation.animatedValue as Float) * (widthFrom - widthTo)
        slider.leftAnimOffset = (1 - animation.animatedValue as Float) * (leftFrom - leftTo)
        slider.invalidate()
    }

}
