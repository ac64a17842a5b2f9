/*
 * Handles two LiveData feeds on the book detail screen, chosen by the type code given at
 * construction. Type 0 takes a Boolean, and true refreshes adapter row 2. Any other type takes the
 * book-detail HttpResponse and first rebinds rows 0 and 1. On success it loads the top cover with
 * Glide, requests reviews for matched books or clears them for unmatched ones, refreshes reviews,
 * hides the loading view and sends a cover analytics event. On failure it shows a network or
 * server error in the loading view.
 */
package bookdetail;

import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.basic.widget.LoadingStateView;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.detail.common.BookDetailActivity;
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;
import com.draletro.reader.basic.offline.reward.RewardStateObserver;
import app.util.AppUtilsKt;
import app.repository.BookReviewApi;
import analytics.AnalyticsEvent;
import placeholder.PlaceholderDrawable;

public final class BookDataObserver implements Observer {
    /**
     * Selects the branch in onChanged: 0 for the Boolean feed, any other value for the
     * HttpResponse feed, so a wrong code casts the value to the wrong type.
     */
    public final int type;
    /**
     * Supplies the adapter, views, view model and lifecycle owner for every branch.
     */
    public final BookDetailActivity activity;

    public BookDataObserver(BookDetailActivity bookDetailActivity, int i) {
        this.type = i;
        this.activity = bookDetailActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        int type = this.type;
        BookDetailActivity detailActivity = this.activity;
        switch (type) {
            case 0:
                Boolean it = (Boolean) obj;
                int i2 = BookDetailActivity.DEFAULT_VALUE;
                // A false value changes nothing; only true triggers the row refresh.
                if (it.booleanValue()) {
                    RecyclerView.Adapter adapter = detailActivity.bookAdapter;
                    if (adapter != null) {
                        // The non-null payload 0 makes RecyclerView pass a payload to the bind
                        // call for row 2, so the row can be partly rebound instead of fully.
                        adapter.notifyItemChanged(2, 0);
                        return;
                    }
                    return;
                }
                return;
            default:
                HttpResponse httpResponse = (HttpResponse) obj;
                int i3 = BookDetailActivity.DEFAULT_VALUE;
                // The adapter gets the view model's current detail before rows 0 and 1 are
                // rebound, so those rows refresh even when the request failed.
                BookDetailAdapter bookDetailAdapter = detailActivity.bookAdapter;
                if (bookDetailAdapter != null) {
                    bookDetailAdapter.bookDetail = detailActivity.getViewModel().bookDetail;
                    bookDetailAdapter.notifyItemChanged(0, 0);
                    bookDetailAdapter.notifyItemChanged(1, 0);
                }
                if (httpResponse.isSuccessful()) {
                    BookDetailModel bookModel = detailActivity.getViewModel().bookDetail;
                    String str = null;
                    if (bookModel != null) {
                        // Matched books build the cover URL from the book id, 120 and the cover
                        // id; unmatched books use the cover id itself as the URL.
                        String bookCoverUrl = bookModel.getMatchedDetail() ? BookCoverUtils.getBookCoverUrl(bookModel.getBookId(), 120, bookModel.getCoverId()) : bookModel.getCoverId();
                        ImageView imageView = detailActivity.topCoverView;
                        if (imageView != null) {
                            // Each step of the Glide chain is null-checked, and a null manager or
                            // builder at any step means the cover is not loaded and nothing else
                            // is skipped.
                            RequestManager request = AppUtilsKt.getGlideManagerForActivity(detailActivity);
                            if (request != null) {
                                RequestBuilder requestBuilder = request.load(bookCoverUrl);
                                if (requestBuilder != null) {
                                    RequestBuilder centerCropBuilder = (RequestBuilder) requestBuilder.centerCrop();
                                    if (centerCropBuilder != null) {
                                        PlaceholderDrawable.Companion companion = PlaceholderDrawable.Companion;
                                        // The same small placeholder is shown while loading and
                                        // when loading fails.
                                        PlaceholderDrawable bookPlaceHolderDrawable = PlaceholderDrawable.smallPlaceholder;
                                        RequestBuilder placeholderBuilder = (RequestBuilder) centerCropBuilder.placeholder(bookPlaceHolderDrawable);
                                        if (placeholderBuilder != null) {
                                            RequestBuilder error = (RequestBuilder) placeholderBuilder.error(bookPlaceHolderDrawable);
                                            if (error != null) {
                                                error.into(imageView);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Only matched books fetch reviews; unmatched books have the adapter's
                        // review list set to null.
                        if (bookModel.getMatchedDetail()) {
                            BookDetailModel detail = detailActivity.getViewModel().bookDetail;
                            if (detail != null) {
                                String bookId2 = detail.getBookId();
                                if (bookId2 != null) {
                                    BookDetailViewModel viewModel = detailActivity.getViewModel();
                                    LiveData reviewsData;
                                    // An empty view-model bookId skips the network and yields an
                                    // already-failed response, so the observer below still
                                    // receives a result.
                                    if (viewModel.bookId.length() == 0) {
                                        reviewsData = new MutableLiveData(HttpResponse.requestFailed("The bookId is empty"));
                                    } else {
                                        // The review request result is passed through
                                        // ReviewListMapper, built with the view model, before any
                                        // observer sees it.
                                        reviewsData = Transformations.map(BookReviewApi.getBookReviews(viewModel.bookId, 1, 3, 3), new ReviewListMapper(viewModel));
                                    }
                                    // Observing with the activity as lifecycle owner stops
                                    // delivery once the activity is destroyed; the observer is
                                    // given the loaded detail's book id.
                                    reviewsData.observe(detailActivity, new RewardStateObserver(detailActivity, bookId2));
                                }
                            }
                        } else {
                            BookDetailAdapter bookDetailAdapter2 = detailActivity.bookAdapter;
                            if (bookDetailAdapter2 != null) {
                                bookDetailAdapter2.setReviews(null);
                            }
                        }
                        // Called after either branch, so it runs whether reviews were requested or
                        // cleared.
                        detailActivity.refreshReviews();
                    }
                    // Runs on every success, even when bookDetail is null and no cover or reviews
                    // were handled.
                    LoadingStateView loadingStateView = detailActivity.loadingView;
                    if (loadingStateView != null) {
                        loadingStateView.hide();
                    }
                    BookDetailViewModel viewModel2 = detailActivity.getViewModel();
                    // Page type and data type both use the source name, page id and data id both
                    // use bookId, and the block fields come from analyticsParams or stay null
                    // without it.
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.eventType = "E";
                    event.eventName = "f_E_nativeDetail_bookcover";
                    event.pageName = "nativeDetail";
                    event.pageType = viewModel2.getSourceName();
                    event.pageId = viewModel2.bookId;
                    event.uiName = "bookcover";
                    event.dataType = viewModel2.getSourceName();
                    event.dataId = viewModel2.bookId;
                    AnalyticsParams analyticsParams = viewModel2.analyticsParams;
                    event.blockTitle = analyticsParams != null ? analyticsParams.getBlockTitle() : null;
                    AnalyticsParams analyticsParams2 = viewModel2.analyticsParams;
                    event.blockId = analyticsParams2 != null ? analyticsParams2.getBlockId() : str;
                    event.send();
                    return;
                }
                // When NetworkUtils.isConnected() is false a network error is shown, otherwise a server
                // error.
                if (!NetworkUtils.isConnected()) {
                    LoadingStateView loadingStateView2 = detailActivity.loadingView;
                    if (loadingStateView2 != null) {
                        loadingStateView2.showNetworkError();
                        return;
                    }
                    return;
                }
                LoadingStateView loadingStateView3 = detailActivity.loadingView;
                if (loadingStateView3 != null) {
                    loadingStateView3.showServerError();
                    return;
                }
                return;
        }
    }
}
