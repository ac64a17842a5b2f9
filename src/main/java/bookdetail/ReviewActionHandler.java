/*
 * Carries out the detail adapter's rating and review actions on behalf of the activity. Each entry
 * point first drops clicks that DoubleClickUtils reports as too fast. A rating goes through the
 * activity and is logged. A like checks network and sign-in, then sends the opposite like state
 * and leaves the result to LoginStateObserver type 1. Opening one review shows the review-detail
 * route as a dialog and logs a page event. Showing all reviews routes to the full review list.
 */
package bookdetail;

import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import com.draletro.reader.detail.common.BookDetailActivity;
import app.scheduler.RouteNavigator;
import app.signals.SharedState;
import app.repository.BookReviewApi;
import analytics.AnalyticsEvent;
import router.Router;

public final class ReviewActionHandler implements BookDetailAdapter.BookDetailActions {
    public final BookDetailActivity activity;

    public ReviewActionHandler(BookDetailActivity bookDetailActivity) {
        this.activity = bookDetailActivity;
    }

    @Override
    public final void onRatingSelected(float f) {
        // Ratings of 0 or below are ignored, as are clicks that come too fast.
        if (DoubleClickUtils.isFastClick() || f <= 0.0f) {
            return;
        }
        BookDetailActivity bookDetailActivity = this.activity;
        bookDetailActivity.rateBook(f);
        BookDetailViewModel viewModel = bookDetailActivity.getViewModel();
        // The rating state is read only when bookDetail is loaded; otherwise paramType is sent as
        // null.
        String ratingState = viewModel.bookDetail != null ? viewModel.getRatingState() : null;
        AnalyticsEvent event = new AnalyticsEvent();
        event.eventName = "f_C_nativeDetail_star";
        event.eventType = "C";
        event.pageName = "nativeDetail";
        event.paramType = ratingState;
        event.pageType = viewModel.getSourceName();
        event.pageId = viewModel.bookId;
        event.uiName = "star";
        AnalyticsParams analyticsParams = viewModel.analyticsParams;
        event.blockTitle = analyticsParams != null ? analyticsParams.getBlockTitle() : null;
        AnalyticsParams analyticsParams2 = viewModel.analyticsParams;
        event.blockId = analyticsParams2 != null ? analyticsParams2.getBlockId() : null;
        event.send();
    }

    @Override
    public final void onLikeToggled(BookReviewModel reviewModel) {
        if (DoubleClickUtils.isFastClick()) {
            return;
        }
        BookDetailActivity bookDetailActivity = this.activity;
        // Without a network the like stops here with a toast, and no request is made.
        if (!NetworkUtil.isAnyNetworkConnected(bookDetailActivity.getApplicationContext())) {
            ToastUtils.showLong("Network unavailable, please try again");
            return;
        }
        // When SharedState holds no value, the user is routed to the login activity with
        // nativeDetail as the source, and no like is sent.
        if (!SharedState.getDefault().hasValue()) {
            RouteNavigator.navigate("nativeDetail", "routerSource", "/login/activity", "router_source", "nativeDetail");
            return;
        }
        BookDetailViewModel viewModel = bookDetailActivity.getViewModel();
        viewModel.getClass();
        // Asks for the opposite of the review's current like state; for example, a liked review
        // sends false.
        boolean z = !reviewModel.isLike();
        String reviewId = reviewModel.getReviewId();
        LiveData likeData;
        // A null or empty review id gives an already-failed response, so the observer shows the
        // failure toast without a network call.
        if (TextUtils.isEmpty(reviewId)) {
            likeData = new MutableLiveData(HttpResponse.requestFailed("Invalid commentId"));
        } else {
            // BookReviewLikeHandler receives the review and the requested state to map the like
            // response.
            likeData = Transformations.map(BookReviewApi.setCommentLike(reviewId, z), new BookReviewLikeHandler(reviewModel, z));
        }
        // Type 1 selects LoginStateObserver's HttpResponse branch: success rebinds row 2, and
        // failure shows a toast.
        likeData.observe(bookDetailActivity, new LoginStateObserver(bookDetailActivity, 1));
    }

    @Override
    public final void onOpenDetail(int i, BookReviewModel bookReviewModel) {
        if (DoubleClickUtils.isFastClick()) {
            return;
        }
        BookDetailModel bookDetail = this.activity.getViewModel().bookDetail;
        // Nothing opens and nothing is logged until the book detail is loaded.
        if (bookDetail == null) {
            return;
        }
        FragmentManager supportFragmentManager = this.activity.getSupportFragmentManager();
        String bookId = bookDetail.getBookId();
        String userId = bookDetail.getUserId();
        AnalyticsParams analyticsParams = this.activity.getViewModel().analyticsParams;
        Object navigation = Router.getInstance().build("/bookreview/detail").withString("bookId", bookId).withString("author_id", userId).withParcelable("analytic_params", analyticsParams).withParcelable("book_review", bookReviewModel).withString("router_source", "nativeDetail").navigation();
        // Only a DialogFragment result is shown, tagged with the book id; the page event below is
        // sent whether or not a dialog was shown.
        if (navigation instanceof DialogFragment) {
            ((DialogFragment) navigation).show(supportFragmentManager, "book_review_detail_" + bookId);
        }
        BookDetailViewModel viewModel = this.activity.getViewModel();
        viewModel.getClass();
        AnalyticsEvent event = new AnalyticsEvent();
        event.eventName = "f_P_nativeDetailCom";
        event.eventType = "P";
        event.pageName = "nativeDetailCom";
        event.pageType = viewModel.getSourceName();
        event.pageId = viewModel.bookId;
        AnalyticsParams blockParams = viewModel.analyticsParams;
        event.blockTitle = blockParams != null ? blockParams.getBlockTitle() : null;
        AnalyticsParams blockParams2 = viewModel.analyticsParams;
        event.blockId = blockParams2 != null ? blockParams2.getBlockId() : null;
        event.send();
    }

    @Override
    public final void onShowAllReviews() {
        if (DoubleClickUtils.isFastClick()) {
            return;
        }
        BookDetailModel bookDetail = this.activity.getViewModel().bookDetail;
        if (bookDetail == null) {
            return;
        }
        BookDetailViewModel viewModel = this.activity.getViewModel();
        BookDetailActivity bookDetailActivity = this.activity;
        String bookId = bookDetail.getBookId();
        // fileId comes from the view model's bookKey, while bookId and userId come from the loaded
        // detail.
        String bookInfoId = viewModel.bookKey;
        String userId = bookDetail.getUserId();
        // Passed on as user_rating, so it carries the score UserScoreMapper last stored, or the
        // model's own value if none was stored.
        float userScore = bookDetail.getUserScore();
        AnalyticsParams analyticsParams = viewModel.analyticsParams;
        // Built from the detail's key, id, name and author, with the remaining fields set to fixed
        // empty, false or "0" values.
        UserReviewItem userReviewItem = new UserReviewItem(bookInfoId, bookId, bookDetail.getName(), bookDetail.getAuthorName(), "", false, false, "", "0", false);
        Router.getInstance().build("/bookreview/all").withString("bookId", bookId).withString("fileId", bookInfoId).withString("author_id", userId).withFloat("user_rating", userScore).withParcelable("book_review", userReviewItem).withParcelable("analytic_params", analyticsParams).withString("router_source", "nativeDetail").navigation(bookDetailActivity, 1);
    }
}
