package imagedata;

import android.graphics.Bitmap;

import format.epub.paint.ZLPaintContext;

/**
 * Drawable data of an image.
 */
public abstract class ImageData {
    /**
     * The image as a bitmap fitting maxWidth x maxHeight by the scaling type; null when it cannot
     * be decoded. 0 for both sizes gives the original size.
     */
    public abstract Bitmap getBitmap(int maxWidth, int maxHeight, ZLPaintContext.ScalingType scaling);

    /**
     * Width and height of the image in pixels, or null when it cannot be decoded.
     */
    public abstract int[] getSize();
}
