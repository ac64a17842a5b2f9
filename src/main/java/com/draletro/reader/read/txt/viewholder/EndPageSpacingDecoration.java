/*
 * Adds horizontal gaps between items of a fixed-column grid and no vertical offset. The first
 * column gets a right gap, the last column a left gap, and middle columns half the gap on each
 * side.
 */
package com.draletro.reader.read.txt.viewholder;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class EndPageSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;
    public final int spacing;

    public EndPageSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter or no items, the offsets are left untouched.
        if ((adapter != null ? adapter.getItemCount() : 0) <= 0) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        int left = 0;
        int right = 0;
        int span = this.spanCount;
        // The column is the position modulo span. With span 4 and spacing 22, columns 0 to 3 get
        // left/right gaps of 0/22, 11/11, 11/11 and 22/0.
        int column = position % span;
        if (column == 0) {
            left = 0;
            right = this.spacing;
        } else if (column == span - 1) {
            left = this.spacing;
        } else {
            left = this.spacing / 2;
            right = left;
        }
        outRect.set(left, 0, right, 0);
    }
}
