package app.store;

/**
 * The context that stored events belong to, known to an EventStore by its name.
 */
public class EventContext {
    public final String name;

    public EventContext(String name) {
        this.name = name;
    }
}
