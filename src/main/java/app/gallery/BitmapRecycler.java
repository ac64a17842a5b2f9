/*
 * Recycles a bitmap, swallowing anything thrown, including for a null argument.
 */
package app.gallery;

import android.graphics.Bitmap;

public final class BitmapRecycler {
    public static final void recycleBitmap(Bitmap bitmap) {
        try {
            bitmap.recycle();
        } catch (Throwable ignored) {
        }
    }
}
