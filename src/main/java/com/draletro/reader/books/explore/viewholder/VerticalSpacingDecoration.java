/*
 * Adds spacing below every item of a vertical list except the last.
 */
package com.draletro.reader.books.explore.viewholder;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    public VerticalSpacingDecoration(int space) {
        this.spacing = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = (adapter != null) ? adapter.getItemCount() : 0;
        if (count <= 0) {
            return;
        }
        int pos = parent.getChildAdapterPosition(view);
        // With 5 items and spacing 12, positions 0 to 3 get 12 pixels below and position 4 gets
        // none.
        outRect.set(0, 0, 0, (pos == count - 1) ? 0 : spacing);
    }
}
