/*
 * Overlay that dims what lies behind it and cuts holes over target areas, each with an optional
 * gradient connector line ending in a dot, a dashed tip box and centered tip text. Callers fill
 * targets, then call layoutHighlights, which writes every line, text split and tip rectangle into
 * the shared HighlightBounds objects and only then marks the view ready, shows it and invalidates.
 * onDraw reads those precomputed values to repaint an offscreen bitmap and copy it onto the view.
 * One paint serves both measuring and drawing, so measured widths match drawn text. A lifecycle
 * ON_DESTROY removes the view from its parent, and detaching frees the bitmap.
 */
package com.garlavex.learn.showcase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.refs.AthenaCore;

import app.showcase.tips.HighlightBounds;
import app.showcase.tips.ShowcaseTip;
import app.showcase.tips.ShowcaseTouchBlocker;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

@SuppressLint("ClickableViewAccessibility")
public final class ShowcaseView extends ConstraintLayout implements LifecycleEventObserver {
    public final static int INITIAL_VALUE = 0;

    /**
     * Shared by the hole, the line, the dot, the dashed border, text measuring in layoutHighlights
     * and text drawing in onDraw; each draw step that changes its xfermode, shader, style or path
     * effect sets it back, so the next step and the next target start from fill style with no
     * effect.
     */
    public final Paint overlayPaint;

    /**
     * ARGB color filled over the whole buffer on every frame before any holes are cut.
     */
    public final int overlayColor;

    /**
     * Drawn in list order; layoutHighlights writes each entry's line, text and tip fields and
     * onDraw only reads them, so layoutHighlights has to run after the list changes.
     */
    public final ArrayList<HighlightBounds> targets;
    /**
     * stuff to handle drawing the highlighted area.
     */
    @Nullable
    public Canvas bitmapCanvas;

    /**
     * ARGB_8888 buffer behind bitmapCanvas, created in layoutHighlights at the size given on the
     * first call, then recycled and nulled in onDetachedFromWindow.
     */
    @Nullable
    public Bitmap bitmap;

    /**
     * False at first and while layoutHighlights runs; onDraw returns before touching the buffer
     * while it is false.
     */
    public boolean isReady;

    public ShowcaseView(Context context) {
        super(context);

        // hide by default
        this.setVisibility(View.INVISIBLE);
        // A ViewGroup skips onDraw by default; clearing this flag lets the overlay buffer be
        // painted.
        this.setWillNotDraw(false);
        this.setOnTouchListener(ShowcaseTouchBlocker.INSTANCE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        this.overlayPaint = new Paint();
        this.overlayPaint.setAntiAlias(true);
        this.overlayPaint.setSubpixelText(true);
        this.overlayPaint.setDither(true);
        this.overlayPaint.setColor(Color.WHITE);
        this.overlayPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // Text size and stroke width are converted from dp, so text and the dashed border scale
        // with screen density; this text size also sets the line heights used in layoutHighlights.
        this.overlayPaint.setTextSize(AthenaCore.dpToPx(14, context));
        this.overlayPaint.setStrokeWidth(AthenaCore.dpToPx(1, context));

        this.overlayColor = Color.parseColor("#93000000");
        this.targets = new ArrayList<>();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // The view unregisters itself first, then leaves its parent; removing a view that is
        // attached to a window triggers onDetachedFromWindow, which frees the buffer.
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
        }
    }

    public final int getTargetSize() {
        return targets.size();
    }

