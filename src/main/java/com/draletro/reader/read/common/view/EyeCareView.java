/*
 * Draws a tinted overlay whose colour comes from a strength percent, and keeps one such overlay in
 * each activity window. show looks through the children of the decor FrameLayout for an existing
 * overlay and reuses it; if there is none, it adds a new match-parent overlay on top. hide sets
 * the first overlay it finds to GONE but does not remove it, so a later show reuses that overlay.
 * Nothing is drawn until percentToColor has set a colour and onSizeChanged has given the bounds a
 * size.
 */
package com.draletro.reader.read.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import attrs.EyeCareStyleable;

public class EyeCareView extends View {

    /**
     * Stays TRANSPARENT when the view is built without attributes, and onDraw then skips drawing
     * until a percent is set.
     */
    public int filterColor = Color.TRANSPARENT;
    public int cornerRadius = 0;
    /**
     * Empty until onSizeChanged sets it to the view's full size.
     */
    public RectF filterBounds = new RectF();
    public Paint filterPaint = new Paint();

    public EyeCareView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public EyeCareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public EyeCareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public static void hide(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) return;
        View decorView = window.getDecorView();
        if (decorView instanceof FrameLayout) {
            FrameLayout decor = (FrameLayout) decorView;
            int count = decor.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = decor.getChildAt(i);
                if (child instanceof EyeCareView) {
                    child.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    public static void show(Activity activity, int percent) {
        if (activity.isFinishing()) {
            return;
        }

        // The content view must already hold children, so calling this before setContentView()
        // throws; when the content view is not a ViewGroup, the check is skipped.
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView instanceof ViewGroup) {
            ViewGroup content = (ViewGroup) contentView;
            if (content.getChildCount() <= 0) {
                throw new IllegalStateException("Must invoke show after setContentView().");
            }
        }
        Window window = activity.getWindow();
        if (window == null) return;
        View decorView = window.getDecorView();
        // When the decor view is not a FrameLayout, nothing is shown.
        if (decorView instanceof FrameLayout) {
            FrameLayout decor = (FrameLayout) decorView;
            int count = decor.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = decor.getChildAt(i);
                if (child instanceof EyeCareView) {
                    EyeCareView view = (EyeCareView) child;
                    view.setBlueFilterPercent(percent);
                    view.setVisibility(View.VISIBLE);
                    return;
                }
            }
            // The new overlay is added last among the decor children, so it draws above the window
            // content.
            EyeCareView view = new EyeCareView(activity);
            view.setBlueFilterPercent(percent);
            decor.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }


    private void setBlueFilterPercent(int percent) {
        filterColor = percentToColor(percent);
        filterPaint.setColor(filterColor);
        invalidate();
    }

    // 将护眼强度（限制在 10~80）换算为滤镜颜色
    public final int percentToColor(int percent) {
        // Example: percent 40 gives rate 0.5 and argb(90, 105, 95, 30); percent 5 is clamped to
        // 10, giving rate 0.125 and argb(22, 176, 158, 52). Alpha is never below 22, so the result
        // is never TRANSPARENT.
        if (percent < 10) {
            percent = 10;
        } else if (percent > 80) {
            percent = 80;
        }
        float rate = percent / 80.0f;
        return Color.argb((int) (rate * 180.0f), (int) (200.0f - 190.0f * rate), (int) (180.0f - 170.0f * rate), (int) (60.0f - rate * 60.0f));
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        filterPaint.setAntiAlias(true);
        filterPaint.setSubpixelText(true);
        filterPaint.setFilterBitmap(true);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, EyeCareStyleable.ATTRS);
            // Index 0 is read first as a resource reference; without one, it is read as a direct
            // dimension that defaults to 0.
            int roundRadiusRes = typedArray.getResourceId(0, -1);
            if (roundRadiusRes == -1) {
                cornerRadius = typedArray.getDimensionPixelSize(0, 0);
            } else {
                cornerRadius = context.getResources().getDimensionPixelSize(roundRadiusRes);
            }
            // Strength defaults to 30 percent when the attribute is absent.
            filterColor = percentToColor(typedArray.getInt(1, 30));
            typedArray.recycle();
        }
        filterPaint.setColor(filterColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (filterColor != Color.TRANSPARENT) {
            canvas.drawRoundRect(filterBounds, cornerRadius, cornerRadius, filterPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are ignored, so the bounds keep their last size.
        if (w > 0 && h > 0) {
            filterBounds.set(0, 0, w, h);
        }
    }
}
