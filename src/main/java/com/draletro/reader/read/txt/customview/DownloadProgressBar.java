/*
 * Draws a pill-shaped download button: a black track rounded on the left, a colored fill whose
 * width follows a 0-100 progress value, a centered status label, and a check mark that draws
 * itself over several frames when the label is empty. The public progress, textHidden and updating
 * fields decide what is shown, and a progress of exactly -1 is the failed state, which adds a
 * retry icon. onMeasure sets the size and creates the paints that onDraw uses, and onDraw paints
 * four stages in order, the last reusing the text bounds measured by the third.
 */
package com.draletro.reader.read.txt.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.draletro.reader.books.R;

import java.text.DecimalFormat;

public class DownloadProgressBar extends View {
    public Bitmap buffer;
    public Canvas bufferCanvas;
    public Paint checkPaint;
    public Paint layerPaint;
    public Paint maskPaint;
    public Paint progressPaint;
    public String progressText;
    public RectF progressRect;
    public Paint textPaint;
    public Rect textBounds;
    public Bitmap retryIcon;
    public int strokeWidth;
    public int radius;
    public int textSize;
    public int color;
    /**
     * Above 0 it is shown as a percent and sets the fill width; exactly -1 means failed; any other
     * value shows the idle label.
     */
    public float progress;
    public boolean textHidden;
    public boolean tailStarted;
    public boolean updating;
    /**
     * Start of the check mark in pixels: 29dp across and half of 34dp down.
     */
    public int checkX = 0;
    public int checkY = 0;
    /**
     * Length of the first check stroke on each axis; grows 3 px per frame and is never reset in
     * this class.
     */
    public int checkDx = 0;
    public int checkDy = 0;
    public int tailX = 0;
    public int tailY = 0;

