package app.reader.scroll;

import android.annotation.SuppressLint;
import android.view.View;

import scrollapi.ScrollHeaderTarget;
import scrollbase.ScrollableViewBase;

/**
 * Wraps a target view so it serves as the header target.
 */
@SuppressLint("ViewConstructor")
public class ScrollableViewHolder extends ScrollableViewBase implements ScrollHeaderTarget {

    public ScrollableViewHolder(View targetView) {
        super(targetView);
    }

}
