/*
 * Draws a centred horizontal row of round dots, one for each item in the attached RecyclerView
 * adapter, with the dot at currentIndex in opaque white and the others in translucent white.
 * onMeasure asks for exactly enough room for the dots plus padding unless the parent fixes a size.
 * onSizeChanged stores the final size and redraws, and onDraw places the dots around the
 * horizontal centre using that stored size. The adapter and currentIndex are public fields that
 * callers set directly.
 */
package com.draletro.reader.basic.widget.vp2looper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppHelpers;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import java.util.Iterator;

import kotlin.collections.IntIterator;

import kotlin.ranges.RangesKt;

public final class LoopViewPagerIndicator extends View {

    /**
     * Dot diameter in pixels (6dp); circles are drawn with half of this as the radius.
     */
    public final float dotSize;

    /**
     * Gap in pixels (8dp) between the edges of neighbouring dots.
     */
    public final int spacing;
    public final Paint paint;
    public final int inactiveColor;
    public final int activeColor;

    public RecyclerView.Adapter<?> adapter;
    /**
     * -1 matches no dot, because drawn indices start at 0, so every dot stays inactive until a
     * caller sets this.
     */
    public int currentIndex = -1;
    /**
     * Width and height come from onSizeChanged; onDraw draws nothing while either is still 0.
     */
    public int width;
    public int height;

    public LoopViewPagerIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopViewPagerIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LoopViewPagerIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        spacing = AppHelpers.dpToPx(8, LightHouseApp.instance);
        dotSize = AppHelpers.dpToPxFloat(6, LightHouseApp.instance);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setDither(true);
        this.paint = paint;
        // The 0x66 alpha makes inactive dots translucent white.
        inactiveColor = Color.parseColor("#66ffffff");
        activeColor = Color.parseColor("#ffffff");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = adapter != null ? adapter.getItemCount() : 0;
        // A single page, or no adapter, draws no indicator at all.
        if (count <= 1 || width <= 0 || height <= 0) { return; }
        int hWidth = width / 2;
        // start is the index that sits at the centre. For count 4, start is 1.5, so indices 0..3
        // give offsets -1.5..1.5 step widths from hWidth, which is symmetric.
        float start = 1f * count / 2 - 0.5f;
        float y = 1f * height / 2;
        Iterator iterator = RangesKt.until(0, count).iterator();
        while (iterator.hasNext()) {
            int i = ((IntIterator) iterator).nextInt();
            paint.setColor(i == currentIndex ? activeColor : inactiveColor);
            float x = hWidth + (dotSize + spacing) * (i - start);
            if (canvas != null) {
                canvas.drawCircle(x, y, dotSize / 2, paint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = adapter != null ? adapter.getItemCount() : 0;
        int contentWidth = count > 0 ? spacing * (count - 1) : 0;
        // Padding plus count dots plus count-1 gaps. For example, 3 dots need 3*dot + 2*spacing.
        // dotSize is cut to an int before multiplying.
        int expectWidth = getPaddingLeft() + getPaddingRight() + (int) dotSize * count + contentWidth;
        // Only an EXACTLY spec is kept; AT_MOST and UNSPECIFIED are both replaced by the desired
        // size.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(expectWidth, MeasureSpec.EXACTLY);
        }
        int expectHeight = getPaddingTop() + getPaddingBottom() + (int) dotSize;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(expectHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Stored for onDraw; invalidate redraws the dots at the new size.
        this.width = w;
        this.height = h;
        invalidate();
    }
}
