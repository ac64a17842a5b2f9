/*
 * Scroll listener for a horizontal LinearLayoutManager list that scales each visible item by its
 * distance from the list's left padding and snaps the largest item into place. onScrolled rescales
 * the children and records the position with the largest scale in snapPosition. Whenever that
 * position changes, it posts an ActionRunnable built from this listener. When scrolling goes idle,
 * onScrollStateChanged smooth-scrolls so the snapPosition item's left edge meets the left padding.
 * attachToRecyclerView stores the list and registers the listener; other layout managers and
 * vertical orientation are ignored.
 */
package com.draletro.reader.basic.widget;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.ranges.IntRange;
import kotlin.collections.IntIterator;

import app.scheduler.ActionRunnable;

public final class CarouselScaleListener extends androidx.recyclerview.widget.RecyclerView.OnScrollListener {
    public final int viewportWidth;
    public final float minScale;
    public final Function1<Integer, Unit> onSnapCallback;
    /**
     * Starts at -1, meaning no item is chosen yet; it returns to -1 when no visible child view is
     * found.
     */
    public int snapPosition;
    public RecyclerView recyclerView;

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch(newState) {
            // 0 is SCROLL_STATE_IDLE, so snapping runs only after a drag or fling has stopped.
            case 0:
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager)layoutManager;
                    if (manager.getOrientation() == 0) {
                        int position = this.snapPosition;

                        View snapView = manager.findViewByPosition(position);
                        // If the snap item has no attached view, no snap scroll happens.
                        if (snapView != null) {
                            recyclerView.smoothScrollBy(snapView.getLeft() - recyclerView.getPaddingLeft(), 0);
                        }
                    }
                }
            default:
        }
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager)layoutManager;
            if (manager.getOrientation() == 0) {
                int paddingStart = Math.max(recyclerView.getPaddingLeft(), recyclerView.getPaddingStart());
                int first = manager.findFirstVisibleItemPosition();
                int last = manager.findLastVisibleItemPosition();
                int maxScalePosition = -1;
                Iterator iterator = new IntRange(first, last).iterator();
                float maxScale = 0.0F;

                while (iterator.hasNext()) {
                    int i = ((IntIterator) iterator).nextInt();
                    View child = manager.findViewByPosition(i);
                    if (child != null) {
                        int offset = child.getLeft() - paddingStart;
                        // Items right of the start edge shrink toward their right edge, items left
                        // of it shrink toward their left edge, and an exactly aligned item scales
                        // around its centre; pivot Y is the bottom in all cases.
                        if (offset > 0) {
                            child.setPivotX((float)child.getMeasuredWidth());
                        } else if (offset < 0) {
                            child.setPivotX(0.0F);
                        } else {
                            child.setPivotX((float)child.getMeasuredWidth() / 2.0F);
                        }

                        child.setPivotY((float)child.getMeasuredHeight());
                        // Scale falls linearly from 1 at offset 0 to minScale at one viewportWidth
                        // away. Example: minScale 0.8, viewportWidth 1000 and offset 250 give
                        // 0.2*750/1000+0.8 = 0.95. Offsets beyond the viewport drop below minScale
                        // and are clamped.
                        float scale = (1.0F - this.minScale) * (viewportWidth - Math.abs(offset)) / viewportWidth + this.minScale;
                        float clamped;
                        if (scale > 1.0F) {
                            clamped = 1.0F;
                        } else if (scale < this.minScale) {
                            clamped = this.minScale;
                        } else {
                            clamped = scale;
                        }

                        child.setScaleX(clamped);
                        child.setScaleY(clamped);
                        // The strict comparison keeps the lowest position when scales tie.
                        if (clamped > maxScale) {
                            maxScalePosition = i;
                            maxScale = clamped;
                        }
                    }
                }

                if (this.snapPosition != maxScalePosition) {
                    this.snapPosition = maxScalePosition;
                    recyclerView.post(new ActionRunnable(this));
                }
            }
        }

    }

    public final void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(this);
    }

    public CarouselScaleListener(int viewportWidth,
                                 float minScale,
                                 Function1<? super Integer, Unit> onSnapCallback) {
        this.viewportWidth = viewportWidth;
        this.minScale = minScale;
        this.onSnapCallback = (Function1<Integer, Unit>) onSnapCallback;
        this.snapPosition = -1;
    }
}
