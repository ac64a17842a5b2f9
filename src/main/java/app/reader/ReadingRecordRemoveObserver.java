/*
 * Receives whether a bookmark removal succeeded and, on success, refreshes the bookmark icon and
 * bottom bar.
 */
package app.reader;

import android.view.View;

import androidx.lifecycle.Observer;

import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity;

import app.book.Bookmark2;

public class ReadingRecordRemoveObserver implements Observer {
    public final MuPDFReaderActivity activity;
    public final Bookmark2 bookmark;

    public ReadingRecordRemoveObserver(MuPDFReaderActivity activity, Bookmark2 bookmark) {
        this.activity = activity;
        this.bookmark = bookmark;
    }

    @Override
    public void onChanged(Object o) {
        boolean result = (Boolean) o;
        // A false result changes nothing; on success, currentBookmark is cleared only if the
        // removed bookmark's position2 matches the displayed page, so a removal finishing after a
        // page turn keeps the newer page's bookmark.
        if (result) {
            if (bookmark.position2 == activity.readerView.getDisplayedViewIndex()) {
                activity.currentBookmark = null;
            }
            activity.bottomBar.updateBookmarkState(activity.currentBookmark);
            activity.pageImage.setVisibility(activity.currentBookmark == null ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
