package util;

import android.content.Context;

public final class Density {
    /**
     * dp to pixels, rounded.
     */
    public static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
