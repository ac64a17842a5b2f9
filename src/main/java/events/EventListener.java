/*
 * Receives each event payload handed to a subscriber through dispatch.
 */
package events;

public interface EventListener {
    void dispatch(EventPayload event);
}
