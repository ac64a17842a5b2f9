package format.epub.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import format.epub.common.text.model.TextModel;
import imagedata.ImageData;
import textelement.EPubImageListener;

/**
 * The page the renderer draws on: its size, the text area inside the insets, and the paint used
 * for strings and images.
 */
public final class PaintContext extends ZLPaintContext {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Context viewContext;
    public Drawable borderDrawable;
    /**
     * Page size.
     */
    public int width;
    public int height;
    /**
     * Text area size, its top, and the left and right insets.
     */
    public int textWidth;
    public int textHeight;
    public int textTop;
    public int leftInset;
    public int rightInset;

    public PaintContext(Context viewContext) {
        this.viewContext = viewContext;
    }

    public void setLayout(int textWidth, int textHeight, int textTop, int width, int height, int leftInset, int rightInset) {
        this.textWidth = textWidth;
        this.textHeight = textHeight;
        this.textTop = textTop;
        this.width = width;
        this.height = height;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }

    public float getFontSize() {
        return paint.getTextSize();
    }

    /**
     * Height of a line of text in the current paint.
     */
    public float getCharHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float height = metrics.descent - metrics.ascent;
        return height > 0 ? height : paint.getTextSize();
    }

    public void drawString(float x, float y, String text, int offset, int length, Canvas canvas) {
        canvas.drawText(text, offset, offset + length, x, y, paint);
    }

    /**
     * Size to draw an image at: its original size reduced to fit the text area (or scaled to the
     * page width for FILLSCREEN), keeping its proportions. {0, 0} when it cannot be decoded.
     */
    public int[] measureImage(EPubImageListener image, TextModel model, ScalingType scaling, int[] into) {
        int[] size = image.imageData == null ? null : ((ImageData) image.imageData).getSize();
        int[] result = into != null ? into : new int[2];
        if (size == null) {
            result[0] = 0;
            result[1] = 0;
            return result;
        }
        int maxWidth = scaling == ScalingType.FILLSCREEN ? width : model.width;
        int maxHeight = scaling == ScalingType.FILLSCREEN ? height : model.height;
        float scale = 1f;
        if (scaling != ScalingType.OriginalSize) {
            if (scaling == ScalingType.FILLSCREEN || size[0] > maxWidth) {
                scale = (float) maxWidth / size[0];
            }
            if (size[1] * scale > maxHeight) {
                scale = (float) maxHeight / size[1];
            }
        }
        result[0] = Math.max(1, Math.round(size[0] * scale));
        result[1] = Math.max(1, Math.round(size[1] * scale));
        return result;
    }
}
