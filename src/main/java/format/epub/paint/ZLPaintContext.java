package format.epub.paint;

/**
 * The margins text and images keep around their drawn area, and how images are scaled.
 */
public class ZLPaintContext {
    public enum ScalingType {
        OriginalSize,
        IntegerCoefficient,
        FitMaximum,
        FILLSCREEN
    }

    public float verticalMargin;
    public float horizontalMargin;

    public float getVerticalMargin() {
        return verticalMargin;
    }

    public float getHorizontalMargin() {
        return horizontalMargin;
    }
}
