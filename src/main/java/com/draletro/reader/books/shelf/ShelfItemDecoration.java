/*
 * Sets the spacing around each shelf cell: ordinary cells get half of 14dp on each side, 10dp
 * above and 12dp below, while the view tagged "recommend" is pushed 9dp outward on both sides.
 */
package com.draletro.reader.books.shelf;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ref.DensityUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ShelfItemDecoration extends RecyclerView.ItemDecoration {

    public final int horizontalSpacing = DensityUtils.dpToPx(14);

    public final int topSpacing = DensityUtils.dpToPx(10);
    public final int bottomSpacing = DensityUtils.dpToPx(12);

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        if (Intrinsics.areEqual("recommend", view.getTag())) {
            int dpToPx = DensityUtils.dpToPx(-9);
            // Top spacing is added only once the recommend view has a measured height above zero.
            if (view.getMeasuredHeight() > 0) {
                rect.set(dpToPx, this.topSpacing, dpToPx, 0);
            } else {
                rect.set(dpToPx, 0, dpToPx, 0);
            }
        } else {
            int horizontal = this.horizontalSpacing;
            // Two neighbouring cells together leave 14dp between them; integer halving drops one
            // pixel when the pixel value is odd.
            rect.set(horizontal / 2, this.topSpacing, horizontal / 2, bottomSpacing);
        }
    }
}
