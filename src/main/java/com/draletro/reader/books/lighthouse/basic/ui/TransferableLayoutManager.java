/*
 * Horizontal, single-row layout manager that places fixed-width items side by side from one long
 * scrollOffset and lets subclasses scale each child as it is placed. Both layout and horizontal
 * scrolling run through fillAndScroll. It scraps all views, clamps the offset, lays out only the
 * items overlapping the visible width, and recycles the leftovers. Subclasses hook in through
 * beforeLayout, once per pass, and scaleChild, once per placed child.
 */
package com.draletro.reader.books.lighthouse.basic.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class TransferableLayoutManager extends CustomExposeLayoutManager {

    /**
     * Width of one item including margins. It is measured from position 0 only while it holds -1.
     * Any other value, including the field's default of 0, is used as the item width as it stands.
     */
    public int itemSize;
    /**
     * Pixels scrolled from the left edge, clamped in fillAndScroll. Animators write it directly
     * and then request a layout.
     */
    public long scrollOffset;

    public abstract void scaleChild(int position, View child, int left, int top, int right, int bottom, int w);

    public void beforeLayout() {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no children there is nothing to scroll, and returning 0 tells RecyclerView that no
        // distance was consumed.
        if (dx == 0 || getChildCount() == 0) {
            return 0;
        }
        return fillAndScroll(recycler, state, dx);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }

        detachAndScrapAttachedViews(recycler);
        fillAndScroll(recycler, state, 0);
    }

    public final int fillAndScroll(RecyclerView.Recycler recycler, RecyclerView.State state, int dx) {
        // On the scroll path the views are still attached at this point, so they are scrapped here
        // before the pass re-adds what is visible.
        detachAndScrapAttachedViews(recycler);
        beforeLayout();

        if (itemSize == -1) {
            View child = recycler.getViewForPosition(0);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            itemSize = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
        }

        // Clamping example: 10 items of 200 px, no padding and width 1080 give maxOffset 2000 -
        // 1080 = 920, so any larger offset is pinned at 920.
        scrollOffset += dx;
        if (scrollOffset < 0) {
            scrollOffset = 0;
            // At either edge dx becomes 0, reporting no consumed distance even for a move that
            // partly reached the edge.
            dx = 0;
        }

        float horizontalOffset = getItemCount() * itemSize + getPaddingLeft();
        float maxOffset = horizontalOffset + getPaddingRight() - getWidth();
        // If the items are narrower than the view, maxOffset is negative. For example, 3 × 200 -
        // 1080 = -480 sets scrollOffset to -480, so the first item starts at x = 480.
        if (scrollOffset >= maxOffset) {
            scrollOffset = (long) maxOffset;
            dx = 0;
        }

        float start = -scrollOffset;

        // 从第一个可见位置开始依次布局，直到填满可用宽度
        int index = 0;
        int i = 0;
        do {
            // Items lying wholly left of the view (right edge at or before 0) are skipped without
            // creating a view. The first item that is placed sets startPosition.
            if (!(itemSize + start <= 0)) {
                if (index == 0) {
                    startPosition = i;
                }

                View child = recycler.getViewForPosition(i);
                addView(child);
                measureChildWithMargins(child, 0, 0);

                int l = (int) (start);
                int t = 0;
                // r is the left edge plus the child's decorated width and horizontal margins. t is
                // 0, so every item is aligned to the top.
                int r = getDecoratedMeasuredWidth(child) + ((RecyclerView.LayoutParams) child.getLayoutParams()).leftMargin + ((RecyclerView.LayoutParams) (child.getLayoutParams())).rightMargin + l;
                int b = t + getDecoratedMeasuredHeight(child) + ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin + ((RecyclerView.LayoutParams) (child.getLayoutParams())).bottomMargin;
                // scaleChild runs before layoutDecoratedWithMargins and receives itemSize as w,
                // not the child's own width.
                scaleChild(i, child, l, t, r, b, itemSize);
                layoutDecoratedWithMargins(child, l, t, r, b);

                index++;
            }
            start += itemSize;
            endPosition = i;
            i++;
        } while (start < getWidth() - getPaddingRight() && i < getItemCount());

        // Views scrapped at the start of the pass and not reused are removed and recycled here.
        List<RecyclerView.ViewHolder> scrap = recycler.getScrapList();
        for (int j = scrap.size() - 1; j >= 0; j--) {
            RecyclerView.ViewHolder holder = scrap.get(j);
            removeAndRecycleView(holder.itemView, recycler);
        }

        return dx;
    }
}
