// Stand-in for Google Mobile Ads (play-services-ads has no usable served version here): loads no ad and reports no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize INVALID = new AdSize(0, 0);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Full-width banner: height follows the width, 50 to 90 dp and at most 15% of the screen height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeight = Math.round(metrics.heightPixels / metrics.density);
        int height = Math.round(width / 320.0f * 50.0f);
        return new AdSize(width, Math.max(Math.min(height, Math.min(90, Math.round(screenHeight * 0.15f))), 50));
    }
}
