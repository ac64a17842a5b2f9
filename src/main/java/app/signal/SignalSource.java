package app.signal;

/**
 * Sends signals to its listeners.
 */
public interface SignalSource {
    interface Listener {
        void onSignal(Signal event);
    }
}
