/*
 * Pads every RecyclerView child with DensityUtils.dpToPx(16) on the left and right and dpToPx(10)
 * above and below. Both values are computed once when the decoration is built.
 */
package com.draletro.reader.books.history;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import app.ref.DensityUtils;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int verticalSpacing = DensityUtils.dpToPx(10);
    public final int horizontalSpacing = DensityUtils.dpToPx(16);

    // The first item gets no top spacing.
    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(rect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        // Views with no adapter position (RecyclerView.NO_POSITION, -1) take the general case. Two
        // adjacent rows end up separated by twice the vertical value: the bottom of one plus the
        // top of the next.
        if (recyclerView.getChildAdapterPosition(view) == 0) {
            rect.set(this.horizontalSpacing, 0, this.horizontalSpacing, this.verticalSpacing);
            return;
        }
        int i = this.horizontalSpacing;
        int i2 = this.verticalSpacing;
        rect.set(i, i2, i, i2);
    }
}
