package format.epub.paint;

import android.graphics.Bitmap;
import android.graphics.Rect;

public final class BitmapLayout {
    /**
     * Where an image of width x height goes when its left edge is x and its bottom edge y.
     */
    public static Rect getDrawRect(Bitmap bitmap, int width, int height, int x, int y, ZLPaintContext.ScalingType scaling) {
        return new Rect(x, y - height, x + width, y);
    }

    /**
     * The bitmap scaled to width with its proportions kept (FILLSCREEN) or at its own size, with
     * its top at 0 and its left edge at x, cut at height and at maxBottom.
     */
    public static Rect getScaledRect(Bitmap bitmap, int width, int height, int x, int maxBottom, ZLPaintContext.ScalingType scaling) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (scaling == ZLPaintContext.ScalingType.FILLSCREEN && w > 0) {
            h = Math.round((float) h * width / w);
            w = width;
        }
        return new Rect(x, 0, x + w, Math.min(h, Math.min(height, maxBottom)));
    }
}
