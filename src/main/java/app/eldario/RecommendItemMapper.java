/*
 * Turns an exposure report from the recommendation list's scroll listener into a book, by reading
 * the adapter's list at that position, and passes both to the dialog's current listener.
 */
package app.eldario;

import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.utils.ExposureScrollListener;

import app.booklist.ListBookAdapter;

/**
 * Maps an exposed list position to its recommended book and tells the dialog's listener, once per
 * book.
 */
public final class RecommendItemMapper implements ExposureScrollListener.ExposureListener {
    public final ListBookAdapter adapter;
    public final EldaRioDialog dialog;

    public RecommendItemMapper(ListBookAdapter adapter, EldaRioDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onExposure(int exposure, boolean first) {
        EldaRioDialog.RecommendListener listener = dialog.listener;
        // Repeat exposures, a missing listener and positions outside adapter.books are dropped;
        // with 5 books, exposure 5 or -1 returns here.
        if (!first || listener == null || exposure < 0 || exposure >= adapter.books.size()) {
            return;
        }
        ListBook book = adapter.books.get(exposure);
        listener.onBookExposed(exposure, book);
    }
}
