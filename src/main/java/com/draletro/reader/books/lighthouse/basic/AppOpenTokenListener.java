package com.draletro.reader.books.lighthouse.basic;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import analytics.AnalyticsEvent;

/**
 * Reports the app's opening once the FCM token is known, the token as the event's param.
 */
public class AppOpenTokenListener implements OnCompleteListener<String> {
    private final SessionTracker tracker;

    public AppOpenTokenListener(SessionTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            return;
        }
        AnalyticsEvent event = new AnalyticsEvent(tracker.getContext());
        event.eventName = "f_O_appOpen";
        event.eventType = "O";
        event.param = task.getResult();
        event.send();
    }
}