    @Override
    public void onDraw(Canvas canvas) {
        //Cancel the following rendering
        if (!isReady) return;
        // The buffer is wiped to transparent before it is refilled because drawColor(overlayColor)
        // blends over existing pixels: without the wipe each frame would stack another translucent
        // layer and old lines and text would remain.
        Canvas bCanvas = this.bitmapCanvas;
        if (bCanvas != null) {
            // restore whole canvas
            bCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // draw overlay
            bCanvas.drawColor(overlayColor);
            // Targets are handled in list order, so a later target's hole clears any line, border
            // or text an earlier target drew where they overlap.
            for (HighlightBounds bounds : targets) {
                Paint paint = overlayPaint;
                // punch the target area out of the overlay
                Xfermode xfermode = paint.getXfermode();
                // CLEAR makes the covered pixels fully transparent whatever the paint color, which
                // turns the shape into a see-through hole; the saved xfermode is put back so the
                // line, dot and text that follow paint normally.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                Rect rect = bounds.getTargetRect();
                switch (bounds.highlight.shape) {
                    case OVAL:
                        bCanvas.drawOval(rect.left, rect.top, rect.right, rect.bottom, paint);
                        break;
                    case RECT:
                        bCanvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
                        break;
                    case ROUND_RECT:
                        // The corner radii here are a fixed 10 canvas pixels, not converted from
                        // dp.
                        bCanvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, 10.0F, 10.0F, paint);
                        break;
                    default:
                        break;
                }
                paint.setXfermode(xfermode);
                // connector line with a dot at the end facing the tip
                LinearGradient gradient = bounds.lineGradient;
                // Only lines laid out by layoutHighlights are drawn; a lineLength of zero or less,
                // or a gravity with no side bit, leaves lineRect empty and the gradient null.
                if (gradient != null && !bounds.lineRect.isEmpty()) {
                    // Sides are tested in the order left, top, right, bottom, as in
                    // layoutHighlights, so a combined value such as TOP|RIGHT takes the top
                    // branch; each branch shortens the gradient bar by one dot diameter at the end
                    // away from the target, and the dot, drawn after the shader is restored, fills
                    // that end.
                    int gravity = bounds.tip.gravity;
                    if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
                        Shader shader = paint.getShader();
                        paint.setShader(gradient);
                        RectF line = bounds.lineRect;
                        // For example, with line.left 50 and dotRadius 4 the bar starts at 58 and
                        // the dot is centered at 54, so the dot covers exactly 50 to 58.
                        bCanvas.drawRect(line.left + 2 * bounds.dotRadius, line.top, line.right, line.bottom, paint);
                        paint.setShader(shader);
                        bCanvas.drawCircle(bounds.lineRect.left + bounds.dotRadius, bounds.lineRect.centerY(), bounds.dotRadius, paint);
                    } else if ((gravity & Gravity.TOP) == Gravity.TOP) {
                        Shader shader = paint.getShader();
                        paint.setShader(gradient);
                        RectF line = bounds.lineRect;
                        bCanvas.drawRect(line.left, line.top + 2 * bounds.dotRadius, line.right, line.bottom, paint);
                        paint.setShader(shader);
                        bCanvas.drawCircle(bounds.lineRect.centerX(), bounds.lineRect.top + bounds.dotRadius, bounds.dotRadius, paint);
                    } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                        Shader shader = paint.getShader();
                        paint.setShader(gradient);
                        RectF line = bounds.lineRect;
                        bCanvas.drawRect(line.left, line.top, line.right - 2 * bounds.dotRadius, line.bottom, paint);
                        paint.setShader(shader);
                        bCanvas.drawCircle(bounds.lineRect.right - bounds.dotRadius, bounds.lineRect.centerY(), bounds.dotRadius, paint);
                    } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                        Shader shader = paint.getShader();
                        paint.setShader(gradient);
                        RectF line = bounds.lineRect;
                        bCanvas.drawRect(line.left, line.top, line.right, line.bottom - 2 * bounds.dotRadius, paint);
                        paint.setShader(shader);
                        bCanvas.drawCircle(bounds.lineRect.centerX(), bounds.lineRect.bottom - bounds.dotRadius, bounds.dotRadius, paint);
                    }
                }
                // A stroke-style paint would turn the next target's hole into a bare outline and
                // would also affect the text below, so style and path effect are set back right
                // after the border.
                if (bounds.tip.withBg && !bounds.tipRect.isEmpty()) {
                    paint.setPathEffect(bounds.dashEffect);
                    paint.setStyle(Paint.Style.STROKE);
                    RectF tipRect = bounds.tipRect;
                    float radius = bounds.cornerRadius;
                    bCanvas.drawRoundRect(tipRect, radius, radius, paint);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setPathEffect(null);
                }
                // tip text, each line centered horizontally in the tip box
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                // Line pitch is the font's full top-to-bottom extent, the same measure
                // layoutHighlights used for textHeight.
                float lineHeight = fontMetrics.bottom - fontMetrics.top;
                // fontMetrics.top is negative, so subtracting it moves the first baseline down far
                // enough that the tallest glyph starts exactly padding below the box top.
                float baseline = bounds.tipRect.top + bounds.tip.padding - fontMetrics.top;
                int index = 0;
                for (String text : bounds.lines) {
                    float textWidth = paint.measureText(text);
                    RectF tipRect = bounds.tipRect;
                    bCanvas.drawText(text, (tipRect.width() - textWidth) / 2 + tipRect.left, index * lineHeight + baseline, paint);
                    index++;
                }
            }
        }
        Bitmap bm = this.bitmap;
        if (bm != null && canvas != null) {
            // Copied unscaled at the view's top-left corner; child views are drawn later by the
            // framework, above the overlay.
            canvas.drawBitmap(bm, 0, 0, null);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //回收资源
        if (bitmapCanvas != null) bitmapCanvas.setBitmap(null);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Has to run after targets is filled and before anything appears: for each target it computes
     * the connector line and gradient, the text lines and widest line, the tip box and its dash
     * effect, then shows the view and requests a redraw. width and height size the buffer only
     * when none exists yet.
     */
    public final void layoutHighlights(int width, int height) {
        //Start to recalculate immediately, temporarily not visible
        isReady = false;
        if (bitmap == null) {
            //Initialize
            Bitmap bts = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.bitmapCanvas = new Canvas(bts);
            this.bitmap = bts;
        }
        Context context = getContext();
        for (HighlightBounds bounds : targets) {
            Paint paint = overlayPaint;
            // Radii and line width are converted from dp again on each call.
            bounds.cornerRadius = AthenaCore.dpToPx(6, context);
            bounds.dotRadius = AthenaCore.dpToPx(4, context);
            float lineWidth = AthenaCore.dpToPx(2, context);
            float lineLength = bounds.lineLength;
            // connector line between the target and the tip
            if (lineLength > 0.0F) {
                Rect rect = bounds.getTargetRect();
                int gravity = bounds.tip.gravity;
                if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
                    bounds.lineRect.set(rect.left - bounds.spacing - lineLength, rect.centerY() - lineWidth / 2,
                            rect.left - bounds.spacing, rect.centerY() + lineWidth / 2);
                    RectF line = bounds.lineRect;
                    // Colors are ordered so LINE_NEAR_COLOR lies at the end next to the target and
                    // LINE_FAR_COLOR at the tip end: left and top lines run far to near, right and
                    // bottom lines near to far.
                    bounds.lineGradient = new LinearGradient(line.left, line.top, line.right, line.bottom,
                            HighlightBounds.LINE_FAR_COLOR, HighlightBounds.LINE_NEAR_COLOR, Shader.TileMode.CLAMP);
                } else if ((gravity & Gravity.TOP) == Gravity.TOP) {
                    bounds.lineRect.set(rect.centerX() - lineWidth / 2, rect.top - bounds.spacing - lineLength,
                            rect.centerX() + lineWidth / 2, rect.top - bounds.spacing);
                    RectF line = bounds.lineRect;
                    bounds.lineGradient = new LinearGradient(line.left, line.top, line.right, line.bottom,
                            HighlightBounds.LINE_FAR_COLOR, HighlightBounds.LINE_NEAR_COLOR, Shader.TileMode.CLAMP);
                } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                    bounds.lineRect.set(rect.right + bounds.spacing, rect.centerY() - lineWidth / 2,
                            rect.right + bounds.spacing + lineLength, rect.centerY() + lineWidth / 2);
                    RectF line = bounds.lineRect;
                    bounds.lineGradient = new LinearGradient(line.left, line.top, line.right, line.bottom,
                            HighlightBounds.LINE_NEAR_COLOR, HighlightBounds.LINE_FAR_COLOR, Shader.TileMode.CLAMP);
                } else if ((gravity & Gravity.BOTTOM) != Gravity.BOTTOM) {
                    bounds.lineRect.setEmpty();
                    bounds.lineGradient = null;
                } else {
                    // For a target from (100, 200) to (300, 260), spacing 8, lineLength 40 and
                    // lineWidth 2, this gives lineRect (199, 268, 201, 308).
                    bounds.lineRect.set(rect.centerX() - lineWidth / 2, rect.bottom + bounds.spacing,
                            rect.centerX() + lineWidth / 2, rect.bottom + bounds.spacing + lineLength);
                    RectF line = bounds.lineRect;
                    bounds.lineGradient = new LinearGradient(line.left, line.top, line.right, line.bottom,
                            HighlightBounds.LINE_NEAR_COLOR, HighlightBounds.LINE_FAR_COLOR, Shader.TileMode.CLAMP);
                }
            } else {
                bounds.lineRect.setEmpty();
                bounds.lineGradient = null;
            }
            // measure the tip text
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float lineHeight = fontMetrics.bottom - fontMetrics.top;
            // Splits on newlines with no limit: empty text yields one empty line and a trailing
            // newline adds an empty last line, each adding a full lineHeight to textHeight.
            List<String> lines = StringsKt.split(bounds.tip.text, new String[]{"\n"}, false, 0);
            bounds.textHeight = lines.size() * lineHeight;
            for (String text : lines) {
                float textWidth = paint.measureText(text);
                // maxTextWidth is only raised here, never lowered, so it starts from whatever
                // value the bounds held before this call.
                if (textWidth > bounds.maxTextWidth) {
                    bounds.maxTextWidth = textWidth;
                }
            }
            // Replacing the stored lines makes onDraw render exactly this split.
            bounds.lines.clear();
            bounds.lines.addAll(lines);
            // place the tip box next to the line, or next to the target when there is no line
            float doublePadding = bounds.tip.padding * 2;
            float tipWidth = bounds.maxTextWidth + doublePadding;
            float tipHeight = doublePadding + bounds.textHeight;
            RectF targetRect = new RectF(bounds.getTargetRect());
            RectF anchor;
            // The tip attaches to the line's far end when there is a line, else to the target;
            // left and right tips are centered vertically on the anchor, and top and bottom tips
            // sit spacing beyond it.
            if (bounds.lineRect.isEmpty()) {
                anchor = targetRect;
            } else {
                anchor = bounds.lineRect;
            }
            ShowcaseTip tip = bounds.tip;
            int tipGravity = tip.gravity;
            float left;
            if ((tipGravity & Gravity.LEFT) == Gravity.LEFT) {
                left = anchor.left - bounds.spacing - tipWidth;
            } else if ((tipGravity & Gravity.TOP) == Gravity.TOP) {
                // For top and bottom tips, align LEFT or RIGHT lines the box up with the target's
                // edge and ignores the line; any other align centers the box on the anchor.
                switch (tip.align) {
                    case LEFT:
                        left = targetRect.left;
                        break;
                    case RIGHT:
                        left = targetRect.right - tipWidth;
                        break;
                    default:
                        left = anchor.centerX() - tipWidth / 2;
                        break;
                }
            } else if ((tipGravity & Gravity.RIGHT) == Gravity.RIGHT) {
                left = anchor.right + bounds.spacing;
            } else if ((tipGravity & Gravity.BOTTOM) != Gravity.BOTTOM) {
                // With no side bit in gravity the box falls back to x 0, and below to y 0.
                left = 0.0F;
            } else {
                switch (tip.align) {
                    case LEFT:
                        left = targetRect.left;
                        break;
                    case RIGHT:
                        left = targetRect.right - tipWidth;
                        break;
                    default:
                        left = anchor.centerX() - tipWidth / 2;
                        break;
                }
            }
            int verticalGravity = bounds.tip.gravity;
            float top;
            if ((verticalGravity & Gravity.LEFT) == Gravity.LEFT) {
                top = anchor.centerY() - tipHeight / 2;
            } else if ((verticalGravity & Gravity.TOP) == Gravity.TOP) {
                top = anchor.top - bounds.spacing - tipHeight;
            } else if ((verticalGravity & Gravity.RIGHT) == Gravity.RIGHT) {
                top = anchor.centerY() - tipHeight / 2;
            } else if ((verticalGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                top = anchor.bottom + bounds.spacing;
            } else {
                top = 0.0F;
            }
            bounds.tipRect.set(left, top, tipWidth + left, tipHeight + top);
            // The dash effect is built only for a non-empty box, the only case in which onDraw
            // strokes the border.
            if (!bounds.tipRect.isEmpty()) {
                float dash = AthenaCore.dpToPx(4, context);
                bounds.dashEffect = new DashPathEffect(new float[]{dash, dash}, 0.0F);
            }
        }
        //Calculation completed, can be directly displayed
        isReady = true;
        // Showing and invalidating come last, so the first onDraw after this call sees isReady
        // true and complete geometry.
        this.setVisibility(View.VISIBLE);
        this.invalidate();
    }
}
