/*
 * Turns a detail response into a success that carries a BookDetailModel. Server data is marked as
 * matched. A success with no data, or the result code -200002, falls back to the unmatched detail
 * built by resolveBookDetail. Any other failure is rebuilt as an exception response with its
 * throwable, or as a failed request with its message, so the original data is dropped.
 */
package bookdetail;

import androidx.arch.core.util.Function;

import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

public final class DetailFallbackMapper<I, O> implements Function<HttpResponse, HttpResponse> {

    public final BookDetailViewModel viewModel;

    public DetailFallbackMapper(BookDetailViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final HttpResponse apply(HttpResponse response) {
        BookDetailModel mDetail = null;
        if (response.isSuccessful()) {
            if (response.getData() != null) {
                mDetail = (BookDetailModel) response.getData();
                if (mDetail != null) {
                    mDetail.setMatchedDetail(true);
                }
            } else {
                mDetail = BookDetailViewModel.resolveBookDetail(viewModel);
            }
        } else if (response.getResult() == -200002) {
            // fall back to the locally known book info
            mDetail = BookDetailViewModel.resolveBookDetail(viewModel);
        } else {
            return response.isExcepted() ?
                    HttpResponse.excepted(response.getThrowable())
                    : HttpResponse.requestFailed(response.getMessage());
        }
        // Both fallback paths return a non-null detail, because resolveBookDetail never returns
        // null.
        return HttpResponse.success(mDetail);
    }

}
