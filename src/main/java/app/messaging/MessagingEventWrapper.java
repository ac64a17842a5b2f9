/*
 * Immutable holder wrapping one MessagingClientEvent, with a public constant DEFAULT_VALUE of 0.
 */
package app.messaging;

import com.google.firebase.messaging.reporting.MessagingClientEvent;

public final class MessagingEventWrapper {
    public static final int DEFAULT_VALUE = 0;

    public final MessagingClientEvent event;

    public MessagingEventWrapper(MessagingClientEvent event) {
        this.event = event;
    }
}
