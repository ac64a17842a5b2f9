/*
 * Holds the state behind the review detail dialog: the arguments it was opened with, the reply
 * paging flags and the posting flags. loadReviews requests one page of 10 replies for the current
 * review and hands the result to a SwitchingObserver built on this object. When a posted reply
 * returns, onReplyPostFinished raises the review's reply count, inserts a locally built reply into
 * the dialog's adapter at position 1, broadcasts a BookReviewEvent and reports analytics. The
 * listener must be a ReviewDetailDialog, because it is cast to that type.
 */
package app.bookreview;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewCommitModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewReplyModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import analytics.AnalyticsEvent;
import app.repository.BookReviewApi;
import app.repository.SwitchingObserver;
import app.review2.BookReviewEvent;
import app.signals.SharedState;
import app.sync.AppEvents;

// Controller class for the review's details
public class ReviewDetailState {
    // UI updates this class's properties.

    public String bookId;
    /**
     * readArguments overwrites this, and Bundle.getString yields null for a missing key, so the
     * empty default survives only when no arguments were given.
     */
    public String authorId = "";
    public AnalyticsParams analyticsParams;
    public BookReviewModel reviewModel;
    public int page = 1; // A user may have many review replies. This is for keeping page list page index
    public boolean hasMore = true; // By default, there might be more next-page replies
    /**
     * Set by loadReviews and never cleared in this class; while it is true, further loadReviews
     * calls return at once.
     */
    public boolean loading = false; // A flag indicates HTTP request being executed
    public boolean posted = false; // Has user posted one for this review.
    /**
     * Cleared at the end of onReplyPostFinished, on success and on failure alike.
     */
    public boolean submitting = false; // For avoiding duplicate posting

    // Page the details were opened from, used for analytics
    public String source;

    /**
     * The dialog clears this in onDestroy; onReplyPostFinished skips the UI updates when it is
     * null and otherwise casts it to ReviewDetailDialog.
     */
    public Listener listener;

    // Implemented by the view that shows the review details
    public interface Listener {

    }

    public ReviewDetailState(Listener listener) {
        super();
        this.listener = listener;
    }

    // Reads the review, book and source from the dialog arguments
    public void readArguments(Bundle arguments) {
        if (arguments != null) {
            bookId = arguments.getString("bookId");
            authorId = arguments.getString("author_id");
            analyticsParams = arguments.getParcelable("analytic_params");
            reviewModel = arguments.getParcelable("book_review");
            String routerSource = arguments.getString("router_source");
            // Router sources collapse into four analytics sources; for example, readingComList
            // becomes readingCom, and unknown or missing values give an empty string.
            if ("nativeDetail".equals(routerSource) || "nativeDetailComList".equals(routerSource)) {
                source = "nativeDetailCom";
            } else if ("reading".equals(routerSource) || "readingComList".equals(routerSource)) {
                source = "readingCom";
            } else if ("givenReviews".equals(routerSource)) {
                source = "givenCom";
            } else if ("receivedReviews".equals(routerSource)) {
                source = "receivedCom";
            } else {
                source = "";
            }
        }
    }

    // Reports the result of posting a reply
    public final void reportReplyAnalytics(String result, String reason, long time) {
        String eventName;
        String pageName;
        // An empty or unknown source falls through to the nativeDetailCom event and page names.
        if ("readingCom".equals(source)) {
            eventName = "f_O_readingCom_replySuc";
            pageName = "readingCom";
        } else if ("receivedCom".equals(source)) {
            eventName = "f_O_receivedReviews_replySuc";
            pageName = "receivedReviews";
        } else if ("givenCom".equals(source)) {
            eventName = "f_O_givenReviews_replySuc";
            pageName = "givenReviews";
        } else {
            eventName = "f_O_nativeDetailCom_replySuc";
            pageName = "nativeDetailCom";
        }

        AnalyticsEvent analyticsEvent = new AnalyticsEvent(LightHouseApp.instance);
        analyticsEvent.eventName = eventName;
        analyticsEvent.eventType = "O";
        analyticsEvent.pageName = pageName;
        // Page type and block fields stay null when no analytics params were passed.
        analyticsEvent.pageType = null == analyticsParams ? null : analyticsParams.getPdt();
        analyticsEvent.pageId = bookId;
        analyticsEvent.uiName = "replySuc";
        analyticsEvent.blockTitle = null == analyticsParams ? null : analyticsParams.getBlockTitle();
        analyticsEvent.blockId = null == analyticsParams ? null : analyticsParams.getBlockId();
        analyticsEvent.result = result;
        analyticsEvent.reason = reason;
        analyticsEvent.time = time;
        analyticsEvent.send();
    }

    // Handles the server response to a posted reply
    public final void onReplyPostFinished(long startTime, String content, HttpResponse response) {
        // Elapsed milliseconds since the post began, reported as the event time; startTime must
        // come from the same elapsedRealtime clock for this to be meaningful.
        long time = SystemClock.elapsedRealtime() - startTime;
        // Only a result of 0 counts as success; any other result reports the server message as the
        // failure reason.
        if (response.getResult() == 0) {
            ToastUtils.showShort("Posted");
            BookReviewCommitModel data = (BookReviewCommitModel) response.getData();
            // A missing data payload gives the local reply an empty id.
            String replyId = data == null ? "" : data.getReviewId();
            posted = true;
            if (reviewModel != null) {
                // Example: a review with 4 replies goes to 5, and the header shows the new count
                // after the change notification below.
                reviewModel.setReplyNum(reviewModel.getReplyNum() + 1);
                String userId = SharedState.getDefault().getUserId();
                String userName = SharedState.getDefault().getUserName();
                String userAvatar = SharedState.getDefault().getAvatarId();
                // Built locally from the signed-in user's stored id, name and avatar, so the reply
                // appears without reloading the page.
                BookReviewReplyModel reply = new BookReviewReplyModel(replyId, reviewModel.getReviewId(), content, "0",
                        System.currentTimeMillis(), 0, 0, userId, userName, userAvatar, true, false, 0);
                if (listener != null) {
                    ReviewDetailDialog dialog = (ReviewDetailDialog) listener;
                    dialog.hideReplyBar();
                    BookReviewAdapter adapter = dialog.adapter;
                    if (adapter != null) {
                        // The new reply goes right below the original review
                        adapter.reviews.add(1, reply);
                        // Payload 0 reaches the adapter's payload bind, which redraws the header's
                        // reply count and title; the insert then moves earlier replies down by
                        // one.
                        adapter.notifyItemChanged(0, 0);
                        adapter.notifyItemInserted(1);
                    }
                }
                AppEvents.INSTANCE.postUserState(new BookReviewEvent(0, bookId, reviewModel));
            }
            // Result "1" marks a successful post and "0" a failed one, with an empty reason on
            // success.
            reportReplyAnalytics("1", "", time);
        } else {
            reportReplyAnalytics("0", response.getMessage(), time);
            ToastUtils.showShort("Failed, please try again");
        }
        submitting = false;
    }

    public void loadReviews(@NonNull LifecycleOwner lifecycleOwner) {
        // Sends no request while a load is pending or when there is no review to load replies for.
        if (loading || null == reviewModel) {
            return;
        }

        loading = true;

        final String reviewId = reviewModel.getReviewId();

        // Asks for page number page with 10 replies; this method changes neither page nor hasMore.
        BookReviewApi.reviewService.getBookReviews(bookId, reviewId, page, 10).observe(lifecycleOwner, new SwitchingObserver(this));
    }
}
