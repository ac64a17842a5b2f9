/*
 * Reserves space below every adapter item except the last one and paints a solid bar into that
 * space. getItemOffsets adds dividerHeight pixels of bottom offset to each item, and onDraw walks
 * the attached children and fills a rectangle that ends at each child's decorated bottom, so both
 * methods must skip the same position. The Paint is built once in the constructor and reused on
 * every draw.
 */
package app.booklist;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;

import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

public final class ItemDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Height in pixels used both as the bottom offset and as the painted bar's height, so the bar
     * fills exactly the reserved gap.
     */
    public final int dividerHeight;
    public final float leftInset;
    public final float rightInset;
    public final Paint paint;

    public ItemDividerDecoration(
            int dividerHeight,
            int color,
            float leftInset,
            float rightInset
    ) {
        this.dividerHeight = dividerHeight;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        // The Paint is set up once here so that onDraw allocates nothing per frame; only its color
        // comes from the caller.
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setSubpixelText(true);
        this.paint.setDither(true);
        this.paint.setColor(color);
    }

    public ItemDividerDecoration(int dividerHeight, int color) {
        this(dividerHeight, color, 0.0F, 0.0F);
    }

    // Bits 4 and 8 of the mask make the left and right insets fall back to zero.
    public ItemDividerDecoration(
            int dividerHeight,
            int color,
            float leftInset,
            float rightInset,
            int defaultsMask
    ) {
        // For example, mask 4 with insets 16 and 24 gives 0 and 24, and mask 12 zeroes both; other
        // bits have no effect.
        this(dividerHeight, color, (defaultsMask & 4) != 0 ? 0.0F : leftInset, (defaultsMask & 8) != 0 ? 0.0F : rightInset);
    }

    @Override
    public void getItemOffsets(
            Rect outRect,
            View view,
            RecyclerView parent,
            RecyclerView.State state
    ) {
        // With no adapter the count stays zero, and the early return leaves outRect as
        // RecyclerView passed it in.
        int itemCount = 0;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            itemCount = adapter.getItemCount();
        }

        if (itemCount <= 0) {
            return;
        }

        int itemPosition = parent.getChildAdapterPosition(view);
        // A child being removed reports RecyclerView.NO_POSITION (-1), which never equals
        // itemCount - 1 here, so it keeps the divider offset.
        if (itemPosition == itemCount - 1) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(
            Canvas c,
            RecyclerView parent,
            RecyclerView.State state
    ) {
        c.save();

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        int childCount = parent.getChildCount();
        int itemCount = 0;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            itemCount = adapter.getItemCount();
        }

        if (childCount <= 0 || itemCount <= 0) {
            return;
        }

        // Only the child views currently laid out are visited, not every adapter item, so drawing
        // cost follows the visible rows.
        Iterator iterator = RangesKt.until(0, childCount).iterator();
        while (iterator.hasNext()) {
            View child = parent.getChildAt(((IntIterator) iterator).nextInt());
            int itemPosition = parent.getChildAdapterPosition(child);
            // The last item is skipped, matching its zero offset above. The rect is dividerHeight
            // tall and ends at the child's decorated bottom. Horizontally it spans the insets,
            // so a width of 1080 with insets 16 and 24 gives x from 16 to 1056.
            if (itemPosition != itemCount - 1) {
                // getDecoratedBottom includes the bottom offset from getItemOffsets, so bottom
                // minus dividerHeight is the top edge of the reserved gap.
                float bottom = layoutManager.getDecoratedBottom(child);
                c.drawRect(leftInset, bottom - dividerHeight, parent.getMeasuredWidth() - rightInset, bottom, paint);
            }
        }

        c.restore();
    }
}
