/*
 * Measures how long the detail load took against startTime, which must come from
 * SystemClock.elapsedRealtime. On success it copies the detail, book id and source into the view
 * model. It then reports the page event, with the rating state and result "1" on success or "0"
 * and "0" on failure, and refreshes the analytics pdt. Success data must be a BookDetailModel, as
 * DetailFallbackMapper's successes are.
 */
package bookdetail;

import android.os.SystemClock;

import androidx.arch.core.util.Function;

import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

public final class DetailLoadTracker<I, O> implements Function<HttpResponse, HttpResponse> {

    public final long startTime;
    public final BookDetailViewModel viewModel;

    public DetailLoadTracker(long startTime, BookDetailViewModel viewModel) {
        this.startTime = startTime;
        this.viewModel = viewModel;
    }

    @Override
    public final HttpResponse apply(HttpResponse response) {
        long time = SystemClock.elapsedRealtime() - startTime;
        if (response.isSuccessful()) {
            viewModel.bookDetail = (BookDetailModel) response.getData();
            viewModel.bookId = ((BookDetailModel) response.getData()).getBookId();
            viewModel.bookSource = ((BookDetailModel) response.getData()).getBookSource();
            // The report comes after bookDetail is stored, so getRatingState and getSourceName
            // reflect the new detail.
            BookDetailViewModel.reportEvent(viewModel, viewModel.getRatingState(), "1", time);
        } else {
            BookDetailViewModel.reportEvent(viewModel, "0", "0", time);
        }
        AnalyticsParams params = viewModel.analyticsParams;
        if (params != null) {
            params.setPdt(viewModel.getSourceName());
        }
        return response;
    }

}
