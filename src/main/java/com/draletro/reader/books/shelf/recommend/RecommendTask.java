/*
 * Runs a numbered action against a ShelfRecommendViewHolder's carousel listener; only action 0
 * does anything and other codes are ignored.
 */
package com.draletro.reader.books.shelf.recommend;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.basic.widget.CarouselScaleListener;

public final class RecommendTask implements Runnable {

    public final int action;

    public final ShelfRecommendViewHolder owner;

    public RecommendTask(ShelfRecommendViewHolder owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                //重置吸附位置并滚动回起点
                CarouselScaleListener carouselScaleListener = owner.snapHelper;
                // Clears the snap position to -1, then calls onScrolled with zero deltas so the
                // listener runs its scroll handling without movement; with no RecyclerView only
                // the reset happens.
                carouselScaleListener.snapPosition = -1;
                RecyclerView recyclerView = carouselScaleListener.recyclerView;
                if (recyclerView != null) {
                    carouselScaleListener.onScrolled(recyclerView, 0, 0);
                }
                break;
            default:
                break;
        }
    }
}
