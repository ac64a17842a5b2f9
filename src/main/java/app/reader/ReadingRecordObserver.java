/*
 * Receives the saved bookmark and refreshes the bottom bar and bookmark icon from the activity's
 * current bookmark.
 */
package app.reader;

import android.view.View;

import androidx.lifecycle.Observer;

import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity;

import app.book.Bookmark2;

public class ReadingRecordObserver implements Observer {
    public final MuPDFReaderActivity activity;
    public final int index;

    public ReadingRecordObserver(MuPDFReaderActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onChanged(Object o) {
        Bookmark2 bookmark = (Bookmark2) o;
        // The result is taken only if the reader still shows the page it was saved for; otherwise
        // only the UI is refreshed from the existing value.
        if (index == activity.readerView.getDisplayedViewIndex()) {
            activity.currentBookmark = bookmark;
        }

        activity.bottomBar.updateBookmarkState(activity.currentBookmark);
        activity.pageImage.setVisibility(activity.currentBookmark == null ? View.INVISIBLE : View.VISIBLE);
    }
}
