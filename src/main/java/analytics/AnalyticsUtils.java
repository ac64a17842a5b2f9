package analytics;

import app.book.Book;

/**
 * Analytics values taken from a book.
 */
public final class AnalyticsUtils {

    private AnalyticsUtils() {
    }

    /** The file type reported for a book, e.g. "user-epub" (see Book.getFileType). */
    public static String fromBook(Book book) {
        return book.getFileType();
    }
}
