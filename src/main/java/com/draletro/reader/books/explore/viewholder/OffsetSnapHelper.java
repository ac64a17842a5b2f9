/*
 * Pager snapping for the custom ranking carousel, with the final distance shifted by the host
 * adapter's sideMargin.
 */
package com.draletro.reader.books.explore.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

// 吸附距离额外加上适配器的间距
public final class OffsetSnapHelper extends PagerSnapHelper {

    public final CustomRankingViewHolder host;

    public OffsetSnapHelper(CustomRankingViewHolder host) {
        this.host = host;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] distances = super.calculateDistanceToFinalSnap(layoutManager, targetView);
        // Only the horizontal distance changes: a base distance of 120 with a sideMargin of 16
        // gives 136.
        distances[0] += host.adapter.sideMargin;
        return distances;
    }
}
