/*
 * Handles like taps from the review adapter. It ignores rapid repeat taps, sends a click analytics
 * event, and then stops with a toast when offline or opens the login route when SharedState has no
 * value. Otherwise it asks the API to set the opposite of the current like state, and
 * LikeResultCallback applies the result to the model and row.
 */
package com.draletro.reader.book.review.all;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;

import analytics.AnalyticsEvent;
import app.repository.BookReviewApi;
import app.scheduler.RouteNavigator;
import app.signals.SharedState;

public class LikeClickListener implements BookReviewAdapter.BookCommentListener {
    public final AllReviewsActivity activity;

    public LikeClickListener(AllReviewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLikeClick(int position, BookReviewModel model) {
        // Rapid repeat taps are ignored before anything is logged or sent.
        if (DoubleClickUtils.isFastClick()) {
            return;
        }

        final AllReviewsDataController dataController = activity.dataController;
        String eventName;
        String pageName;
        // Any list source other than "readingComList", "" included, is logged as the native detail
        // list.
        if ("readingComList".equals(dataController.listSource)) {
            eventName = "f_C_readingComList_likeCom";
            pageName = "readingComList";
        } else {
            eventName = "f_C_nativeDetailComList_likeCom";
            pageName = "nativeDetailComList";
        }
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.eventName = eventName;
        analyticsEvent.eventType = "C";
        analyticsEvent.pageName = pageName;
        analyticsEvent.paramType = dataController.getSortParam();
        analyticsEvent.pageType = dataController.analyticsParams == null ? null : dataController.analyticsParams.getPdt();
        analyticsEvent.pageId = dataController.bookId;
        analyticsEvent.uiName = "likeCom";
        analyticsEvent.blockTitle = dataController.analyticsParams == null ? null : dataController.analyticsParams.getBlockTitle();
        analyticsEvent.blockId = dataController.analyticsParams == null ? null : dataController.analyticsParams.getBlockId();
        // The event is sent before the network and login checks, so taps that end in a toast or
        // the login screen are still logged.
        analyticsEvent.send();

        if (!NetworkUtil.isAnyNetworkConnected(LightHouseApp.instance)) {
            ToastUtils.showShort("Network unavailable, please try again");
            return;
        }
        // With no value in the default SharedState, the tap opens the login route with the list
        // source instead of liking.
        if (!SharedState.getDefault().hasValue()) {
            String rSrc = activity.dataController.listSource;
            RouteNavigator.navigate(rSrc, "routerSource",
                    "/login/activity",
                    "router_source", rSrc);
            return;
        }
        AllReviewsActivity context = activity;
        AllReviewsDataController controller = context.dataController;
        // The like state before the tap is captured here. The request asks for its opposite, and
        // the callback flips the model from this snapshot.
        boolean lastLiked = model.isLike();
        final String id = model.getReviewId();
        // A review with a blank id sends no request.
        if (!TextUtils.isEmpty(id)) {
            // 对评论点赞
            BookReviewApi.setCommentLike(id, !lastLiked)
                    .observe(context, new LikeResultCallback(controller, model, lastLiked, position));
        }
    }
}
