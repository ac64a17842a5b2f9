/*
 * Inline drawable span that rests the image's bottom edge on the font's bottom line instead of on
 * the baseline. The constructor loads the drawable once and caches its intrinsic size. getSize
 * reports that width and raises the line's ascent and top so a tall image fits. draw recomputes
 * the bounds at the pen position on every pass.
 */
package com.draletro.reader.basic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * 图片底部与字体 bottom 对齐的 ImageSpan 实现
 */
public class BaselineImageSpan extends DynamicDrawableSpan {
    public Drawable drawable;

    public int drawableWidth;

    public int drawableHeight;

    public BaselineImageSpan(Context context,
                             int resId) {
        super(DynamicDrawableSpan.ALIGN_BASELINE);
        drawable = context.getDrawable(resId);
        if (drawable != null) {
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        }
    }

    @Override
    public void draw(Canvas canvas,
                     CharSequence text,
                     int start,
                     int end,
                     float x,
                     int top,
                     int y,
                     int bottom,
                     Paint paint) {
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        int transX = (int) x;
        int b = fontMetricsInt.bottom;
        // Bounds are reset on each draw because x and y change from line to line. Example: y=100,
        // font bottom 10 and height 40 give top 70 and bottom 110.
        drawable.setBounds(transX, y + b - drawableHeight, transX + drawableWidth, y + b);

        drawable.draw(canvas);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(Paint paint,
                       CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        if (drawable == null) {
            return 0;
        }
        if (fm != null) {
            // Descent and bottom stay as they are, and ascent and top move up by the image height
            // so the line is tall enough to hold it.
            fm.ascent = fm.descent - drawableHeight;
            fm.top = fm.bottom - drawableHeight;
        }
        return drawableWidth;
    }
}
