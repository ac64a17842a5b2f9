package app.repository;

public final class ErrorState implements SyncStatus {
    public final boolean isNetworkError;
    public final String message;

    /**
     * The cause is not stored; only the flag and message are kept.
     */
    public ErrorState(boolean isNetworkError, String message, Throwable cause) {
        this.isNetworkError = isNetworkError;
        this.message = message;
    }

    // Bit 2 of the mask means the message was left out and defaults to null.
    public ErrorState(boolean isNetworkError, String message, Throwable cause, int defaultsMask) {
        // For example, mask 3 gives a null message, while mask 1 keeps it.
        String resolvedMessage = (defaultsMask & 2) != 0 ? null : message;
        this.isNetworkError = isNetworkError;
        this.message = resolvedMessage;
    }
}
