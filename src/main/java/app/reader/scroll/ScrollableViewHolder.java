/*
 * Wraps an existing view as a refresh-layout header: the view goes to SimpleComponent, and the
 * class adds only the RefreshHeader interface.
 */
package app.reader.scroll;

import android.annotation.SuppressLint;
import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

@SuppressLint("ViewConstructor")
public class ScrollableViewHolder extends SimpleComponent implements RefreshHeader {

    public ScrollableViewHolder(View targetView) {
        super(targetView);
    }

}
