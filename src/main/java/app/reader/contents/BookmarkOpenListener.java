/*
 * Handles a tap on a bookmark row by passing the bookmark to the outline host's
 * onOutlineItemSelected and then dismissing the outline fragment.
 */
package app.reader.contents;

import android.view.View;

import app.book.Bookmark2;

public class BookmarkOpenListener implements View.OnClickListener {
    public final BookmarkAdapter2 adapter;
    public final Bookmark2 bookmark;

    public BookmarkOpenListener(final BookmarkAdapter2 adapter, final Bookmark2 bookmark) {
        this.adapter = adapter;
        this.bookmark = bookmark;
    }

    @Override
    public void onClick(final View view) {
        final BookmarkAdapter2.BookmarkActionListener listener = adapter.listener;
        if (listener != null) {
            // The listener has to be a BookmarkFragment and its presenter a PdfOutlineFragment, or
            // the cast throws. A null presenter makes the tap do nothing.
            final BookmarkFragment.ContentsCallback presenter = ((BookmarkFragment) listener).presenter;
            if (presenter != null) {
                PdfOutlineFragment pdfOutlineFragment = (PdfOutlineFragment) presenter;
                pdfOutlineFragment.host.onOutlineItemSelected(bookmark);
                pdfOutlineFragment.dismiss();
            }
        }
    }
}
