package app.reader.scroll;

import android.annotation.SuppressLint;
import android.view.View;

import scrollapi.ScrollFooterTarget;
import scrollbase.ScrollableViewBase;

/**
 * Same wrapper as ScrollableViewHolder, but marked as the footer target.
 */
@SuppressLint("ViewConstructor")
public class ScrollableFooterHolder extends ScrollableViewBase  implements ScrollFooterTarget {

    public ScrollableFooterHolder(View targetView) {
        super(targetView);
    }

}
