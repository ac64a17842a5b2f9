package events;

/**
 * An event handed to the listeners subscribed to it.
 */
public interface EventPayload {
}
