/*
 * Waits for a layout pass with a non-empty size, then unregisters itself from the container and
 * passes the container's measured width and height to showcaseView.layoutHighlights.
 */
package app.showcase.tips;

import android.view.View;
import android.view.ViewGroup;

import com.garlavex.learn.showcase.ShowcaseView;

public final class ShowcaseLayoutWaiter implements View.OnLayoutChangeListener {

    public final ViewGroup container;
    public final ShowcaseView showcaseView;

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A pass with zero width or height, such as left 0 and right 0, is ignored, and the
        // listener stays registered for a later pass.
        if (right > left && bottom > top) {
            container.removeOnLayoutChangeListener(this);
            this.showcaseView.layoutHighlights(container.getMeasuredWidth(), container.getMeasuredHeight());
        }
    }

    public ShowcaseLayoutWaiter(ViewGroup container, ShowcaseView showcaseView) {
        this.container = container;
        this.showcaseView = showcaseView;
    }
}
