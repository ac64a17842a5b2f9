package callback;

/**
 * Receives the page turns of a PageFlipView.
 */
public interface ReaderCallback {
}
