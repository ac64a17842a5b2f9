/*
 * DrawerLayout that builds its own two children in code: a full-size container for the reader
 * fragment and a start-edge drawer container for the outline fragment. Fragments are placed into
 * them by the ids content_container and drawer_container, and both containers are exposed through
 * getters. The start drawer is locked closed from construction, so it cannot be swiped open.
 */
package com.draletro.reader.read.txt;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.draletro.reader.books.R;

import androidx.core.content.ContextCompat;

public final class ReaderRootView extends DrawerLayout {
    public final FragmentContainerView readerContainer;
    public final FragmentContainerView outlineContainer;

    public final FragmentContainerView getReaderFragmentContainer() {
        return this.readerContainer;
    }

    public final FragmentContainerView getOutlineFragmentContainer() {
        return this.outlineContainer;
    }

    public ReaderRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // locks the start drawer closed (8388611 is Gravity.START)
        super.setDrawerLockMode(1, 8388611);
        // Dims the content behind the drawer whenever the drawer is opened from code.
        setScrimColor(ContextCompat.getColor(context, R.color.color_7a121217));
        FragmentContainerView content = new FragmentContainerView(context);
        content.setId(R.id.content_container);
        // A MATCH_PARENT child with no gravity is treated by DrawerLayout as the main content.
        this.addView(content, new LayoutParams(-1, -1));
        this.readerContainer = content;
        FragmentContainerView drawer = new FragmentContainerView(context);
        drawer.setId(R.id.drawer_container);
        // WRAP_CONTENT width and full height, so the drawer is as wide as the fragment placed in
        // it.
        LayoutParams drawerParams = new LayoutParams(-2, -1);
        // Same START gravity as the lock above, so that lock applies to this container.
        drawerParams.gravity = 8388611;
        this.addView(drawer, drawerParams);
        this.outlineContainer = drawer;
    }
}
