/*
 * Forwards every callback from the reader page adapter to the owning ReaderFragment, its view
 * model, analytics and the router. Most tap handlers first drop a rapid repeat tap through
 * DoubleClickUtils. They then send an AnalyticsEvent built from the view model's source name,
 * bookId and analytics block fields. After that they either move pages, toggle the toolbars, show
 * a dialog, or open a route whose extras are taken from the view model's book detail and analytics
 * params. The class keeps no state of its own beyond the fragment, so each call reads the
 * fragment's current state at that moment.
 */
package com.draletro.reader.read.txt;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import analytics.AnalyticsEvent;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.offline.reward.RouteNavigator;
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import com.draletro.reader.read.txt.loader.PageType;
import com.draletro.reader.read.txt.synopsis.SynopsisDialog;
import app.reader.page.AdPage;
import com.alibaba.android.arouter.launcher.ARouter;
import router.Router;
import app.signals.SharedState;

import java.util.Objects;

/**
 * Holds only the fragment. Every value it uses, such as the book id, book detail, read record and
 * analytics params, is read again from the fragment's view model on each call.
 */
public final class ReaderActionListener implements ReaderPageAdapter.Host {

    public final ReaderFragment fragment;

    public ReaderActionListener(ReaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackButtonClick() {
        // A rapid second tap returns before anything runs, so one double tap cannot finish the
        // activity twice.
        if (DoubleClickUtils.isFastClick()) return;
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override // com.draletro.reader.read.txt.ReaderPageAdapter.Host
    public void onRatingChanged(float rating) {
        if (DoubleClickUtils.isFastClick()) {
            return;
        }
        ReaderFragment readerFragment = this.fragment;
        ReaderViewModel viewModel = readerFragment.getViewModel();
        Objects.requireNonNull(viewModel);
        // The star event is sent before any of the checks below. It is therefore logged even when
        // the rating screen is not opened, whether there is no activity, no read record, no login
        // or no book detail.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.eventName = "f_C_readingEnd_star";
        analyticsEvent.eventType = "C";
        analyticsEvent.pageName = "readingEnd";
        analyticsEvent.pageType = viewModel.getSourceName();
        analyticsEvent.pageId = viewModel.bookId;
        analyticsEvent.uiName = "star";
        AnalyticsParams analyticsParams = viewModel.analyticsParams;
        analyticsEvent.blockTitle = analyticsParams != null ? analyticsParams.getBlockTitle() : null;
        AnalyticsParams analyticsParams2 = viewModel.analyticsParams;
        analyticsEvent.blockId = analyticsParams2 != null ? analyticsParams2.getBlockId() : null;
        analyticsEvent.send();
        Activity activity = readerFragment.getActivity();
        // A rating needs a live activity and an existing read record. Without both, the tap is
        // only logged.
        if (activity != null && !activity.isFinishing() && readerFragment.getViewModel().readRecord != null) {
            // With no value in the shared state, the user is routed to login, tagged readingEnd,
            // instead of to the rating screen.
            if (!SharedState.getDefault().hasValue()) {
                RouteNavigator.navigate("readingEnd", "routerSource", "/login/activity", "router_source", "readingEnd");
                return;
            }
            BookDetailModel bookDetailModel = readerFragment.getViewModel().bookDetail;
            if (bookDetailModel != null) {
                // The review item carries the view model's bookId, the detail's name and the
                // detail's user id. Every other field is an empty string, false or null.
                UserReviewItem userReviewItem = new UserReviewItem("", readerFragment.getViewModel().bookId, bookDetailModel.getName(), bookDetailModel.getUserId(), null, false, false, null, null, false);
                AnalyticsParams analyticsParams3 = readerFragment.getViewModel().analyticsParams;
                // Missing analytics params are replaced by a new AnalyticsParams built with four
                // nulls, so the analytic_params extra is never null.
                if (analyticsParams3 == null) {
                    analyticsParams3 = new AnalyticsParams(null, null, null, null);
                }
                AnalyticsParams analyticsParams4 = analyticsParams3;
                String str = readerFragment.getViewModel().bookId;
                Activity context = activity;
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter("reading", "routerSource");
                Intrinsics.checkNotNullParameter("bookId", "key");
                Intrinsics.checkNotNullParameter(str, "value");
                Intrinsics.checkNotNullParameter(userReviewItem, "userReviewItem");
                Intrinsics.checkNotNullParameter(analyticsParams4, "analyticsParams");
                ARouter router = Router.getInstance();
                // Opens the rating route with request code 1 so the result returns to this
                // activity. The tapped star value travels as book_rating.
                router.build("/book/rate").withString("router_source", "reading").withString("bookId", str).withParcelable("book_with_user", userReviewItem).withParcelable("analytic_params", analyticsParams4).withFloat("book_rating", rating).navigation(context, 1);
            }
        }

    }

    @Override // com.draletro.reader.read.txt.ReaderPageAdapter.Host
    public void onBookItemClick(View view, int i, BookDetailModel bookDetailModel) {
        if (DoubleClickUtils.isFastClick()) {
            return;
        }
        ReaderFragment readerFragment = this.fragment;
        ReaderViewModel viewModel2 = readerFragment.getViewModel();
        Objects.requireNonNull(viewModel2);
        // The more event goes out even when there is no synopsis to show.
        AnalyticsEvent analyticsEvent2 = new AnalyticsEvent();
        analyticsEvent2.eventName = "f_C_readingSynopsis_more";
        analyticsEvent2.eventType = "C";
        analyticsEvent2.pageName = "readingSynopsis";
        analyticsEvent2.pageType = viewModel2.getSourceName();
        analyticsEvent2.pageId = viewModel2.bookId;
        analyticsEvent2.uiName = "more";
        AnalyticsParams analyticsParams5 = viewModel2.analyticsParams;
        analyticsEvent2.sessionId = analyticsParams5 != null ? analyticsParams5.getPsid() : null;
        AnalyticsParams analyticsParams6 = viewModel2.analyticsParams;
        analyticsEvent2.blockTitle = analyticsParams6 != null ? analyticsParams6.getBlockTitle() : null;
        AnalyticsParams analyticsParams7 = viewModel2.analyticsParams;
        analyticsEvent2.blockId = analyticsParams7 != null ? analyticsParams7.getBlockId() : null;
        analyticsEvent2.send();
        BookDetailModel bookDetailModel2 = readerFragment.getViewModel().bookDetail;
        String description = bookDetailModel2 != null ? bookDetailModel2.getDescription() : null;
        // A null or empty description stops here, so the synopsis dialog only opens when there is
        // text to show.
        if (description == null || description.length() == 0) {
            return;
        }
        // The dialog is added through the reader fragment's child fragment manager under the tag
        // synopsis_dialog.
        new SynopsisDialog().show(readerFragment.getChildFragmentManager(), "synopsis_dialog");
    }

    @Override // com.draletro.reader.read.txt.ReaderPageAdapter.Host
    public void onSynopsisExpandChanged(boolean z) {
        ReaderFragment readerFragment = this.fragment;
        ReaderViewModel viewModel3 = readerFragment.getViewModel();
        // Only a real change of the expanded state is acted on, so a repeated callback with the
        // same value records nothing. This handler has no fast-click guard, so every genuine
        // toggle is stored.
        if (viewModel3.recommendShown != z) {
            viewModel3.recommendShown = z;
            // The synopsis report is sent only when the synopsis expands while the page type is
            // the cover page. Collapsing it reports nothing.
            if (z && viewModel3.pageType == PageType.PAGE_TYPE_COVER) {
                viewModel3.reportSynopsisMore();
            }
        }
    }

    @Override // com.draletro.reader.read.txt.ReaderPageAdapter.Host
    public void onPageClick() {
        if (DoubleClickUtils.isFastClick()) return;
        ReaderFragment readerFragment = this.fragment;
        TXTReaderContentView contentView = readerFragment.contentView;
        if (contentView != null) {
            float touchX = contentView.getTouchX();
            Intrinsics.checkNotNullParameter(contentView, "<this>");
            // left third of the view turns back, right third turns forward, middle toggles the toolbars
            if (touchX >= 0.0f && touchX < ((float) (contentView.getMeasuredWidth() / 3))) {
                readerFragment.goToPreviousPage();
                return;
            }
            Intrinsics.checkNotNullParameter(contentView, "<this>");
            int measuredWidth = contentView.getMeasuredWidth();
            // This branch also takes any x beyond the measured width and any negative x. Only 720
            // < x <= 1080 (for width 1080) reaches goToNextPage below.
            if (touchX <= ((float) ((measuredWidth * 2) / 3)) || touchX > ((float) contentView.getMeasuredWidth())) {
                // On an ad page a middle tap neither shows nor hides the toolbars and sends no
                // report.
                if (readerFragment.getCurrentPage() instanceof AdPage) {
                    return;
                }
                if (contentView.getToolbarsShowing()) {
                    contentView.hideNavigation();
                } else {
                    contentView.showToolbars(300L);
                }
                // The toolbar state is read again after the toggle, so the reports below are sent
                // only when this tap has just shown the toolbars.
                TXTReaderContentView contentView2 = readerFragment.contentView;
                boolean flag = false;
                if (contentView2 != null && contentView2.getToolbarsShowing()) {
                    TXTReaderContentView contentView3 = readerFragment.contentView;
                    if (contentView3 != null) {
                        View midBarView = contentView3.getMidBarView();
                        if (midBarView != null && midBarView.getVisibility() == View.VISIBLE) {
                            flag = true;
                        }
                    }
                    // The offline report is added only when the mid bar view is visible. The
                    // setting report is sent whenever the toolbars are showing.
                    if (flag) {
                        readerFragment.getViewModel().reportOffline();
                    }
                    readerFragment.getViewModel().reportSetting();
                    return;
                }
                return;
            }
            readerFragment.goToNextPage();
        }
    }

    @Override // com.draletro.reader.read.txt.ReaderPageAdapter.Host
    public void onItemClick(View view, int i, ListBook obj) {
        ListBook listBook;
        ListBook listBook2 = (ListBook) obj;
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(listBook2, "itemData");
        if (!DoubleClickUtils.isFastClick()) {
            ReaderFragment readerFragment = this.fragment;
            ReaderViewModel viewModel4 = readerFragment.getViewModel();
            Objects.requireNonNull(viewModel4);
            Intrinsics.checkNotNullParameter(listBook2, "book");
            // Records which recommended book was tapped: dataId is its book id and dataType is the
            // view model's report source.
            AnalyticsEvent analyticsEvent4 = new AnalyticsEvent();
            analyticsEvent4.eventName = "f_C_readingEnd_bookcover";
            analyticsEvent4.eventType = "C";
            analyticsEvent4.pageName = "readingEnd";
            analyticsEvent4.pageType = viewModel4.getSourceName();
            analyticsEvent4.pageId = viewModel4.bookId;
            analyticsEvent4.uiName = "bookcover";
            analyticsEvent4.dataType = viewModel4.getReportSource();
            analyticsEvent4.dataId = listBook2.getBookId();
            AnalyticsParams analyticsParams9 = viewModel4.analyticsParams;
            analyticsEvent4.blockTitle = analyticsParams9 != null ? analyticsParams9.getBlockTitle() : null;
            AnalyticsParams analyticsParams10 = viewModel4.analyticsParams;
            analyticsEvent4.blockId = analyticsParams10 != null ? analyticsParams10.getBlockId() : null;
            analyticsEvent4.send();
            AnalyticsParams analyticsParams11 = readerFragment.getViewModel().analyticsParams;
            if (analyticsParams11 == null) {
                listBook = listBook2;
                analyticsParams11 = new AnalyticsParams(null, null, null, null);
            } else {
                listBook = listBook2;
            }
            // Opens the TXT reader route for the tapped book with its bookSource, tagged
            // readingEnd. It carries the current analytics params, or a set of four nulls when
            // there are none.
            RouteNavigator.navigate(Router.getInstance().build("/read/txtactivity").withString("bookId", listBook.getBookId()).withInt("bookSource", listBook.getBookSource()), "router_source", "readingEnd", "analytic_params", analyticsParams11);
        }
    }

    @Override // com.draletro.reader.read.txt.ReaderPageAdapter.Host
    public void onReviewItemClick(int i, BookReviewModel bookReviewModel) {
        if (DoubleClickUtils.isFastClick()) {
            return;
        }
        ReaderFragment readerFragment = this.fragment;
        BookDetailModel bookDetailModel2 = readerFragment.getViewModel().bookDetail;
        // Without loaded book detail there is no book or author id to pass, so the tap is ignored.
        if (bookDetailModel2 == null) {
            return;
        }
        FragmentManager childFragmentManager = readerFragment.getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        String bookId = bookDetailModel2.getBookId();
        String userId = bookDetailModel2.getUserId();
        AnalyticsParams analyticsParams = readerFragment.getViewModel().analyticsParams;

        Intrinsics.checkNotNullParameter(bookId, "bookId");
        Intrinsics.checkNotNullParameter(userId, "authorId");
        // navigation() with no context returns the routed target instead of starting it. The
        // analytics params are passed as they are here, which may be null.
        Object object = Router.getInstance().build("/bookreview/detail").withString("bookId", bookId).withString("author_id", userId).withParcelable("analytic_params", analyticsParams).withParcelable("book_review", bookReviewModel).withString("router_source", "reading").navigation();
        // Only a DialogFragment result is shown; any other result is dropped. The tag includes the
        // book id, for example book_review_detail_42 for book 42.
        if (object instanceof DialogFragment) {
            ((DialogFragment) object).show(childFragmentManager, "book_review_detail_" + bookId);
        }
    }

    @Override // com.draletro.reader.read.txt.ReaderPageAdapter.Host
    public void retry() {
        if (DoubleClickUtils.isFastClick()) {
            return;
        }
        ReaderFragment readerFragment = this.fragment;
        // Retry only asks the fragment to rebuild its pages. Nothing in the view model is reset
        // here.
        readerFragment.refreshPages();
    }

    @Override // com.draletro.reader.read.txt.ReaderPageAdapter.Host
    public void onSwipeGuideDismissed() {
        if (DoubleClickUtils.isFastClick()) return;
        ReaderFragment readerFragment = this.fragment;
        Activity activity = readerFragment.getActivity();
        // The all-reviews screen opens only for a live, non-finishing activity that has loaded
        // book detail.
        if (activity != null && !activity.isFinishing()) {
            BookDetailModel bookDetailModel3 = readerFragment.getViewModel().bookDetail;
            if (bookDetailModel3 != null) {
                // The user's own score from the book detail is passed on as user_rating.
                float userScore = bookDetailModel3.getUserScore();
                BookDetailModel bookDetail = bookDetailModel3;
                // This review item is built differently from the one in onRatingChanged. It uses
                // the detail's book id and author name, with empty strings and "0" in the other
                // text fields.
                UserReviewItem userReviewItemEntity = new UserReviewItem("", bookDetail.getBookId(), bookDetail.getName(), bookDetail.getAuthorName(), "", false, false, "", "0", false);
                String bookId = readerFragment.getViewModel().bookId;
                String userId = bookDetailModel3.getUserId();
                AnalyticsParams analyticsParams = readerFragment.getViewModel().analyticsParams;
                Intrinsics.checkNotNullParameter(activity, "context");
                Intrinsics.checkNotNullParameter(bookId, "bookId");
                Intrinsics.checkNotNullParameter(userId, "authorId");
                Intrinsics.checkNotNullParameter(userReviewItemEntity, "userReviewItem");
                Intrinsics.checkNotNullParameter("reading", "routerSource");
                // Like the rating screen, this route uses request code 1. fileId is sent as an
                // explicit null, and the analytics params are passed without the null fallback
                // used in onRatingChanged.
                Router.getInstance()
                        .build("/bookreview/all")
                        .withString("bookId", bookId)
                        .withString("fileId", null)
                        .withString("author_id", userId)
                        .withFloat("user_rating", userScore)
                        .withParcelable("book_review", userReviewItemEntity)
                        .withParcelable("analytic_params", analyticsParams)
                        .withString("router_source", "reading")
                        .navigation(activity, 1);
            }
        }

    }
}
