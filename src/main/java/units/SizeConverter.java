package units;

import android.content.res.Resources;

/**
 * dp to pixels on the device's display.
 */
public final class SizeConverter {
    private SizeConverter() {
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
