package app.callbacks;

/**
 * The store of the contexts that have work scheduled (AppComponents' store).
 */
public interface CallbackStore {
    Iterable<Object> loadContexts();
}
