package com.draletro.reader.sdk.ui.txtreader.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.draletro.reader.books.R;

import java.util.List;

import app.reader.chapter.PageConfig;
import app.reader.chapter.TxtLine;
import app.reader.page.ContentPage;

/**
 * Draws one laid-out page of chapter text. The lines come already broken by the paginator, which
 * used the same sizes (PageConfig) and the text area that contentWidth/contentHeight give, so every
 * line fits as drawn: title lines scaled and bold, a paragraph gap after a paragraph's last line,
 * and the page's spare height spread over its lines (ContentPage.progress).
 */
public class LRTextView extends View {

    private static final int PADDING_HORIZONTAL_DP = 20;
    private static final int PADDING_VERTICAL_DP = 24;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DITHER_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DITHER_FLAG);
    private PageConfig pageConfig;
    private ContentPage page;

    public LRTextView(Context context) {
        this(context, null);
    }

    public LRTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int h = dp(context, PADDING_HORIZONTAL_DP);
        int v = dp(context, PADDING_VERTICAL_DP);
        setPadding(h, v, h, v);
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Width left for text on a page view of the given width. */
    public static float contentWidth(Context context, int viewWidth) {
        return Math.max(1, viewWidth - 2 * dp(context, PADDING_HORIZONTAL_DP));
    }

    /** Height left for text on a page view of the given height. */
    public static float contentHeight(Context context, int viewHeight) {
        return Math.max(1, viewHeight - 2 * dp(context, PADDING_VERTICAL_DP));
    }

    public ContentPage getPage() {
        return page;
    }

    public void setPageConfig(PageConfig pageConfig) {
        this.pageConfig = pageConfig;
        textPaint.setTextSize(pageConfig.textSize);
        textPaint.setTypeface(pageConfig.textTypeface);
        titlePaint.setTextSize(pageConfig.textSize * pageConfig.titleScale);
        titlePaint.setTypeface(pageConfig.titleTypeface);
        int color = ContextCompat.getColor(getContext(), pageConfig.isNightMode ? R.color.color_8c8c8f : R.color.color_1f2129);
        textPaint.setColor(color);
        titlePaint.setColor(color);
        invalidate();
    }

    public void setPage(ContentPage page) {
        this.page = page;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (page == null || pageConfig == null) return;
        List<TxtLine> lines = page.lines;
        if (lines == null) return;
        Paint.FontMetrics body = textPaint.getFontMetrics();
        float bodyHeight = body.bottom - body.top;
        float top = getPaddingTop();
        int left = getPaddingLeft();
        for (TxtLine line : lines) {
            Paint paint = line.chapterTitle ? titlePaint : textPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(line.lineContent, left, top - fm.top, paint);
            top += (fm.bottom - fm.top) + (line.paragraphEnd ? bodyHeight : pageConfig.lineSpacing) + page.progress;
        }
    }
}
