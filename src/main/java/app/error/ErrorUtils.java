package app.error;

import java.io.IOException;

/**
 * Tells failures of the connection apart from other errors.
 */
public final class ErrorUtils {

    private ErrorUtils() {
    }

    /**
     * True when the throwable, or one of its causes, is an I/O failure (no connection, unknown
     * host, timeout, broken stream).
     */
    public static boolean isNetworkError(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof IOException) {
                return true;
            }
        }
        return false;
    }
}
