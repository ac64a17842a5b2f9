/*
 * Runnable that only re-enables flipping on the given PageFlipView, leaving its pageRect
 * unchanged.
 */
package app.epub.view;

public class SelectionRefreshTask implements Runnable {

    public final PageFlipView selection;

    @Override
    public void run() {
        selection.enableFlip();
    }

    public SelectionRefreshTask(final PageFlipView selection) {
        this.selection = selection;
    }
}
