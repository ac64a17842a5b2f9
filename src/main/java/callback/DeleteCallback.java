package callback;

/**
 * Told on the main thread whether a downloaded file was deleted.
 */
public interface DeleteCallback {
    void onDeleted(boolean success);
}
