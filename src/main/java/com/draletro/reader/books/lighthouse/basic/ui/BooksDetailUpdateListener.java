/*
 * Drives the centering animation. On each frame it copies the animated float into the manager's
 * scrollOffset, truncated to a long, and requests a layout so fillAndScroll repositions the items
 * at that offset.
 */
package com.draletro.reader.books.lighthouse.basic.ui;

import android.animation.ValueAnimator;

public class BooksDetailUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final BooksDetailLayoutManager manager;

    public BooksDetailUpdateListener(BooksDetailLayoutManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Float value = (Float) valueAnimator.getAnimatedValue();
        manager.scrollOffset = value.longValue();
        manager.requestLayout();
    }
}
