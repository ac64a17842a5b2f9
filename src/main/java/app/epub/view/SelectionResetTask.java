/*
 * Runnable with the same effect as SelectionClearTask: it re-enables flipping and sets pageRect to
 * a new empty rectangle.
 */
package app.epub.view;

import android.graphics.Rect;

public class SelectionResetTask implements Runnable {

    public final PageFlipView selection;

    @Override
    public void run() {
        selection.enableFlip();
        selection.pageRect = new Rect(0, 0, 0, 0);
    }

    public SelectionResetTask(PageFlipView selection) {
        this.selection = selection;
    }
}
