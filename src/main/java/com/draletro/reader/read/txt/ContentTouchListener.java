/*
 * Touch listener for the reader's full-size touch layer. When a finger lifts, it hides the
 * navigation bar. It consumes the touch only while the toolbars or the navigation bar are on
 * screen; otherwise the touch goes on to the views beneath.
 */
package com.draletro.reader.read.txt;

import android.view.MotionEvent;
import android.view.View;

public final class ContentTouchListener
implements View.OnTouchListener {
    public final TXTReaderContentView owner;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        TXTReaderContentView contentView = this.owner;
        // lifting the finger (ACTION_UP) hides the navigation bar
        if (motionEvent.getAction() == 1) {
            contentView.hideNavigation();
        }
        // Returning true consumes the whole gesture. getToolbarsShowing is true if either the bars
        // or the navigation bar are shown.
        return contentView.getToolbarsShowing();
    }

    public ContentTouchListener(TXTReaderContentView owner) {
        this.owner = owner;
    }
}
