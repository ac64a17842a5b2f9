package viewsize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The size used before the reading view is laid out: the whole display.
 */
public class DefaultViewSize extends ViewSizeInfo {
    public DefaultViewSize() {
        this(Resources.getSystem().getDisplayMetrics());
    }

    public DefaultViewSize(DisplayMetrics metrics) {
        super(metrics.widthPixels, metrics.heightPixels, metrics.density);
    }
}
