package listeners;

/**
 * Told when the reader's page is tapped.
 */
public interface PageClickListener {

    void onPageClick();
}
