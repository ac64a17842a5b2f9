package callbacks;

/**
 * Cancels whatever it was handed for.
 */
public interface CancelHandler {
    void cancel();
}
