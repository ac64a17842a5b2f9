/*
 * Gives every grid item 16dp of left spacing, 12dp right and 20dp bottom, and adds 25dp of top
 * spacing above only the adapter's first item.
 */
package com.draletro.reader.books.lighthouse.search;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.AppServices;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires items laid out by a GridLayoutManager.
        androidx.recyclerview.widget.GridLayoutManager.LayoutParams layoutParams = (androidx.recyclerview.widget.GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = layoutParams.getSpanIndex();
        // Zeroing the rect first means the top offset stays 0 for every item except position 0.
        outRect.set(0, 0, 0, 0);
        // Only the first item gets top spacing
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = (int) AppServices.dpToPx(25);
        }

        outRect.left = (int) AppServices.dpToPx(16);
        outRect.right = (int) AppServices.dpToPx(12);
        outRect.bottom = (int) AppServices.dpToPx(20);
    }
}