    public DownloadProgressBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DownloadProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.tailStarted = false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        int width;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // Integer.MIN_VALUE is AT_MOST and 1073741824 is EXACTLY: under AT_MOST the bar takes its
        // default 164dp by 34dp, otherwise the spec size, so at density 2 a wrap_content bar
        // measures 328 by 68 px.
        if (heightMode != Integer.MIN_VALUE) {
            height = (heightMode == 0 || heightMode == 1073741824) ? heightSize : 0;
        } else {
            height = dpToPx(34);
        }
        if (widthMode != Integer.MIN_VALUE) {
            width = (widthMode == 0 || widthMode == 1073741824) ? widthSize : 0;
        } else {
            width = dpToPx(164);
        }
        setMeasuredDimension(width, height);
        // Sizes and paints are set up until the first draw has created the buffer
        if (this.buffer == null) {
            this.strokeWidth = 1;
            // Half the default height, so a 34dp-high bar gets fully round left ends; at density 2
            // this is 34 px.
            this.radius = dpToPx(34) / 2;
            this.textSize = dpToPx(13);
            this.color = Color.parseColor("#09D372");
            Paint progressFill = new Paint(5);
            this.progressPaint = progressFill;
            progressFill.setStyle(Paint.Style.FILL);
            this.progressPaint.setStrokeWidth(this.strokeWidth);
            Paint maskFill = new Paint(1);
            this.maskPaint = maskFill;
            maskFill.setStyle(Paint.Style.FILL);
            this.maskPaint.setColor(this.color);
            Paint layerFill = new Paint(1);
            this.layerPaint = layerFill;
            layerFill.setStyle(Paint.Style.FILL);
            Paint labelPaint = new Paint(1);
            this.textPaint = labelPaint;
            labelPaint.setTextSize(this.textSize);
            this.textPaint.setColor(-1);
            this.textBounds = new Rect();
            Paint tickPaint = new Paint();
            this.checkPaint = tickPaint;
            tickPaint.setColor(Color.parseColor("#ffffff"));
            this.checkPaint.setStrokeWidth(4.0f);
            this.checkPaint.setStyle(Paint.Style.STROKE);
            this.checkPaint.setAntiAlias(true);
            this.checkY = dpToPx(34) / 2;
            this.checkX = dpToPx(29);
        }
    }

    /**
     * Empty when textHidden; "Downloading 42.5%" or "Updating 42.5%" for progress 42.5; a failure
     * text for exactly -1; otherwise "Read Offline" or "Update". The "0.0" pattern keeps exactly
     * one decimal, so 100 shows as 100.0.
     */
    private String getProgressText() {
        String text = "";
        String formatted = new DecimalFormat("0.0").format(this.progress);
        if (!this.textHidden) {
            float currentProgress = this.progress;
            if (currentProgress > 0.0f) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.updating ? "Updating " : "Downloading ");
                sb.append(formatted);
                sb.append("%");
                return sb.toString();
            }
            if (currentProgress == -1.0f) {
                if (this.updating) {
                    text = "Update Failed";
                } else {
                    text = "Download Failed";
                }
            } else {
                if (this.updating) {
                    text = "Update";
                } else {
                    text = "Read Offline";
                }
            }
        }
        return text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Stage one, the track inset by strokeWidth: a square rect over the right half plus a
        // round rect over the whole leaves the left corners rounded by radius and the right
        // corners square.
        if (measuredWidth > 0 && measuredHeight > 0) {
            this.progressPaint.setColor(Color.parseColor("#000000"));
            int inset = this.strokeWidth;
            RectF rect = new RectF(inset, inset, measuredWidth - inset, measuredHeight - inset);
            this.progressRect = rect;
            canvas.saveLayer(rect, this.progressPaint, 31);
            RectF bounds = this.progressRect;
            float left = bounds.left;
            float right = bounds.right;
            canvas.drawRect((left + right) / 2.0f, bounds.top, right, bounds.bottom, this.progressPaint);
            RectF roundRect = this.progressRect;
            int cornerRadius = this.radius;
            canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, this.progressPaint);
            canvas.saveLayer(this.progressRect, this.layerPaint, 31);
            canvas.restore();
        }
        int fillWidth = getMeasuredWidth();
        int fillHeight = getMeasuredHeight();
        if (fillWidth > 0 && fillHeight > 0) {
            // Stage two allocates a fresh bitmap on every draw and fills it with color from x = 0
            // to progress / 100 of the width, for example to 164 px at 50 percent of 328.
            Bitmap bitmap = Bitmap.createBitmap(fillWidth - this.strokeWidth, fillHeight - this.strokeWidth, Bitmap.Config.ARGB_8888);
            this.buffer = bitmap;
            this.bufferCanvas = new Canvas(bitmap);
            float progressRight = (this.progress / 100.0f) * fillWidth;
            this.bufferCanvas.save();
            this.bufferCanvas.clipRect(0.0f, 0.0f, progressRight, fillHeight);
            this.bufferCanvas.drawColor(this.color);
            this.bufferCanvas.restore();
            // SRC_ATOP paints the fill only over pixels already drawn, so it takes the outline of
            // the black track from stage one.
            this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            Paint fillPaint = this.maskPaint;
            Bitmap shaderBitmap = this.buffer;
            Shader.TileMode tileMode = Shader.TileMode.CLAMP;
            fillPaint.setShader(new BitmapShader(shaderBitmap, tileMode, tileMode));
            canvas.drawRoundRect(this.progressRect, 0.0f, 0.0f, this.maskPaint);
        }
        int textAreaWidth = getMeasuredWidth();
        int textAreaHeight = getMeasuredHeight();
        if (textAreaWidth > 0 && textAreaHeight > 0) {
            String progressText = getProgressText();
            this.progressText = progressText;
            this.textPaint.getTextBounds(progressText, 0, progressText.length(), this.textBounds);
            int textWidth = this.textBounds.width();
            float textHeight = this.textBounds.height();
            float textX = (textAreaWidth - textWidth) / 2.0f;
            float textY = (textAreaHeight + textHeight) / 2.0f;
            float currentProgress = this.progress;
            // In the failed state the label shifts 15dp left and the retry icon sits 75dp (update)
            // or 90dp (download) right of the label start, its top at a fifth of the height; the
            // icon is decoded again on each draw.
            if (currentProgress == -1.0f) {
                this.retryIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_download_retry);
                if (this.updating) {
                    canvas.drawText(this.progressText, textX - dpToPx(15), textY - (this.strokeWidth * 2), this.textPaint);
                    canvas.drawBitmap(this.retryIcon, textX + dpToPx(75), fillHeight / 5.0f, this.textPaint);
                } else {
                    canvas.drawText(this.progressText, textX - dpToPx(15), textY, this.textPaint);
                    canvas.drawBitmap(this.retryIcon, textX + dpToPx(90), fillHeight / 5.0f, this.textPaint);
                }
            } else {
                canvas.drawText(this.progressText, textX, textY - (this.strokeWidth * 2), this.textPaint);
            }
            String text = this.progressText;
            boolean isEmpty = TextUtils.equals(text, "");
            int tickRadius = this.radius;
            // With no text shown, the check mark is drawn a few pixels per frame
            if (isEmpty) {
                int dx = this.checkDx;
                // The first stroke grows until it reaches radius / 3: with radius 34 the limit is
                // 11, so it runs 3, 6, 9, 12 and stops 12 px right of and below the start.
                if (dx < tickRadius / 3) {
                    this.checkDx = dx + 3;
                    this.checkDy += 3;
                }
                int startX = this.checkX;
                int startY = this.checkY;
                canvas.drawLine(startX, startY, startX + this.checkDx, startY + this.checkDy, this.checkPaint);
                int currentDx = this.checkDx;
                if (currentDx >= tickRadius / 3) {
                    // The second stroke starts 2 px left of the first stroke's end and climbs
                    // up-right 3 px per frame; with radius 34 its end offset runs 15, 18 and on to
                    // 30 across.
                    if (!this.tailStarted) {
                        this.tailX = currentDx;
                        this.tailY = this.checkDy;
                        this.tailStarted = true;
                    }
                    int nextTailX = this.tailX + 3;
                    this.tailX = nextTailX;
                    int nextTailY = this.tailY - 3;
                    this.tailY = nextTailY;
                    int originX = this.checkX;
                    int cornerDx = this.checkDx;
                    int cornerDy = this.checkDy;
                    int originY = this.checkY;
                    canvas.drawLine((originX + cornerDx) - 2, originY + cornerDy, originX + nextTailX, originY + nextTailY, this.checkPaint);
                }
                // With radius 34 the limit is 27, so the last redraw is requested at tailX 27 and
                // the mark stops at 30.
                if (this.tailX <= (tickRadius * 4) / 5) {
                    postInvalidateDelayed(6L);
                }
            } else {
                // Re-arms the tail for the next empty label; checkDx and checkDy keep their
                // values, so the first stroke then shows at full length at once.
                this.tailStarted = false;
            }
        }
        int overlayWidth = getMeasuredWidth();
        int overlayHeight = getMeasuredHeight();
        // Stage four redraws the label clipped from its left edge to the smaller of the fill edge
        // and 1.1 text widths past it, using stage three's bounds; a -1 progress gives a negative
        // fill edge, so this is skipped.
        if (overlayWidth > 0 && overlayHeight > 0) {
            this.textPaint.setColor(-1);
            int textWidth = this.textBounds.width();
            float textHeight = this.textBounds.height();
            float textX = (overlayWidth - textWidth) / 2.0f;
            float textY = (overlayHeight + textHeight) / 2.0f;
            float progressRight = (this.progress / 100.0f) * overlayWidth;
            if (progressRight > textX) {
                canvas.save();
                float clipWidth = textWidth * 1.1f;
                canvas.clipRect(textX, 0.0f, Math.min(progressRight, clipWidth + textX), getMeasuredHeight());
                canvas.drawText(this.progressText, textX, textY - (this.strokeWidth * 2), this.textPaint);
                canvas.restore();
            }
        }
    }

    public float getProgress() {
        return this.progress;
    }

    public final int dpToPx(int dp) {
        // Truncates toward zero, so 34dp at density 2.625 gives 89 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }
}
