/*
 * Draws an 8 dp vertical divider strip to the right of each visible item, except the last adapter
 * item, in a night or day colour taken from the shared page config. onDraw recolours the single
 * paint on each pass. It then walks the attached children and paints each strip from the top of
 * the list down to that child's bottom edge.
 */
package app.reader.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import kotlin.ranges.RangesKt;
import app.ref.DensityUtils;
import app.reader.chapter.PageConfig;

import com.draletro.reader.books.R;

import java.util.Iterator;
import kotlin.collections.IntIterator;


public final class VerticalDividerDecoration extends RecyclerView.ItemDecoration {
    public final Context context;
    public final Paint paint;
    public final PageConfig config;
    public final int dividerWidth;
    public VerticalDividerDecoration(Context context, PageConfig pageConfig) {
        this.context = context;
        this.config = pageConfig;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setDither(true);
        this.paint = paint;
        this.dividerWidth = DensityUtils.dpToPx(8);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        canvas.save();
        Paint paint;
        Context ctx;
        int idRes;
        // The colour is resolved on every draw, so a config change shows on the next redraw.
        if (this.config.isNightMode) {
            paint = this.paint;
            ctx = this.context;
            idRes = R.color.color_0df8f8f8;
        } else {
            paint = this.paint;
            ctx = this.context;
            idRes = R.color.color_f8f8f8;
        }
        paint.setColor(ContextCompat.getColor(ctx, idRes));
        int childCount = recyclerView.getChildCount();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        final int itemCount = adapter != null ? adapter.getItemCount() : 0;
        // With no children, or with an empty or missing adapter, nothing is drawn. With an
        // itemCount of 5, position 4 gets no strip.
        if (childCount > 0 && itemCount > 0) {
            Iterator iterator = RangesKt.until(0, childCount).iterator();
            while (iterator.hasNext()) {
                final View childAt = recyclerView.getChildAt(((IntIterator) iterator).nextInt());
                final int position = recyclerView.getChildAdapterPosition(childAt);
                // no divider after the last item
                if (position != itemCount - 1) {
                    // This uses the child's layout edge, not its decorated bounds. No item offsets
                    // are reserved and the strip is painted beneath item views, so it shows only
                    // where they leave a gap.
                    float right = childAt.getRight();
                    canvas.drawRect(right, 0.0f, right + this.dividerWidth, childAt.getBottom(), this.paint);
                }
            }
            canvas.restore();
        }
    }
}
