/*
 * Horizontal carousel for book details. Items are scaled by their distance from the view's center,
 * and when scrolling stops the scroll offset is animated so the centered item sits in the middle.
 * scaleChild records the centered position during each layout pass, and onScrollStateChanged uses
 * it on idle. BooksDetailUpdateListener then writes each animated offset back into scrollOffset
 * and triggers a relayout.
 */
package com.draletro.reader.books.lighthouse.basic.ui;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BooksDetailLayoutManager extends TransferableLayoutManager {
    public ValueAnimator animator;
    /**
     * Position of the first laid-out item whose span covers the horizontal midpoint in the latest
     * pass, or NO_POSITION if no item did.
     */
    public int centerPosition;
    public int lastCenterPosition;

    /**
     * Cleared before each pass so scaleChild records the first child whose span contains getWidth() / 2.
     */
    @Override
    public void beforeLayout() {
        centerPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public void scaleChild(int position, View child, int left, int top, int right, int bottom, int w) {
        if (centerPosition == RecyclerView.NO_POSITION) {
            if (left < getWidth() / 2 && getWidth() / 2 < right) {
                centerPosition = position;
            }
        }

        // 计算中心点，对中心点的item进行等比缩放
        boolean isCenter = left + w / 2 < getWidth() / 2 + w && left + w / 2 > getWidth() / 2 - w;
        // Scale falls linearly from 1 at the exact center to 0.8 when the item's center is one
        // item width away. For example, w 200, width 1080 and item center 640 give 0.2 / 200 ×
        // -100 + 1 = 0.9.
        float scale = isCenter ? (1 - 0.8f) / w * -Math.abs(left + w / 2 - getWidth() / 2) + 1 : 0.8f;
        child.setScaleX(scale);
        child.setScaleY(scale);
    }

    public void cancelAnimation() {
        // A started but not yet running animator is also cancelled, so no queued animation can
        // fight a new one.
        if (animator != null && (animator.isStarted() || animator.isRunning())) {
            animator.cancel();
        }
    }

    public void animateScrollTo(long start, long end) {
        cancelAnimation();

        animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new BooksDetailUpdateListener(this));
        animator.start();
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                // A new drag stops any running centering animation, so the finger and the animator
                // do not both move scrollOffset.
                cancelAnimation();
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                // 滚动后执行动画居中
                if (centerPosition != RecyclerView.NO_POSITION && itemSize > 0) {
                    // Target offset example: centerPosition 3, itemSize 200, width 1080 gives 600 +
                    // 100 - 540 = 160.
                    animateScrollTo(scrollOffset, centerPosition * itemSize + itemSize / 2 - getWidth() / 2);
                }
                lastCenterPosition = centerPosition;
                break;
        }
    }
}
