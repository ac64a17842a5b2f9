/*
 * Holds the paging and sort state for the all-reviews screen and starts the fetches. The
 * constructor stores its inputs and turns the router source into the list-source label used by
 * analytics. It then looks the book up on the shelf, first by bookId and then by fileId. A
 * lifecycle observer drops the activity and callback when the activity is destroyed. loadReviews
 * sets loading and hands the API LiveData to ReviewListObserver, which later moves page and
 * hasMore forward and clears loading.
 */
package com.draletro.reader.book.review.all;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.readhistory.ShelfItem;
import app.repository.BookReviewApi;
import app.repository.ShelfManager;
import com.draletro.reader.basic.base.BaseActivity;
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;

// 数据控制器
public class AllReviewsDataController {
    public final String authorId;
    public AnalyticsParams analyticsParams;
    public String listSource;

    public interface ReviewCallback {
    }

    public String bookId;
    public UserReviewItem bookReview;
    /**
     * Shelf entry for this book, or null when it is not on the shelf; it controls the rate button.
     */
    public ShelfItem userReview = null;
    public float userRating;
    /**
     * Page number starting at 1; ReviewListObserver raises it only after a page of at least 10
     * reviews.
     */
    public int page = 1;
    /**
     * 1 = likest, 2 = latest, 3 = hottest, as mapped in getSortParam.
     */
    public int sortType = 3;
    public boolean hasMore = true;
    /**
     * True while a request is in flight. ReviewListObserver clears it only for a response whose
     * sort still equals sortType.
     */
    public boolean loading = false;
    /**
     * Largest total reported so far.
     */
    public int total = 0;
    public BaseActivity activity;
    public ReviewCallback callback;

    public AllReviewsDataController(BaseActivity activity, UserReviewItem bookReview
            , String bookId, String fileId, String authorId, float userRating
            , AnalyticsParams analyticsParams, String rSrc, ReviewCallback callback) {
        this.bookReview = bookReview;
        this.bookId = bookId;
        this.authorId = authorId;
        this.userRating = userRating;
        this.activity = activity;
        this.callback = callback;
        this.analyticsParams = analyticsParams;
        // "nativeDetail" maps to "nativeDetailComList" and "reading" to "readingComList"; anything
        // else, null included, gives "". Calling equals on the literal keeps a null rSrc from
        // throwing.
        this.listSource = "nativeDetail".equals(rSrc)?
                "nativeDetailComList"
                : ("reading".equals(rSrc)? "readingComList" : "");
        if (bookId != null) {
            userReview = ShelfManager.INSTANCE.getShelfItem(bookId);
        }
        // Falls back to the fileId lookup only when the bookId lookup found nothing.
        if (userReview == null && fileId != null) {
            userReview = ShelfManager.INSTANCE.findBookItem(fileId);
        }
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // Once these are cleared, loadReviews returns early and ReviewListObserver skips
                // all UI work.
                if (Lifecycle.Event.ON_DESTROY == event) {
                    source.getLifecycle().removeObserver(this);
                    AllReviewsDataController.this.activity = null;
                    AllReviewsDataController.this.callback = null;
                }
            }
        });
    }

    // 获取排序类型字符串
    /**
     * "rated" once the user has rated the book, else "notRated".
     */
    public final String getBookType() {
        return userRating > 0 ? "rated" : "notRated";
    }

    public final String getSortParam() {
        if (sortType == 1) {
            return "likest";
        } else if (sortType == 2) {
            return "latest";
        } else if (sortType == 3) {
            return "hottest";
        }
        // Any sortType outside 1..3 gives an empty parameter.
        return "";
    }

    // 加载评论数据
    public void loadReviews(LifecycleOwner source) {
        // Drops the call while a request is running, after destroy, while finishing, or without a
        // bookId.
        if (loading || activity == null || activity.isFinishing() || bookId == null) {
            return;
        }
        // The sort at request time goes to ReviewListObserver, which drops the response if
        // sortType has changed by then. The page size of 10 matches the observer's "fewer than 10
        // means no more" check.
        final int curSort = sortType;
        loading = true;
        BookReviewApi.getBookReviews(bookId, page, 10
                , curSort).observe(source, new ReviewListObserver(this, curSort));
    }
}
