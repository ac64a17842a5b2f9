package extras;

/**
 * Listener a CacheConfig is built with; it supplies no members of its own.
 */
public interface ExtraConfigProvider {
}
