/*
 * Click handler for two reader menu buttons, chosen by type: 0 opens the nav bar with the current
 * progress and wires the seek bar, and any other value toggles a bookmark on the displayed page.
 * Bookmark saves and removals are answered through observers that update the activity's current
 * bookmark once the repository reports back.
 */
package app.reader;

import android.view.View;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity;

import java.text.DecimalFormat;

import app.book.Bookmark2;
import app.repository.ShelfManager;
import analytics.ReadingEvents;

public final class ReaderMenuClickListener implements View.OnClickListener {
    public final int clickType;
    public final MuPDFReaderActivity activity;

    public ReaderMenuClickListener(MuPDFReaderActivity host, int type) {
        this.clickType = type;
        this.activity = host;
    }

    @Override
    public final void onClick(View view) {
        switch (this.clickType) {
            case 0: {
                MuPDFReaderActivity host = activity;
                host.showNavBar();
                int displayedPage = host.readerView.getDisplayedViewIndex();
                int totalPages = host.core.countPages();
                DecimalFormat df = host.progressFormat;
                // The page index is zero-based; as paging labels it, index 1 of 3 pages gives 50.0
                // and page 2, and the last page gives 100.
                float progress = (displayedPage * 1.0f / Math.max(1, totalPages - 1)) * 100f;
                String value = df.format(progress);
                // The cast truncates the seek bar value, so 66.7 percent sets 66.
                host.navBar.updateProgress((int) progress,
                        host.getString(R.string.read_progress_format, value, displayedPage + 1, totalPages));
                // A fresh seek listener is set each time the nav bar opens, replacing any earlier
                // one.
                host.navBar.getProgressSeekBar().setOnSeekBarChangeListener(new ProgressSeekListener(host));
                break;
            }
            default: {
                MuPDFReaderActivity host = activity;
                int page = host.readerView.getDisplayedViewIndex();
                Bookmark2 recordBook = host.currentBookmark;
                // No bookmark on this page means one is added; otherwise the existing one is
                // removed, so the same button toggles.
                if (recordBook == null) {
                    Bookmark2 newRecordBook = new Bookmark2(host.fileId,
                            0L, page, "", 0,
                            System.currentTimeMillis(), "", 2, 0);
                    // The observer keeps the page index so it can ignore the result if the reader
                    // has moved on.
                    ShelfManager.INSTANCE.saveBookmark(newRecordBook).observe(host, new ReadingRecordObserver(host, page));
                    ReadingEvents.logBookmark(host.getApplication(), host.bookRecord);
                } else {
                    ShelfManager.INSTANCE.removeBookmark(recordBook).observe(host, new ReadingRecordRemoveObserver(host, recordBook));
                }
                // Both bars hide after 300 ms whichever branch ran.
                host.hideToolBars(300);
                host.hideNavBar(300);
                break;
            }
        }
    }
}
