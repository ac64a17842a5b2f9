/*
 * Receives push messages and sends an analytics event for each one, with type "O" and name
 * f_O_emptyPush, without reading the message contents. New registration tokens are ignored.
 */
package com.draletro.reader.books.lighthouse.basic.push;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import analytics.AnalyticsEvent;

public class LHFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        AnalyticsEvent event = new AnalyticsEvent(getApplicationContext());
        event.eventType = "O";
        event.eventName = "f_O_emptyPush";
        event.send();
    }

    @Override
    public void onNewToken(@NonNull String token) {
    }
}
