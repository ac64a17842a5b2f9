package textelement;

import imagedata.ImageData;

/**
 * An image in a paragraph. isCenter marks an image that stands alone in its block; toLeft one that
 * flows with the text. The layout fills width, height and the drawing flags.
 */
public final class EPubImageListener extends BookSelectListener {
    public final String imageId;
    public final ImageData imageData;
    public final String mimeType;
    public final boolean isCenter;
    public final String link;
    public final boolean toLeft;
    public final boolean isInTitle;

    public int tocLevel;
    public String start;
    public String end;
    public boolean fullscreen;
    public int curNum;
    public byte totalNum;
    public String titleCountInfo;

    // drawing flags and the size the layout gave the image
    public boolean fullWidth;
    public boolean hasBorder;
    public boolean hasPadding;
    public boolean isAbsolute;
    public float spacing;
    public String title = "";
    public int[] sizeCache;
    public int width;
    public int height;

    public EPubImageListener(String imageId, ImageData imageData, String mimeType, boolean isCenter,
                             String link, boolean toLeft, boolean isInTitle) {
        this.imageId = imageId;
        this.imageData = imageData;
        this.mimeType = mimeType;
        this.isCenter = isCenter;
        this.link = link;
        this.toLeft = toLeft;
        this.isInTitle = isInTitle;
    }

    /**
     * An image that takes a block of its own rather than flowing with the text.
     */
    public boolean isStandalone() {
        return isCenter || fullscreen;
    }

    /**
     * Images flowing at the left of the text.
     */
    public boolean isFloating() {
        return toLeft && !isStandalone();
    }
}
