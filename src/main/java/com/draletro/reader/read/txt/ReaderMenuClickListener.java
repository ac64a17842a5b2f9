/*
 * Handles clicks on the reader's menu buttons for ReaderFragment, and the action set at
 * construction selects the button. Action 0 opens the remove-ads dialog with its enable state,
 * maximum count and reset time, then logs a click event. Action 1 shares the book link to
 * WhatsApp, with wording that depends on whether the current user owns the book. Action 2 restarts
 * reading, 3 shows navigation, and any other value hides navigation and either adds a bookmark for
 * the current content page or, when the page already has one, checks it through BookFlagTask.
 * Actions 1 and up ignore a fast repeat tap through DoubleClickUtils.isFastClick; action 0 has no
 * such guard.
 */
package com.draletro.reader.read.txt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.ui.ButtonAction;
import com.draletro.reader.books.lighthouse.basic.ui.DialogUtilKt;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import com.draletro.reader.books.lighthouse.basic.util.BookShareUtils;
import com.draletro.reader.read.txt.loader.TXTPageStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.signals.SharedState;
import analytics.AnalyticsEvent;
import app.reader.chapter.TxtPage;
import app.gallery.UiUtils;
import app.reader.page.ContentPage;
import app.preferences.AdRewardTimes;
import app.readhistory.Bookmark2;
import app.repository.BookFlagTask;
import app.repository.FileStatusTask;
import app.repository.ReaderLoadObserver;
import app.repository.ShelfManager;

public final class ReaderMenuClickListener implements View.OnClickListener {
    // Selects which reader menu button this listener handles.
    public final int action;
    public final ReaderFragment readerFragment;

