/*
 * Spaces a three-column grid so each column's horizontal insets add up to one spacing; every row
 * but the last gets bottomSpacing below it.
 */
package com.draletro.reader.books.explore.viewholder;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HotGenresSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;
    public final int bottomSpacing;

    public HotGenresSpacingDecoration(int space, int bottomSpace) {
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
        // With spacing 8 and 7 items there are ceil(7/3) = 3 rows. Item 4 is in row 1, column 1,
        // and gets 4 left, 4 right and bottomSpacing below. Item 6 is in row 2, column 0, and gets
        // 0 left, 8 right and no bottom gap.
        int maxBottom = (int) Math.ceil(count * 1.0f / 3);
        int index = parent.getChildAdapterPosition(view);
        int row = index / 3;
        int column = index % 3;
        int s = 0;
        if (column != 0) {
            s = spacing;
            if (column != 2) {
                s = s / 2;
            }
        }
        outRect.set(s, 0, (column == 0) ? spacing : ((column != 2) ? (spacing / 2) : 0),
                (row == maxBottom - 1) ? 0 : bottomSpacing);
    }
}
