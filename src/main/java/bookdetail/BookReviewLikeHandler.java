/*
 * Applies a finished like or unlike request to the cached review. Only on success does it set the
 * like flag and add or subtract one from the count, clamping at zero; for example, unliking at a
 * count of 0 gives -1, which becomes 0. The response is returned unchanged, so the handler can sit
 * in a chain of mappings.
 */
package bookdetail;

import androidx.arch.core.util.Function;

import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

public final class BookReviewLikeHandler<I, O> implements Function<HttpResponse, HttpResponse> {

    public final BookReviewModel review;
    public final boolean like;

    public BookReviewLikeHandler(final BookReviewModel review, final boolean liked) {
        this.review = review;
        like = liked;
    }

    @Override
    public final HttpResponse apply(final HttpResponse response) {
        if (response.isSuccessful()) {
            review.setLike(like);
            if (review.isLike()) {
                review.setLikeNum(review.getLikeNum() + 1);
            } else {
                review.setLikeNum(review.getLikeNum() - 1);
            }
            if (review.getLikeNum() < 0) {
                review.setLikeNum(0);
            }
        }
        return response;
    }

}