    public ReaderMenuClickListener(ReaderFragment readerFragment, int action) {
        this.action = action;
        this.readerFragment = readerFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Starts true, and the bookmark branch clears it once a read record exists, so it records
        // whether the book is off the shelf.
        boolean offShelf = true;
        switch (this.action) {
            case 0:
                ReaderFragment readerFragment = this.readerFragment;
                FragmentManager childFragmentManager = readerFragment.getChildFragmentManager();
                // Begun here and committed by dialogFragment.show further down.
                FragmentTransaction backStackRecord = childFragmentManager.beginTransaction();
                ReaderViewModel viewModel = readerFragment.getViewModel();
                // Throws NullPointerException if the view model is null, before any dialog work
                // starts.
                Objects.requireNonNull(viewModel);
                AdRewardTimes adRewardTimes = AdRewardTimes.INSTANCE;
                long estimateServerTime = adRewardTimes.estimateServerTime();
                long longValue = adRewardTimes.getLastRewardTime();
                Locale locale = Locale.getDefault();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", locale);
                // The dialog is enabled when the estimated server time and the last reward time
                // fall on different days, or when the reward video count is below getMaxAdCount.
                // Days are compared as yyyyMMdd strings in the default time zone, so the day
                // boundary is local midnight. For example, on the same day a count of 2 with a
                // maximum of 3 stays enabled, while 3 of 3 does not.
                boolean enableStatus = !simpleDateFormat.format(new Date(estimateServerTime)).equals(simpleDateFormat.format(new Date(longValue))) || adRewardTimes.getRewardVideoCount() < viewModel.getMaxAdCount();
                // The maximum count is read again here to pass it to the dialog as max_count.
                int maxAdCount = readerFragment.getViewModel().getMaxAdCount();
                // The reset time comes from getA() of the reward ad config.
                int resetTime = readerFragment.getViewModel().getRewardAdConfig().getA();
                RemoveAdDialogFragment dialogFragment = new RemoveAdDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("enable_status", enableStatus);
                bundle.putInt("max_count", maxAdCount);
                bundle.putInt("reset_time", resetTime);
                dialogFragment.setArguments(bundle);
                // Shows the dialog through a transaction on the child fragment manager.
                dialogFragment.show(backStackRecord, "RemoveAdDialogFragment");
                // The callback is attached after show(); because the commit runs asynchronously on
                // the main thread, it is in place before the dialog is created.
                dialogFragment.adCallback = new RemoveAdConfirmListener(readerFragment);
                ReaderViewModel viewModel3 = readerFragment.getViewModel();
                Objects.requireNonNull(viewModel3);
                AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                // Every click event here uses type C and page reading, takes its page type from
                // the source name and its page id from the book id, and leaves block title and id
                // null when analyticsParams is null.
                analyticsEvent.eventName = "f_C_reading_removeAds";
                analyticsEvent.eventType = "C";
                analyticsEvent.pageName = "reading";
                analyticsEvent.pageType = viewModel3.getSourceName();
                analyticsEvent.pageId = viewModel3.bookId;
                analyticsEvent.uiName = "removeAds";
                AnalyticsParams analyticsParams = viewModel3.analyticsParams;
                analyticsEvent.blockTitle = analyticsParams != null ? analyticsParams.getBlockTitle() : null;
                AnalyticsParams analyticsParams2 = viewModel3.analyticsParams;
                analyticsEvent.blockId = analyticsParams2 != null ? analyticsParams2.getBlockId() : null;
                analyticsEvent.send();
                return;
            case 1:
                // A fast repeat tap does nothing: no event and no share.
                if (!DoubleClickUtils.isFastClick()) {
                    ReaderViewModel viewModel4 = this.readerFragment.getViewModel();
                    Objects.requireNonNull(viewModel4);
                    AnalyticsEvent analyticsEvent2 = new AnalyticsEvent();
                    analyticsEvent2.eventName = "f_C_reading_share";
                    analyticsEvent2.eventType = "C";
                    analyticsEvent2.pageName = "reading";
                    analyticsEvent2.pageType = viewModel4.getSourceName();
                    analyticsEvent2.pageId = viewModel4.bookId;
                    analyticsEvent2.uiName = "share";
                    AnalyticsParams analyticsParams3 = viewModel4.analyticsParams;
                    analyticsEvent2.blockTitle = analyticsParams3 != null ? analyticsParams3.getBlockTitle() : null;
                    AnalyticsParams analyticsParams4 = viewModel4.analyticsParams;
                    analyticsEvent2.blockId = analyticsParams4 != null ? analyticsParams4.getBlockId() : null;
                    analyticsEvent2.send();
                    BookDetailModel bookDetailModel = this.readerFragment.getViewModel().bookDetail;
                    // The owner id and book name stay null when bookDetail is not loaded, and a
                    // null name is appended as the text null.
                    String userId = bookDetailModel != null ? bookDetailModel.getUserId() : null;
                    BookDetailModel bookDetailModel2 = this.readerFragment.getViewModel().bookDetail;
                    String name = bookDetailModel2 != null ? bookDetailModel2.getName() : null;
                    String shareUri = BookShareUtils.buildBookShareUri(this.readerFragment.getViewModel().bookId);
                    StringBuilder builder;
                    String prefix;
                    // The "my story" wording is used only when a shared user state exists and its
                    // user id equals the book's owner id; Intrinsics.areEqual treats two nulls as
                    // equal, so hasValue is what blocks that case.
                    if (SharedState.getDefault().hasValue() && Intrinsics.areEqual(userId, SharedState.getDefault().getUserId())) {
                        builder = new StringBuilder();
                        prefix = "Check out my story \u201c";
                    } else {
                        builder = new StringBuilder();
                        prefix = "Check out this story \u201c";
                    }
                    // Builds, for example, Check out this story “Name” on Light Reader. followed
                    // by the share URI, and hands it with the fragment to shareToWhatsApp.
                    UiUtils.INSTANCE.shareToWhatsApp(this.readerFragment, builder.append(prefix).append(name).append("\u201d on Light Reader. ").append(shareUri).toString());
                    return;
                }
                return;
            case 2:
                if (!DoubleClickUtils.isFastClick()) {
                    this.readerFragment.startReading(false);
                    return;
                }
                return;
            case 3:
                if (!DoubleClickUtils.isFastClick()) {
                    // Navigation is shown only when the content view exists.
                    TXTReaderContentView tXTReaderContentView = this.readerFragment.contentView;
                    if (tXTReaderContentView != null) {
                        tXTReaderContentView.showNavigation();
                        return;
                    }
                    return;
                }
                return;
            default:
                if (!DoubleClickUtils.isFastClick()) {
                    TXTReaderContentView tXTReaderContentView2 = this.readerFragment.contentView;
                    if (tXTReaderContentView2 != null) {
                        // Navigation is hidden before the bookmark work, so it closes even when
                        // the page cannot be bookmarked.
                        tXTReaderContentView2.hideNavigation();
                    }
                    TxtPage currentPage = this.readerFragment.getCurrentPage();
                    if (currentPage != null) {
                        // Only a ContentPage can be bookmarked; any other page, or a null page,
                        // ends the click after navigation is hidden.
                        if (currentPage instanceof ContentPage) {
                            // A null contentStyle means the page has no bookmark yet, so a new one
                            // is added; otherwise the existing Bookmark2 is checked further down.
                            if (((ContentPage) currentPage).contentStyle == null) {
                                final ReaderFragment readerFragment3 = this.readerFragment;
                                // The page must also have loaded with SUCCESS status; pages still
                                // loading or failed are skipped with no message.
                                if ((currentPage instanceof ContentPage) && currentPage.pageStatus == TXTPageStatus.SUCCESS) {
                                    if (readerFragment3.getViewModel().readRecord != null) {
                                        offShelf = false;
                                    }
                                    // A book with a read record proceeds; a book without one
                                    // proceeds only while ShelfManager reports room, otherwise the
                                    // shelf-limit dialog below is shown.
                                    if (!offShelf || ShelfManager.INSTANCE.hasShelfRoom()) {
                                        ReaderViewModel viewModel5 = readerFragment3.getViewModel();
                                        ContentPage contentPage = (ContentPage) currentPage;
                                        Objects.requireNonNull(viewModel5);
                                        LiveData liveData;
                                        // Without a read record, switchMap waits for the read
                                        // record LiveData and maps it with the page through
                                        // BookmarkLiveDataMapper; with one, the bookmark is built
                                        // directly.
                                        if (viewModel5.readRecord == null) {
                                            liveData = Transformations.switchMap(viewModel5.getReadRecordLiveData(), new BookmarkLiveDataMapper<>(viewModel5, contentPage));
                                        } else {
                                            Bookmark2 buildBookmark = viewModel5.buildBookmark(contentPage);
                                            if (buildBookmark == null) {
                                                // A bookmark that cannot be built gives LiveData
                                                // already holding null, so the observer still
                                                // receives a value.
                                                liveData = new MutableLiveData<>(null);
                                            } else {
                                                ShelfManager shelfManager = ShelfManager.INSTANCE;
                                                // The built bookmark is wrapped in FileStatusTask,
                                                // which is the LiveData observed below.
                                                liveData = new FileStatusTask(buildBookmark);
                                            }
                                        }
                                        // offShelf tells ReaderLoadObserver whether the book was off the
                                        // shelf when the click started.
                                        liveData.observe(readerFragment3.getViewLifecycleOwner(), new ReaderLoadObserver(offShelf, readerFragment3, currentPage));
                                        // The bookmark event also carries the session id from
                                        // getPsid.
                                        ReaderViewModel viewModel6 = readerFragment3.getViewModel();
                                        Objects.requireNonNull(viewModel6);
                                        AnalyticsEvent analyticsEvent3 = new AnalyticsEvent();
                                        analyticsEvent3.eventName = "f_C_reading_bookmark";
                                        analyticsEvent3.eventType = "C";
                                        analyticsEvent3.uiName = "bookmark";
                                        analyticsEvent3.pageName = "reading";
                                        analyticsEvent3.pageId = viewModel6.bookId;
                                        analyticsEvent3.pageType = viewModel6.getSourceName();
                                        AnalyticsParams analyticsParams5 = viewModel6.analyticsParams;
                                        analyticsEvent3.sessionId = analyticsParams5 != null ? analyticsParams5.getPsid() : null;
                                        AnalyticsParams analyticsParams6 = viewModel6.analyticsParams;
                                        analyticsEvent3.blockTitle = analyticsParams6 != null ? analyticsParams6.getBlockTitle() : null;
                                        AnalyticsParams analyticsParams7 = viewModel6.analyticsParams;
                                        analyticsEvent3.blockId = analyticsParams7 != null ? analyticsParams7.getBlockId() : null;
                                        analyticsEvent3.send();
                                        return;
                                    }
                                    // Shelf-limit dialog with a single OK button; nothing is
                                    // bookmarked and no event is sent.
                                    Context requireContext = readerFragment3.requireContext();
                                    Integer valueOf = Integer.valueOf(R.string.dialog_title_shelf_limit);
                                    Integer valueOf2 = Integer.valueOf(R.string.dialog_desc_shelf_limit);
                                    String string = readerFragment3.getString(R.string.ok);
                                    DialogUtilKt.createDialog(requireContext, valueOf, valueOf2, new ButtonAction(string), null, null).show();
                                    return;
                                }
                                return;
                            }
                            final ReaderFragment readerFragment4 = this.readerFragment;
                            final Bookmark2 bookmark2 = ((ContentPage) currentPage).contentStyle;
                            Objects.requireNonNull(readerFragment4.getViewModel());
                            ShelfManager shelfManager2 = ShelfManager.INSTANCE;
                            // The existing bookmark is checked through BookFlagTask, and
                            // ResultObserver receives the page, the fragment and the bookmark.
                            BookFlagTask isUserBookmarkLiveData = new BookFlagTask(bookmark2);
                            LifecycleOwner viewLifecycleOwner = readerFragment4.getViewLifecycleOwner();
                            // Observed on the view lifecycle owner, so the observer is removed
                            // when the fragment's view is destroyed.
                            isUserBookmarkLiveData.observe(viewLifecycleOwner, new ResultObserver((ContentPage) currentPage, readerFragment4, bookmark2));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
