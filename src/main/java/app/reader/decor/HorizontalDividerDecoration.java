/*
 * Draws an 8 dp horizontal divider strip under each visible reader list item, except detail rows
 * and the last adapter item, in a night or day colour. The constructor builds one antialiased
 * paint. onDraw recolours that paint on each pass from the shared page config. It then walks the
 * attached children and paints a strip across the list's full measured width at each child's
 * decorated bottom.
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
import com.draletro.reader.read.txt.viewholder.DetailViewHolder;

import java.util.Iterator;
import kotlin.collections.IntIterator;


public final class HorizontalDividerDecoration extends RecyclerView.ItemDecoration {
    public final Context context;
    public final int dividerWidth;
    public final Paint paint;
    public final PageConfig config;
    public HorizontalDividerDecoration(Context context, PageConfig pageConfig) {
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
        // isNightMode is read on every draw, so a change to the config shows on the next redraw
        // without rebuilding the decoration.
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
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Without a layout manager the decorated bottoms cannot be read, so nothing is drawn.
        if (layoutManager == null) return;
        final int childCount = recyclerView.getChildCount();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        final int itemCount = adapter != null ? adapter.getItemCount() : 0;
        // Only attached children are walked. With an itemCount of 10, the child at adapter
        // position 9 is skipped.
        if (childCount > 0 && itemCount > 0) {
            Iterator iterator = RangesKt.until(0, childCount).iterator();
            while (iterator.hasNext()) {
                View childAt = recyclerView.getChildAt(((IntIterator) iterator).nextInt());
                final RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childAt);
                final int position = recyclerView.getChildAdapterPosition(childAt);
                // detail rows and the last item get no divider
                if (!(viewHolder instanceof DetailViewHolder) && position != itemCount - 1) {
                    // The strip starts at the child's decorated bottom and spans the
                    // RecyclerView's measured width.
                    float top = layoutManager.getDecoratedBottom(childAt);
                    // getItemOffsets is not overridden, so no space is reserved. onDraw paints
                    // beneath item views, and the strip shows only where no child covers it.
                    canvas.drawRect(0.0f, top, recyclerView.getMeasuredWidth(), top + this.dividerWidth, this.paint);
                }
            }
            canvas.restore();
        }
    }
}
