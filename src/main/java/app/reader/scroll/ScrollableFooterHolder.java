/*
 * Wraps an existing view as a refresh-layout footer: the view goes to SimpleComponent, and the
 * class adds only the RefreshFooter interface.
 */
package app.reader.scroll;

import android.annotation.SuppressLint;
import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

@SuppressLint("ViewConstructor")
public class ScrollableFooterHolder extends SimpleComponent implements RefreshFooter {

    public ScrollableFooterHolder(View targetView) {
        super(targetView);
    }

}
