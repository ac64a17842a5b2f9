/*
 * Watches touches on the end page's rating bar. When a touch ends, it posts a DispatchRunnable
 * built from the holder and view to the bar's message queue. It always returns false, so the bar
 * still handles the touch itself, and posting makes the runnable run after that handling.
 */
package com.draletro.reader.read.txt.viewholder;

import android.view.MotionEvent;
import android.view.View;

import app.dispatch.DispatchRunnable;

public final class RatingTouchListener implements View.OnTouchListener {
    public final EndPageView endPageView;
    public final EndPageViewHolder endPageViewHolder;

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        EndPageView endPageView = this.endPageView;
        EndPageViewHolder endPageViewHolder = this.endPageViewHolder;
        // 1 is MotionEvent.ACTION_UP, the end of a touch.
        if (event.getAction() == 1) {
            endPageView.getRatingBar().post(new DispatchRunnable(endPageViewHolder, endPageView));
            return false;
        }
        return false;
    }

    public RatingTouchListener(EndPageView endPageView, EndPageViewHolder endPageViewHolder) {
        this.endPageView = endPageView;
        this.endPageViewHolder = endPageViewHolder;
    }
}
