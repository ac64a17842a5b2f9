package listeners;

/**
 * Loads again a reader page that failed to load.
 */
public interface PageErrorHandler {

    void retry();
}
