/*
 * Exposes review calls as static methods over one ReviewService, each checking its id argument for
 * null and returning the service's LiveData of an HttpResponse. The static initializer obtains the
 * shared service from AppServices, creating it there first if needed, so every call goes through
 * the same instance.
 */
package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.api.ReviewService;
import androidx.arch.core.util.Function;
import app.util2.AppServices;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewListModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

public final class BookReviewApi {

    public static final BookReviewApi INSTANCE = null;

    public static final ReviewService reviewService;

    static {
        Class<ReviewService> cls = ReviewService.class;
        // Double-checked creation: the lock on the ReviewService class is taken only while the
        // shared field is still null, and the second check keeps two threads from both creating a
        // service.
        if (AppServices.reviewService == null) {
            synchronized (cls) {
                if (AppServices.reviewService == null) {
                    AppServices.reviewService = AppServices.create(ReviewService.class);
                }
            }
        }
        reviewService = AppServices.reviewService;
    }

    public static final LiveData<HttpResponse<BookReviewListModel>> getBookReviews(String bookId, int page, int pageSize, int sort) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return reviewService.getBookReviews(bookId, page, pageSize, sort);
    }

    public static final LiveData<HttpResponse<BookReviewModel>> getBookReview(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return Transformations.map(reviewService.getBookReview(bookId), new Function() {
            @Override
            public final Object apply(Object o) {
                // Identity mapping that only casts; the result emits exactly what the service
                // emits.
                return (HttpResponse) o;
            }
        });
    }

    public static final LiveData<HttpResponse<Object>> setCommentLike(String commentId, boolean liked) {
        Intrinsics.checkNotNullParameter(commentId, "commentId");
        // The liked flag is sent as the string "1" or "0".
        return reviewService.likeComment(commentId, liked ? "1" : "0");
    }
}
