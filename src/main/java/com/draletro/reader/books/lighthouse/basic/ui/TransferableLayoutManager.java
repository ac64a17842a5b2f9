package com.draletro.reader.books.lighthouse.basic.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lays items in a row by scrollOffset. Every item is assumed to be itemSize wide. itemSize is
 * measured from position 0 only while it is -1.
 */
public abstract class TransferableLayoutManager extends CustomExposeLayoutManager {

    public int itemSize;
    public long scrollOffset;

    public abstract void scaleChild(int position, View child, int left, int top, int right, int bottom, int w);

    public void beforeLayout() {
    }

    @Override
    public RecyclerView.LayoutParams t() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean e() {
        return true;
    }

    /**
     * A zero dx returns at once without a fill pass.
     */
    @Override
    public int y0(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (dx == 0 || x() == 0) {
            return 0;
        }
        return fillAndScroll(recycler, state, dx);
    }

    @Override
    public void l0(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.b() == 0) {
            r0(recycler);
            return;
        }

        q(recycler);
        fillAndScroll(recycler, state, 0);
    }

    public final int fillAndScroll(RecyclerView.Recycler recycler, RecyclerView.State state, int dx) {
        q(recycler);
        beforeLayout();

        if (itemSize == -1) {
            View child = recycler.e(0);
            W(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            itemSize = D(child) + lp.leftMargin + lp.rightMargin;
        }

        // scrollOffset is clamped to the range 0 to maxOffset. Hitting either end makes the
        // returned dx 0.
        scrollOffset += dx;
        if (scrollOffset < 0) {
            scrollOffset = 0;
            dx = 0;
        }

        float horizontalOffset = H() * itemSize + M();
        float maxOffset = horizontalOffset + N() - n;
        if (scrollOffset >= maxOffset) {
            scrollOffset = (long) maxOffset;
            dx = 0;
        }

        // Item i starts at i * itemSize - scrollOffset. E.g. itemSize 200 and offset 450: items 0
        // and 1 end at or before 0 and are skipped, and item 2 is laid out at -50.
        float start = -scrollOffset;

        // 从第一个可见位置开始依次布局，直到填满可用宽度
        int index = 0;
        int i = 0;
        do {
            if (!(itemSize + start <= 0)) {
                if (index == 0) {
                    startPosition = i;
                }

                View child = recycler.e(i);
                b(child);
                W(child, 0, 0);

                int l = (int) (start);
                int t = 0;
                int r = D(child) + ((RecyclerView.LayoutParams) child.getLayoutParams()).leftMargin + ((RecyclerView.LayoutParams) (child.getLayoutParams())).rightMargin + l;
                int b = t + C(child) + ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin + ((RecyclerView.LayoutParams) (child.getLayoutParams())).bottomMargin;
                scaleChild(i, child, l, t, r, b, itemSize);
                V(child, l, t, r, b);

                index++;
            }
            // Advances by itemSize, not by the child's own width, so wider or narrower children
            // would overlap or leave gaps.
            start += itemSize;
            endPosition = i;
            i++;
        } while (start < n - N());

        List<RecyclerView.ViewHolder> scrap = recycler.d;
        for (int j = 0; j < scrap.size(); j++) {
            RecyclerView.ViewHolder holder = scrap.get(j);
            t0(holder.a_5, recycler);
        }

        return dx;
    }
}
