/*
 * Every helper here ends in dpToPxFloat, which scales by the density of Resources.getSystem(), so
 * they all use the system display's metrics and need no Context.
 */
package app.ref;

import android.content.res.Resources;

/**
 * Converts dp to pixels at the screen's density. The int forms round to the nearest pixel.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static float dpToPxFloat(double dp) {
        return (float) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float dpFloat(int dp) {
        return dpToPxFloat(dp);
    }

    /**
     * At density 2.625, 10 dp gives 26.25 and Math.round yields 26, while 3 dp gives 7.875 and
     * yields 8.
     */
    public static int dpToPx(double dp) {
        return Math.round(dpToPxFloat(dp));
    }

    public static int dpToPx(int dp) {
        return dpToPx((double) dp);
    }

    public static int dp(double dp) {
        return dpToPx(dp);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    public static int dpToPxInt(int dp) {
        return dpToPx(dp);
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    public static int toPx(int dp) {
        return dpToPx(dp);
    }
}
