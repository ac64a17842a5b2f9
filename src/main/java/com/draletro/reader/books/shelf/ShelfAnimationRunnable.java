/*
 * Runs one of two deferred shelf steps chosen by type: refreshing the shelf, or sliding in the
 * local books found view. The slide also records when that view was last shown and reports a page
 * view event.
 */
package com.draletro.reader.books.shelf;

import android.view.View;

import analytics.AnalyticsEvent;
import app.preferences.DailyPreferences;
import app.scheduler.ActionRunnable;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import app.tasks2.TaskRunnable;

public final class ShelfAnimationRunnable implements Runnable {
    // Selects the step: 0 refreshes the shelf, otherwise shows the local books found view.
    public final int type;
    public final ShelfFragment fragment;

    public ShelfAnimationRunnable(ShelfFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                ShelfFragment f = fragment;
                f.refreshShelf();
                return;
            }
            default: {
                ShelfFragment f = fragment;
                ShelfContentView contentView = f.contentView;
                if (contentView != null) {
                    // Animating translationY to 0 moves the view from whatever offset it has back
                    // to its laid-out position. The animator starts on its own, with the start and
                    // end actions attached beforehand.
                    ViewPropertyAnimatorCompat translationAnimator = ViewCompat.animate(contentView.localBooksFoundView);
                    translationAnimator.translationY(0.0f);
                    ActionRunnable startAction = new ActionRunnable(contentView);
                    translationAnimator.withStartAction(startAction);
                    TaskRunnable endAction = new TaskRunnable(contentView);
                    translationAnimator.withEndAction(endAction);
                }
                // The show time and the page event are recorded even when contentView is null and
                // nothing was animated.
                DailyPreferences preferences = DailyPreferences.INSTANCE;
                long currentTimeMillis = System.currentTimeMillis();
                preferences.setLastLocalBooksFoundViewShowTime(currentTimeMillis);
                AnalyticsEvent event = new AnalyticsEvent();
                event.type = "P";
                event.name = "f_P_autoAddResult";
                event.page = "autoAddResult";
                event.report();
                return;
            }
        }
    }
}
