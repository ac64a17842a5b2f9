/*
 * Observer for two reader lookups, picked by kind. Kind 0 receives the user's review for the
 * finished book and may open the rating screen; any other kind receives the book's stored record
 * and decides whether to show the toolbars on open, saving a record for the file as it goes.
 */
package app.reader;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity;

import analytics.ReadingEvents;
import app.readhistory.BookRecord;
import app.repository.BookRepository;
import router.Router;

public final class ReaderReviewObserver implements Observer {
    public final MuPDFReaderActivity activity;
    public final int kind;

    public ReaderReviewObserver(MuPDFReaderActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.kind) {
            case 0: {
                MuPDFReaderActivity host = activity;
                UserReviewItem review = (UserReviewItem) object;
                host.userReview = review;
                // The rating screen opens only while the activity is alive, the review has a book
                // id that is neither empty nor "0", and the activity has a file id.
                if (!host.isFinishing() && review != null && !TextUtils.isEmpty(review.bookId)
                        && !"0".equals(review.bookId) && !TextUtils.isEmpty(host.fileId)) {
                    String source = ReadingEvents.sourceOf(host.bookRecord);
                    String from = host.bookRecord.isBuiltIn() ? "preinstalled" : host.bookRecord.blockTitle;
                    String chapterId = !host.bookRecord.isBuiltIn() ? host.bookRecord.chapterId : "preinstalled";
                    AnalyticsParams analyticsParams = new AnalyticsParams(source, null, from, chapterId);
                    String bookId = host.fileId;
                    Router.getInstance().build("/book/rate").withString("router_source", "reading")
                            .withString("fileId", bookId)
                            .withParcelable("book_with_user", review)
                            .withParcelable("analytic_params", analyticsParams)
                            .withFloat("book_rating", 0f).navigation(host, 1);
                }
                // Cleared whatever the outcome, so the next scroll past the last page can start
                // another review lookup.
                host.initialized = false;
                break;
            }
            default: {
                MuPDFReaderActivity host = activity;
                BookRecord record = (BookRecord) object;
                // With no stored record, the toolbars are shown after 300 ms and a record for this
                // file is saved.
                if (record == null) {
                    host.showToolBars(300);
                    BookRecord newRecord = new BookRecord(host.fileId, Boolean.FALSE, Boolean.TRUE);
                    BookRepository.getInstance().saveBookRecordAsync(newRecord);
                } else {
                    // A record whose firstOpen is not TRUE, including null, hides both bars at
                    // once and saves nothing.
                    if (!Boolean.TRUE.equals(record.firstOpen)) {
                        host.hideToolBars(0);
                        host.hideNavBar(0);
                        return;
                    }
                    host.showToolBars(300);
                    BookRecord updatedRecord = new BookRecord(host.fileId, Boolean.FALSE, Boolean.TRUE);
                    BookRepository.getInstance().saveBookRecordAsync(updatedRecord);
                }
                break;
            }
        }
    }
}
