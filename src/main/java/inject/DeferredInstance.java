package inject;

/**
 * A value that is provided later; a listener waits for it.
 */
public interface DeferredInstance {
    interface ProviderListener {
        void onProvided(ProvidedInstance instance);
    }
}
