package androidx.appcompat.widget;

import android.content.Context;
import android.util.TypedValue;

/**
 * The app's own small view helpers that the build placed under this package: dp to pixels for a
 * context, as a whole number (c) and as a float (d).
 */
public final class h_2 {

    private h_2() {
    }

    /** dp in pixels of the context's display, rounded to a whole pixel. */
    public static int c(int dp, Context context) {
        return Math.round(d(dp, context));
    }

    /** dp in pixels of the context's display. */
    public static float d(int dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
