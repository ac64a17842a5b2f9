package viewsize;

/**
 * Size of the reading view and the insets of its text area: verticalInset at the left and right,
 * leftInset at the top and rightInset at the bottom.
 */
public class ViewSizeInfo {
    public final int width;
    public final int height;
    public int verticalInset;
    public int leftInset;
    public int rightInset;

    public ViewSizeInfo(int width, int height, float density) {
        this.width = width;
        this.height = height;
        this.verticalInset = Math.round(20 * density);
        this.leftInset = Math.round(36 * density);
        this.rightInset = Math.round(36 * density);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
