package com.transsion.push.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Scales push images to the sizes the notification views show.
 */
public final class BitmapUtils {
    /** Large image of a style-3 message: at most the screen width, keeping its aspect ratio. */
    public static Bitmap processImage(Context context, Bitmap bitmap) {
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        int height = Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
    }

    /** Small icon: a 16dp square. */
    public static Bitmap processSmallIcon(Context context, Bitmap bitmap) {
        int size = Math.round(16 * context.getResources().getDisplayMetrics().density);
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }
}
