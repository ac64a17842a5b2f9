package format.epub.view.style;

import android.graphics.Canvas;

/**
 * A style that paints the background and borders of the block it belongs to.
 */
public interface BackgroundStyle {
    /**
     * pageWidth and pageHeight are the page size; the four insets the page margins (left, top,
     * right, bottom); vPosition the vertical shift of the page's content.
     */
    void drawBackground(Canvas canvas, int pageWidth, int pageHeight, int leftInset, int topInset,
                        int rightInset, int bottomInset, float vPosition);
}
