package inject;

/**
 * A value handed to a deferred consumer once it becomes available.
 */
public interface ProvidedInstance {
}
