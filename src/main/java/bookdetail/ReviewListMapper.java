/*
 * Stores the review list from a response into the view model, without checking success, and passes
 * the response on unchanged. userReviewed then patches that stored list; the data must be a
 * BookReviewListModel or null for the cast.
 */
package bookdetail;

import androidx.arch.core.util.Function;

import com.draletro.reader.books.lighthouse.basic.model.BookReviewListModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

public final class ReviewListMapper<I, O> implements Function<HttpResponse, HttpResponse> {

    public final BookDetailViewModel viewModel;

    public ReviewListMapper(BookDetailViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final HttpResponse apply(final HttpResponse response) {
        viewModel.reviewList = ((BookReviewListModel) response.getData());
        return response;
    }

}
