/*
 * When a finger lifts from the search box, turns focus and the cursor back on and moves the
 * fragment to state 1, unless the fragment is in state 2 or 3.
 */
package com.draletro.reader.books.lighthouse.search;

import android.view.MotionEvent;
import android.view.View;

public final class SearchTouchListener implements View.OnTouchListener {
    public final SearchFragment fragment;

    public SearchTouchListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            fragment.searchEditText.setFocusable(true);
            fragment.searchEditText.setCursorVisible(true);
            int mode = fragment.currentState;
            if (mode != 3 && mode != 2) {
                fragment.setState(1);
            }
        }
        // Returning false lets the edit text go on to handle the touch itself.
        return false;
    }
}
