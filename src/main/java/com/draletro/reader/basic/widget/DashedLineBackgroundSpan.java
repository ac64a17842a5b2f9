/*
 * Line background span that draws one dashed stroke under every line of the text it covers. It
 * uses its own stroke paint, which is built once in the constructor.
 */
package com.draletro.reader.basic.widget;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * 在每行文字下方绘制虚线
 */
public class DashedLineBackgroundSpan implements LineBackgroundSpan {
    public Paint paint;

    public int offset;

    public DashedLineBackgroundSpan(int dashGap,
                                    int dashWidth,
                                    int color,
                                    int strokeWidth) {
        offset = strokeWidth;
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The interval array is {dash, gap} with phase 0, so each line starts with a full dash.
        paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));
    }

    @Override
    public void drawBackground(Canvas c,
                               Paint p,
                               int left,
                               int right,
                               int top,
                               int baseline,
                               int bottom,
                               CharSequence text,
                               int start,
                               int end,
                               int lineNumber) {
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        // The y position is the baseline plus the text paint's font bottom plus the stroke width,
        // which keeps the dash below descenders. Example: baseline 50, bottom 8.5 and stroke 2
        // give y 60.5.
        c.drawLine(left, baseline + fontMetrics.bottom + offset, right, baseline + fontMetrics.bottom + offset, paint);
    }
}
