package ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Something that stands for a view: told when a child view is attached to a group, and shown or
 * hidden as a whole.
 */
public interface ViewWrapper {
    void onChildAttached(ViewGroup viewGroup, View view);

    void setVisibility(int visibility);
}
