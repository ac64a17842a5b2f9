package com.draletro.reader.books.lighthouse.basic.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.draletro.reader.books.R;

/**
 * A thin progress line: the part of its width given by the progress (0 to 100) is drawn in the
 * accent colour.
 */
public class LineView extends View {
    private final Paint paint = new Paint();
    private int progress;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.color_ea9920));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }

    /**
     * Progress given as a float, as the animated line sends it; the fraction is dropped.
     */
    public void setProgress(float progress) {
        setProgress((int) progress);
    }
}
