package units;

import android.content.Context;

public final class DisplayUnits {
    /**
     * dp to pixels, rounded.
     */
    public static int toPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
