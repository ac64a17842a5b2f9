/*
 * Decodes an image file in two passes: getSize reads only the bounds and caches them, and
 * getBitmap uses that size to pick a power-of-two sample size before the full decode. Both methods
 * are synchronized, so the cached size, bitmap and requested bounds change together.
 */
package bitmaps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import format.epub.paint.ZLPaintContext;
import imagedata.ImageData;
import zlimage.ZLFileImage;

/**
 * Decodes a file image with BitmapFactory. The last decoded bitmap is kept and reused while the
 * same size is asked for.
 */
public final class BitmapImage extends ImageData {
    public final ZLFileImage image;
    /**
     * Pixel width and height from the bounds pass; null until a read succeeds, so a failed read is
     * tried again on the next call.
     */
    public int[] size;
    public Bitmap bitmap;
    /**
     * The bounds the cached bitmap was asked for, not its real pixel size; -1 means none yet.
     */
    public int bitmapWidth = -1;
    public int bitmapHeight = -1;

    public BitmapImage(ZLFileImage image) {
        this.image = image;
    }

    @Override
    public synchronized int[] getSize() {
        if (size == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = image.openStream()) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                return null;
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            size = new int[]{options.outWidth, options.outHeight};
        }
        return size;
    }

    @Override
    public synchronized Bitmap getBitmap(int maxWidth, int maxHeight, ZLPaintContext.ScalingType scaling) {
        if (bitmap != null && !bitmap.isRecycled() && bitmapWidth == maxWidth && bitmapHeight == maxHeight) {
            return bitmap;
        }
        int[] original = getSize();
        if (original == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a power-of-two reduction no smaller than the wanted size.
        int sample = 1;
        if (maxWidth > 0 && maxHeight > 0 && scaling != ZLPaintContext.ScalingType.OriginalSize) {
            // Doubles while the next reduction still covers both bounds, e.g. 2000x1600 for
            // 400x300 gives sample 4 (500x400), since 2000/8=250 is below 400.
            while (original[0] / (sample * 2) >= maxWidth && original[1] / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
        }
        options.inSampleSize = sample;
        Bitmap decoded;
        try (InputStream in = image.openStream()) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
        bitmap = decoded;
        bitmapWidth = maxWidth;
        bitmapHeight = maxHeight;
        return bitmap;
    }
}
