/*
 * A text view that draws its own text first, then hands the same canvas to each registered
 * DrawListener in list order so they can paint on top.
 */
package com.draletro.reader.basic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class TabTextView extends AppCompatTextView {
    /**
     * Callers edit this list directly; a change does not redraw by itself, and listeners must not
     * change it during onDrawOverlay, since the loop's iterator would throw.
     */
    public final List<DrawListener> drawListeners = new ArrayList<>();

    public interface DrawListener {
        void onDrawOverlay(TabTextView tabView, Canvas c);
    }

    public TabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        for (DrawListener drawListener : drawListeners) {
            drawListener.onDrawOverlay(this, canvas);
        }
    }
}
