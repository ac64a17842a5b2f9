/*
 * Handles one page of reviews from the API. A response is ignored unless the sort it was requested
 * with still equals the controller's sortType. Otherwise it records the total and, while the
 * activity is alive, does the UI work. On success it appends new reviews and hides the error and
 * loading views. A result of -1, or a null response, shows the network-error view, and any other
 * code shows the server-error view. It then sets the title count and sends a page-view event.
 * Last, it updates page, hasMore and loading on the controller.
 */
package com.draletro.reader.book.review.all;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import analytics.AnalyticsEvent;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewListModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import java.util.List;

public final class ReviewListObserver implements Observer {
    public final AllReviewsDataController controller;

    /**
     * Despite its name, this holds the sortType at request time (curSort from loadReviews).
     */
    public final int page;

    public ReviewListObserver(AllReviewsDataController controller, int page) {
        this.controller = controller;
        this.page = page;
    }

    @Override
    public final void onChanged(Object obj) {
        AllReviewsDataController dataController = this.controller;
        int sortType = dataController.sortType;
        int page = this.page;
        HttpResponse<BookReviewListModel> response = (HttpResponse<BookReviewListModel>) obj;
        // A response for a sort that is no longer current is dropped entirely, including the reset
        // of loading.
        if (sortType == page) {
            // A null response counts as -1 and goes to the network-error branch.
            int result = response == null ? -1 : response.getResult();
            BookReviewListModel responseParent = response == null ? null : response.getData();
            List<BookReviewModel> list = responseParent == null ? null : responseParent.getReviews();
            // Taking the max means the total never goes down; an earlier 40 followed by a later 38
            // stays 40.
            dataController.total = Math.max(responseParent == null ? 0 : responseParent.getTotal(), dataController.total);
            if (dataController.callback != null) {
                AllReviewsActivity activity = (AllReviewsActivity) dataController.callback;
                if (result == 0) {
                    BookReviewAdapter adapter = activity.reviewAdapter;
                    if (list != null && !list.isEmpty()) {
                        // 去重
                        BookReviewModel exists = adapter.reviews.size() > 0 ? adapter.reviews.get(0) : null;
                        String checkId = exists != null ? exists.getReviewId() : null;
                        int oldLen = adapter.getItemCount();
                        int addLen = 0;
                        for (BookReviewModel review : list) {
                            if (review != null && !review.getReviewId().equals(checkId)) {
                                adapter.reviews.add(review);
                                addLen++;
                            }
                        }
                        // 更新数据
                        adapter.notifyItemRangeInserted(oldLen, addLen);
                    }
                    if (activity.netErrorLayout != null) {
                        activity.netErrorLayout.setVisibility(View.GONE);
                    }
                    if (activity.serverErrorLayout != null) {
                        activity.serverErrorLayout.setVisibility(View.GONE);
                    }
                    activity.loadingGroup.setVisibility(View.GONE);
                } else if (-1 == result) {
                    if (activity.netErrorLayout == null) {
                        // inflate() replaces the ViewStub in the layout, so it can run only once;
                        // the null check on the stored layout keeps it from running again.
                        activity.netErrorLayout = (LinearLayout) ((ViewStub) activity.findViewById(R.id.vs_net_error)).inflate();
                        activity.netErrorLayout.setBackgroundResource(R.color.color_FFFDF4);
                        TextView textView = activity.findViewById(R.id.tv_network_unavailable);
                        // The linked part of the message retries the load.
                        activity.setLinkText(textView, R.string.network_unavailable);
                    }
                    activity.netErrorLayout.setVisibility(View.VISIBLE);
                    if (activity.serverErrorLayout != null) {
                        activity.serverErrorLayout.setVisibility(View.GONE);
                    }
                    activity.loadingGroup.setVisibility(View.GONE);
                } else {
                    if (activity.serverErrorLayout == null) {
                        activity.serverErrorLayout = (LinearLayout) ((ViewStub) activity.findViewById(R.id.vs_server_error)).inflate();
                        activity.serverErrorLayout.setBackgroundResource(R.color.color_FFFDF4);
                        TextView textView = activity.findViewById(R.id.tv_interface_wrong);
                        activity.setLinkText(textView, R.string.server_error);
                    }
                    activity.serverErrorLayout.setVisibility(View.VISIBLE);
                    if (activity.netErrorLayout != null) {
                        activity.netErrorLayout.setVisibility(View.GONE);
                    }
                    activity.loadingGroup.setVisibility(View.GONE);
                }
                // The title is updated on errors too, using the largest total seen.
                activity.titleView.setText(activity.getString(R.string.all_reviews_format, dataController.total));
                AllReviewsDataController controller1 = activity.dataController;
                String eventName;
                String pageName;
                if ("readingComList".equals(controller1.listSource)) {
                    eventName = "f_P_readingComList";
                    pageName = "readingComList";
                } else {
                    eventName = "f_P_nativeDetailComList";
                    pageName = "nativeDetailComList";
                }
                AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                analyticsEvent.eventName = eventName;
                analyticsEvent.eventType = "P";
                analyticsEvent.pageName = pageName;
                analyticsEvent.paramType = controller1.getSortParam();
                analyticsEvent.pageType = controller1.analyticsParams == null ? null : controller1.analyticsParams.getPdt();
                analyticsEvent.pageId = controller1.bookId;
                analyticsEvent.blockTitle = controller1.analyticsParams == null ? null : controller1.analyticsParams.getBlockTitle();
                analyticsEvent.blockId = controller1.analyticsParams == null ? null : controller1.analyticsParams.getBlockId();
                analyticsEvent.send();
            }
            // 更新分页状态
            if (list == null || list.size() < 10) {
                dataController.hasMore = false;
            } else {
                dataController.page += 1;
                dataController.hasMore = true;
            }
            // Cleared last, so another load can start only after the paging state is settled.
            dataController.loading = false;
        }
    }
}
