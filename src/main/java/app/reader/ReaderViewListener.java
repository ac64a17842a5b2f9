/*
 * Routes reader view events to the activity: page changes update progress and bookmark state,
 * scrolling past the last page may fetch reviews, taps toggle the bars, and a double tap zooms.
 * Motion and hit events are ignored.
 */
package app.reader;

import android.text.TextUtils;

import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity;

import analytics.ReadingEvents;
import app.repository.BookRepository;
import veltadex.testpluginapplication.MuPDFReaderView;
import veltadex.testpluginapplication.MuPDFView;

public class ReaderViewListener implements MuPDFReaderView.MuPDFReaderViewListener {
    public final MuPDFReaderActivity activity;

    public ReaderViewListener(MuPDFReaderActivity host) {
        super();
        this.activity = host;
    }

    @Override
    public void onDocMotion(double distance) {
    }

    @Override
    public void onHit(MuPDFView.Hit item) {
    }

    @Override
    public void onMoveToChild(int page) {
        MuPDFReaderActivity host = activity;
        host.updateReadingProgress();
        activity.loadBookmark(page);
        MuPDFReaderActivity host2 = activity;
        // Reaching the last page, index count minus one, logs the reading-last event and fetches
        // remote book info; each arrival there repeats both.
        if (host2.core != null && host2.readerView != null && host2.bookRecord != null
                && host2.core.countPages() == host2.readerView.getDisplayedViewIndex() + 1) {
            MuPDFReaderActivity host3 = activity;
            ReadingEvents.logReadingLast(host3, host3.bookRecord);
            activity.fetchRemoteBookInfo();
        }
    }

    @Override
    public void onLastPageScrollNext() {
        MuPDFReaderActivity host = activity;
        // initialized stays true while a review lookup is pending, so repeated scrolls past the
        // end start only one; ReaderReviewObserver clears it.
        if (host.isFinishing() || host.initialized) {
            return;
        }
        String bookIds = host.bookRecord.fileIds;
        if (!TextUtils.isEmpty(bookIds)) {
            // Ids are comma separated; "a,b" gives two, while a lone "," splits to an empty array
            // and is skipped.
            String[] ids = bookIds.split(",");
            if (ids.length > 0) {
                host.initialized = true;
                BookRepository.getInstance().observeUserReviews(ids).observe(host, new ReaderReviewObserver(host, 0));
            }
        }
    }

    @Override
    public void onTapLeftDocArea() {
        MuPDFReaderActivity host = activity;
        // Taps toggle the bars only after the recommendation is dismissed; the setting event is
        // checked after the toggle, so it logs when the bottom bar ends up shown.
        if (host.recommendDismissed) {
            host.toggleBars();
        }
        if (activity.bottomBar.isShown()) {
            ReadingEvents.logSetting(activity.getApplication(), activity.bookRecord);
        }
    }

    @Override
    public void onTapCenterDocArea() {
        MuPDFReaderActivity host = activity;
        if (host.recommendDismissed) {
            host.toggleBars();
        }
        if (activity.bottomBar.isShown()) {
            ReadingEvents.logSetting(activity.getApplication(), activity.bookRecord);
        }
    }

    @Override
    public void onTapRightDocArea() {
        MuPDFReaderActivity host = activity;
        if (host.recommendDismissed) {
            host.toggleBars();
        }
        if (activity.bottomBar.isShown()) {
            ReadingEvents.logSetting(activity.getApplication(), activity.bookRecord);
        }
    }

    @Override
    public void onDoubleTapCenterDocArea() {
        activity.readerView.zoomUI();
    }
}
