package layout;

import format.epub.paint.ZLPaintContext;
import textelement.EPubImageListener;

public final class ImageScaling {
    /**
     * Full-width images fill the page's width; the others fit inside the text area.
     */
    public static ZLPaintContext.ScalingType getScalingType(EPubImageListener image) {
        return image.fullWidth ? ZLPaintContext.ScalingType.FILLSCREEN : ZLPaintContext.ScalingType.FitMaximum;
    }
}
