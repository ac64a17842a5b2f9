/*
 * Wraps measured pixels with AppComponents.density, using 1 when that is not positive, so insets
 * become 20 and 36 pixels.
 */
package viewsize;

import components.AppComponents;

/**
 * The measured size of the reading view.
 */
public class ViewSize extends ViewSizeInfo {
    public ViewSize(int width, int height) {
        super(width, height, density());
    }

    public static float density() {
        AppComponents.getContext();
        return AppComponents.density > 0 ? AppComponents.density : 1f;
    }
}
