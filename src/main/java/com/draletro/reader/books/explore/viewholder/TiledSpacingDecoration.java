/*
 * Spaces a four-column grid. The first column gets the full gap on its right, the last the full
 * gap on its left, and the middle two half on each side. All rows but the last get bottomSpacing.
 */
package com.draletro.reader.books.explore.viewholder;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class TiledSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;
    public final int bottomSpacing;

    public TiledSpacingDecoration(int space, int bottomSpace) {
        this.spacing = space;
        this.bottomSpacing = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = (adapter != null) ? adapter.getItemCount() : 0;
        if (count <= 0) {
            return;
        }
        // With 10 items there are ceil(10/4) = 3 rows. Item 9 is in row 2, column 1, so with
        // spacing 8 it gets 4 left, 4 right and no bottom gap. Item 3 in column 3 gets 8 left and
        // 0 right.
        int maxBottom = (int) Math.ceil(count * 1.0f / 4);
        int index = parent.getChildAdapterPosition(view);
        int row = index / 4;
        int column = index % 4;
        int s = 0;
        if (column != 0) {
            s = spacing;
            if (column != 3) {
                s = s / 2;
            }
        }
        outRect.set(s, 0, (column == 0) ? spacing : ((column != 3) ? (spacing / 2) : 0),
                (row == maxBottom - 1) ? 0 : bottomSpacing);
    }
}
