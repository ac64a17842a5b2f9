/*
 * Delivers LiveData emissions to one of sixteen screens, dialogs or view models through a single
 * Observer class. Each constructor stores one target and fixes an integer kind, and onChanged
 * switches on that kind. The matching branch casts the stored target and the emitted value back to
 * the types it expects, then updates that target's views or fields. Branches also call singletons
 * such as ThemeManager, SessionTracker, SharedState and BookRepository. The emitted type must fit
 * the kind (an HttpResponse for 0 and 13, a LoginStatus for 1, 10 and 12, a Book for 6, 7 and 14);
 * otherwise the cast throws ClassCastException.
 */
package com.draletro.reader.book.review.all;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.signals.SharedState;

import app.net.ApiClient;

import app.book.Book;

import bookdetail.BookDetailAdapter;

import app.click.DispatchClickListener;

import com.blankj.utilcode.util.ToastUtils;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.constant.BookFileSource;
import com.draletro.reader.basic.constant.LoginStatus;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.offline.reward.ResultDispatcher;
import com.draletro.reader.books.R;
import com.draletro.reader.books.explore.ExploreFragment;
import com.draletro.reader.books.history.HistoryAdapter;
import com.draletro.reader.books.history.ReadHistoryActivity;
import com.draletro.reader.books.home.HomeActivity;
import com.draletro.reader.books.home.HomeContentView;
import com.draletro.reader.books.home.HomeViewModel;
import com.draletro.reader.books.lighthouse.basic.SessionTracker;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewReplyModel;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchItem;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchModel;
import com.draletro.reader.books.lighthouse.basic.model.UserInfoModel;
import com.draletro.reader.books.lighthouse.basic.model.WebInfoJsonModel;
import com.draletro.reader.books.lighthouse.basic.model.WebUseInfoJsonModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.books.lighthouse.basic.ui.LollipopFixedWebView;
import com.draletro.reader.books.lighthouse.read.epub.EPubActionClickListener;
import com.draletro.reader.books.lighthouse.read.epub.EPubClickListener;
import com.draletro.reader.books.lighthouse.read.epub.EPubMenuClickListener;
import com.draletro.reader.books.lighthouse.read.epub.EPubReaderActivity;
import com.draletro.reader.books.lighthouse.read.epub.EPubRecommendObserver;
import com.draletro.reader.books.lighthouse.read.epub.EPubSignInClickListener;
import com.draletro.reader.books.lighthouse.read.epub.ReaderAdListener;
import com.draletro.reader.books.lighthouse.read.epub.LayoutChangeListener;
import com.draletro.reader.books.lighthouse.read.epub.EPubReaderController;
import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity;
import com.draletro.reader.books.lighthouse.search.HotItemClickListener;
import com.draletro.reader.books.lighthouse.search.SearchFragment;
import com.draletro.reader.books.lighthouse.search.SearchResultThirdFragment;
import com.draletro.reader.books.lighthouse.search.HotSearchViewModel;
import com.draletro.reader.books.user.reviews.received.ReceivedReviewsAdapter;
import com.draletro.reader.books.user.reviews.received.ReceivedReviewsFragment;
import com.draletro.reader.books.webview.CreateFragment;
import com.draletro.reader.detail.common.BookDetailActivity;
import com.draletro.reader.detail.third.ThirdBookDetailActivity;
import com.draletro.reader.read.common.view.EyeCareView;
import com.draletro.reader.read.common.view.NavigationBarView;
import com.draletro.reader.read.common.view.ReaderBottomBarView;
import com.draletro.reader.read.common.view.ReaderTopBarView;
import com.draletro.reader.read.txt.chapters.ChaptersFragment;
import com.transsion.core.utils.ScreenUtil;

import app.readhistory.ChapterEntry;
import app.readhistory.ReadHistoryItem;

import app.review2.BookReviewEvent;

import analytics.ReadingEvents;

import app.executor.ExecutorHolder;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.mine.MineFragment;

import app.epub.preload.ChapterPager;

import app.epub.view.PageContainerView;
import app.epub.view.PageFlipView;

import app.reader.ReaderMenuClickListener;
import app.reader.ReaderReviewObserver;
import app.reader.ReaderToolbarClickListener;
import app.reader.ReaderViewListener;

import veltadex.testpluginapplication.MuPDFCore;
import veltadex.testpluginapplication.MuPDFPageAdapter;
import veltadex.testpluginapplication.MuPDFReaderView;
import veltadex.testpluginapplication.ReaderView;

import app.repository.BookRepository;
import app.repository.BookReviewApi;
import app.repository.SwitchingObserver;

import app.bookreview.ReviewDetailDialog;
import app.bookreview.ReviewDetailState;

import app.preferences.ThemeManager;
import app.preferences.UserPreferences;

import app.util2.AppServices;
import app.util2.JsonUtil;

/**
 * Shared observer that forwards a value to one of several screens; {@link #kind} selects the handler.
 */
public final class ReviewObserverDispatcher implements Observer {

    /**
     * Set once by the constructor and never changed; it picks the switch branch in onChanged.
     * Values 0 to 14 have their own case, and 15 (the ChaptersFragment constructor) is the only
     * value that reaches the default branch.
     */
    public final int kind;

    /**
     * Held as Object so one field can serve every kind; onChanged casts it back to the class that
     * the same constructor accepted, so kind and target always come in matching pairs.
     */
    public final Object target;

    // --- Constructors ---

    public ReviewObserverDispatcher(AllReviewsDataController allReviewsDataController) {
        this.kind = 0;
        this.target = allReviewsDataController;
    }

    public ReviewObserverDispatcher(ExploreFragment exploreFragment) {
        this.kind = 2;
        this.target = exploreFragment;
    }

    public ReviewObserverDispatcher(ReadHistoryActivity readHistoryActivity) {
        this.kind = 3;
        this.target = readHistoryActivity;
    }

    public ReviewObserverDispatcher(HomeActivity homeActivity) {
        this.kind = 4;
        this.target = homeActivity;
    }

    public ReviewObserverDispatcher(HomeViewModel homeViewModel) {
        this.kind = 5;
        this.target = homeViewModel;
    }

    public ReviewObserverDispatcher(EPubReaderActivity ePubReaderActivity) {
        this.kind = 6;
        this.target = ePubReaderActivity;
    }

    public ReviewObserverDispatcher(MuPDFReaderActivity muPDFReaderActivity) {
        this.kind = 7;
        this.target = muPDFReaderActivity;
    }

    public ReviewObserverDispatcher(SearchFragment searchFragment) {
        this.kind = 8;
        this.target = searchFragment;
    }

    public ReviewObserverDispatcher(SearchResultThirdFragment searchResultThirdFragment) {
        this.kind = 9;
        this.target = searchResultThirdFragment;
    }

    public ReviewObserverDispatcher(ReceivedReviewsFragment receivedReviewsFragment) {
        this.kind = 11;
        this.target = receivedReviewsFragment;
    }

    public ReviewObserverDispatcher(CreateFragment createFragment) {
        this.kind = 12;
        this.target = createFragment;
    }

    public ReviewObserverDispatcher(BookDetailActivity bookDetailActivity) {
        this.kind = 13;
        this.target = bookDetailActivity;
    }

    public ReviewObserverDispatcher(ThirdBookDetailActivity thirdBookDetailActivity) {
        this.kind = 14;
        this.target = thirdBookDetailActivity;
    }

    public ReviewObserverDispatcher(ChaptersFragment chaptersFragment) {
        this.kind = 15;
        this.target = chaptersFragment;
    }

    /**
     * Kind 1 is declared here, after kind 15, so the numbering cannot be inferred from the order
     * of the constructors.
     */
    public ReviewObserverDispatcher(ReviewDetailDialog reviewDetailDialog) {
        this.kind = 1;
        this.target = reviewDetailDialog;
    }

    /**
     * Kind 10 sits between 9 and 11 in the switch even though its constructor is last.
     */
    public ReviewObserverDispatcher(MineFragment mineFragment) {
        this.kind = 10;
        this.target = mineFragment;
    }

    // --- Methods ---

    @Override
    public final void onChanged(Object object) {
        // Kind is copied into a local once, so the switch compares a single fixed value for the
        // whole call.
        int dispatchKind = this.kind;
        // Used only by the kind 4 branch; it stays null when the home content view is missing, and
        // the later null check then skips the update.
        View view = null;

        switch (dispatchKind) {
            case 0: {
                // Kind 0 takes the user's own review fetched for the all-reviews screen, stores
                // its numeric score on the data controller and then refreshes the rate button
                // through the controller's callback.
                AllReviewsDataController allReviewsDataController = (AllReviewsDataController) this.target;
                HttpResponse httpResponse = (HttpResponse) object;
                Objects.requireNonNull(allReviewsDataController);

                // Failed responses, a null body or an empty review id leave userRating at whatever
                // value it held before this emission.
                if (httpResponse.isSuccessful()) {
                    BookReviewModel reviewModel = (BookReviewModel) httpResponse.getData();

                    if (reviewModel != null && !TextUtils.isEmpty(reviewModel.getReviewId())) {
                        // The score arrives as a string; "4.5" parses to 4.5f and a null score
                        // becomes 0.0f without reaching the parser.
                        String scoreStr = reviewModel.getScore();
                        try {
                            allReviewsDataController.userRating = scoreStr != null
                                    ? Float.parseFloat(scoreStr)
                                    : 0.0f;
                        } catch (Throwable th) {
                            // Any parse failure, such as a non-numeric score, falls back to 0.0f,
                            // which the visibility rule below treats as "not rated yet".
                            allReviewsDataController.userRating = 0.0f;
                        }

                        // With no callback registered the rating is still stored, but no button
                        // visibility changes on this emission.
                        AllReviewsDataController.ReviewCallback callback = allReviewsDataController.callback;
                        if (callback != null) {
                            // The callback is cast directly to AllReviewsActivity, so any other
                            // ReviewCallback implementation would throw here.
                            AllReviewsActivity activity = (AllReviewsActivity) callback;
                            AllReviewsDataController dataController = activity.dataController;
                            // The button shows only when the activity's controller holds a user
                            // review and its rating is not above zero. A rating of 4.5 hides it,
                            // and 0.0 shows it; NaN also shows it, because the negated comparison
                            // is true for NaN.
                            if (dataController.userReview != null && !(dataController.userRating > 0.0f)) {
                                activity.rateButton.setVisibility(View.VISIBLE);
                            } else {
                                activity.rateButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            }

            case 1: {
                // Kind 1 waits for a login result in the review detail dialog; once the user is
                // signed in, it requests the same review again.
                ReviewDetailDialog reviewDetailDialog = (ReviewDetailDialog) this.target;
                LoginStatus loginStatus = (LoginStatus) object;

                Objects.requireNonNull(reviewDetailDialog);

                // Every status other than SUCCESS, including LOGOUT and CANCEL, is ignored here.
                if (loginStatus == LoginStatus.SUCCESS) {
                    ReviewDetailState state = reviewDetailDialog.controller;
                    LifecycleOwner viewLifecycleOwner = reviewDetailDialog.getViewLifecycleOwner();
                    Objects.requireNonNull(state);
                    // The book id comes from the dialog's state and the review id from the review
                    // model it holds; both must be non-null or the Kotlin parameter checks throw
                    // NullPointerException before any request is made.
                    String bookId = state.bookId;
                    String reviewId = state.reviewModel.getReviewId();
                    Intrinsics.checkNotNullParameter(bookId, "bookId");
                    Intrinsics.checkNotNullParameter(reviewId, "reviewId");
                    // Observing with the dialog's view lifecycle owner ties the reply to the
                    // dialog's view, so LiveData stops delivering once that view is destroyed; the
                    // result goes to a ResultDispatcher built on the same state object.
                    BookReviewApi.reviewService.getReviewDetail(bookId, reviewId).observe(viewLifecycleOwner, new ResultDispatcher(state));
                }
                break;
            }

            case 2: {
                // Kind 2 reacts to a Boolean trigger in the explore screen and reloads its data
                // without the first-load flag when the view model allows it.
                ExploreFragment exploreFragment = (ExploreFragment) this.target;
                Boolean booleanResult = (Boolean) object;

                Intrinsics.checkNotNullParameter(exploreFragment, "this$0");
                // A null emission fails this Kotlin check with NullPointerException, so the
                // producer must always post true or false.
                Intrinsics.checkNotNullExpressionValue(booleanResult, "it");

                // Check parameter is true, then check another flag
                if (booleanResult) {
                    // Returning here has the same effect as the break below, because nothing
                    // follows the switch.
                    if (!exploreFragment.getViewModel().shouldAutoRefresh()) {
                        return;
                    }
                    // Reached only when the emission is true and shouldAutoRefresh agrees; a false
                    // emission does nothing.
                    exploreFragment.loadData(false);
                }
                break;
            }

            case 3: {
                // Kind 3 receives the full reading-history list and switches the activity between
                // the filled and the empty layout.
                ReadHistoryActivity readHistoryActivity = (ReadHistoryActivity) this.target;
                List list = (List) object;

                Intrinsics.checkNotNullParameter(readHistoryActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(list, "it");

                // The non-empty branch fills the adapter and enables editing; the empty branch
                // clears the adapter and disables editing.
                if (!list.isEmpty()) {
                    // Set header view text to first item's date label
                    TextView headerText = readHistoryActivity.headerViewText;
                    // These fields are initialised late, so reading one before the activity has
                    // bound its views throws UninitializedPropertyAccessException instead of
                    // failing later with a NullPointerException.
                    if (headerText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("headerViewText");
                        throw null;
                    }
                    // The header always shows the date label of element 0, so the producer's
                    // ordering decides which date appears.
                    headerText.setText(((ReadHistoryItem) list.get(0)).getDateLabel());

                    LinearLayout noHistoryViewObj = readHistoryActivity.noDataView;
                    if (noHistoryViewObj == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("noHistoryView");
                        throw null;
                    }
                    // 8 is View.GONE, which hides the no-history placeholder.
                    noHistoryViewObj.setVisibility(8);

                    HistoryAdapter adapter = readHistoryActivity.getBooksAdapter();
                    // Clearing and then adding the whole list replaces the adapter contents rather
                    // than merging with them; a full notifyDataSetChanged follows because
                    // individual positions are not tracked.
                    adapter.items.clear();
                    adapter.items.addAll(list);
                    adapter.notifyDataSetChanged();

                    TextView editTv = readHistoryActivity.editTv;
                    if (editTv == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editTv");
                        throw null;
                    }
                    // Editing is enabled only while there is something to edit.
                    editTv.setEnabled(true);
                } else {
                    // The adapter is emptied before the placeholder appears, so no stale rows
                    // remain behind it.
                    readHistoryActivity.getBooksAdapter().items.clear();
                    readHistoryActivity.getBooksAdapter().notifyDataSetChanged();

                    LinearLayout noHistoryViewObj2 = readHistoryActivity.noDataView;
                    if (noHistoryViewObj2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("noHistoryView");
                        throw null;
                    }
                    // 0 is View.VISIBLE.
                    noHistoryViewObj2.setVisibility(0);

                    // If the list empties while edit mode is on, edit mode is reset so the screen
                    // does not stay in a selection state with no rows.
                    if (readHistoryActivity.editToggle) {
                        readHistoryActivity.resetEditMode();
                    }

                    TextView editTv2 = readHistoryActivity.editTv;
                    if (editTv2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editTv");
                        throw null;
                    }
                    // With no rows, the edit action is turned off.
                    editTv2.setEnabled(false);
                }
                break;
            }

            case 4: {
                // Kind 4 shows the red point on the shelf tab; the Boolean is cast but never read,
                // so any emission, true or false, makes the dot visible.
                HomeActivity homeActivity = (HomeActivity) this.target;
                Boolean booleanResult2 = (Boolean) object;

                Intrinsics.checkNotNullParameter(homeActivity, "this$0");

                HomeContentView homeContentView = homeActivity.contentView;
                if (homeContentView != null) {
                    // Without a content view, view stays null and nothing is shown.
                    view = homeContentView.getShelfTabRedPointView();
                }

                if (view != null) {
                    // The dot is only ever made visible here; this branch never hides it.
                    view.setVisibility(0);
                }
                break;
            }

            case 5: {
                // Kind 5 ignores the emitted value and does not cast it, so any type is accepted.
                HomeViewModel homeViewModel = (HomeViewModel) this.target;

                Intrinsics.checkNotNullParameter(homeViewModel, "this$0");
                // Removing everything posted to the main handler under this token before advancing
                // means this emission replaces any step already queued under that token instead of
                // adding another.
                ExecutorHolder.mainHandler.removeCallbacksAndMessages("hot_search_loop_main");
                homeViewModel.showNextHotSearch();
                break;
            }

            case 6: {
                // Kind 6 opens an EPUB once its Book record arrives. It builds the reader
                // controller, the page-flip view with its two page containers, and the top, bottom
                // and navigation bars, wires their buttons, applies the theme, and then requests
                // recommendations.
                EPubReaderActivity ePubReaderActivity = (EPubReaderActivity) this.target;
                Book book = (Book) object;

                Intrinsics.checkNotNullParameter(ePubReaderActivity, "this$0");

                // A missing book or an empty local path shows a toast and closes the activity;
                // nothing below runs.
                if (book == null || TextUtils.isEmpty(book.localPath)) {
                    ToastUtils.showShort(R.string.failed_to_open);
                    ePubReaderActivity.finish();
                    return;
                }

                // The book is stored on the activity first, because the controller, the session
                // tracker and the recommendation request all read it from there.
                ePubReaderActivity.bookFile = book;
                SessionTracker.getInstance().setUser(ePubReaderActivity.bookFile);
                // The page name is reset to "0" for the new reading session.
                SessionTracker.getInstance().setPageName("0");

                ThemeManager themeManager = ThemeManager.INSTANCE;
                // The eye-care overlay follows the saved theme setting each time a book is opened;
                // the 38 argument is passed through unchanged.
                if (themeManager.isEyeCareEnabled()) {
                    EyeCareView.show(ePubReaderActivity, 38);
                } else {
                    EyeCareView.hide(ePubReaderActivity);
                }

                Book book2 = ePubReaderActivity.bookFile;
                Intrinsics.checkNotNull(book2);
                // The controller is created from the stored, non-null book, and every later step
                // that uses readerPresenter depends on this assignment.
                ePubReaderActivity.readerPresenter = new EPubReaderController(ePubReaderActivity, book2);

                // rootView must already be bound; the check throws before any view is built if it
                // is not.
                ViewGroup viewGroup = ePubReaderActivity.rootView;
                if (viewGroup == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                    throw null;
                }

                // The activity's book record LiveData gets its own observer, tied to the activity
                // lifecycle.
                Object bookRecordDataValue = ePubReaderActivity.getBookRecordData();
                Intrinsics.checkNotNullExpressionValue(bookRecordDataValue, "<get-bookRecordData>(...)");
                ((LiveData) bookRecordDataValue).observe(ePubReaderActivity, new EPubRecommendObserver(ePubReaderActivity, 1));

                if (ePubReaderActivity.readerPresenter != null) {
                    EPubReaderController readerController = ePubReaderActivity.readerPresenter;
                    // The listener is attached before the page view exists, so it is in place for
                    // any callbacks the new view triggers.
                    readerController.listener = new ReaderAdListener(ePubReaderActivity);
                }

                // The page view is built only when a controller exists; without one, the bars
                // below are still added.
                EPubReaderController readerController2 = ePubReaderActivity.readerPresenter;
                if (readerController2 != null) {
                    Activity activity2 = readerController2.activity;
                    PageFlipView pageFlipView = new PageFlipView(activity2);
                    readerController2.pageView = pageFlipView;
                    // The layout change listener receives the controller, so size changes of the
                    // page view reach it.
                    pageFlipView.addOnLayoutChangeListener(new LayoutChangeListener(readerController2));

                    // The page view takes the controller's pager and reports flips back to the
                    // controller, and its scroll direction comes from the saved theme default.
                    readerController2.pageView.setEPubController(readerController2.pager);
                    PageFlipView pageFlipView2 = readerController2.pageView;
                    pageFlipView2.setPageFlipListener(readerController2);
                    pageFlipView2.setScrollDirection(themeManager.getScrollDirectionDefault());

                    // A width and height of 0 mean MATCH_CONSTRAINT; with all four edges bound to
                    // the parent (id 0), the page view fills the root layout.
                    ConstraintLayout.LayoutParams pageViewParams = new ConstraintLayout.LayoutParams(0, 0);
                    pageViewParams.startToStart = 0;
                    pageViewParams.endToEnd = 0;
                    pageViewParams.topToTop = 0;
                    pageViewParams.bottomToBottom = 0;
                    readerController2.pageView.setLayoutParams(pageViewParams);

                    // Index 0 makes the page view the first child, so children added later, such
                    // as the bars, are drawn over it.
                    viewGroup.addView(readerController2.pageView, 0);

                    PageFlipView pageView3 = readerController2.pageView;
                    // Clearing first leaves exactly the two page containers as children, in a
                    // fixed order, whether they are new or kept from earlier.
                    pageView3.removeAllViews();

                    // The next-page container is created only once and reused afterwards; it takes
                    // the view's night mode and fills the frame with MATCH_PARENT (-1) on both
                    // axes.
                    if (pageView3.adjacentPage == null) {
                        Context context = pageView3.getContext();
                        PageContainerView pageContainerView = new PageContainerView(context);
                        pageView3.adjacentPage = pageContainerView;
                        pageContainerView.setIsNightMode(pageView3.nightMode);

                        pageView3.adjacentPage.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

                        pageView3.adjacentPage.setId(R.id.next_page);
                        pageView3.adjacentPage.setTag("Next");

                        PageContainerView pageContainerView2 = pageView3.adjacentPage;
                        ChapterPager chapterPager = pageView3.epubController;

                        // The container gets its chapter and book ids from the pager, and both
                        // stay null when no pager is set yet.
                        pageContainerView2.setBookName(chapterPager == null ? null : chapterPager.chapterId);
                        PageContainerView pageContainerView2b = pageView3.adjacentPage;
                        ChapterPager chapterPagerB = pageView3.epubController;
                        pageContainerView2b.setFileId(chapterPagerB == null ? null : chapterPagerB.bookId);

                        PageContainerView pageContainerView3 = pageView3.adjacentPage;
                        // The page view is created before it is bound, so binding always has a
                        // view to work on.
                        pageContainerView3.createPageView();
                        pageContainerView3.bindPageView();
                    }

                    if (pageView3.adjacentPage != null) {
                        PageContainerView pageContainerView4 = pageView3.adjacentPage;
                        // The next page is added first, so in this frame it is drawn underneath
                        // the current page.
                        pageView3.addView(pageContainerView4);
                    }

                    // The current-page container is built lazily in the same way as the next page,
                    // with its own id and tag.
                    if (pageView3.currentPage == null) {
                        Context context2 = pageView3.getContext();
                        PageContainerView pageContainerView5 = new PageContainerView(context2);
                        pageView3.currentPage = pageContainerView5;
                        pageContainerView5.setIsNightMode(pageView3.nightMode);

                        pageView3.currentPage.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

                        pageView3.currentPage.setId(R.id.current_page);
                        pageView3.currentPage.setTag("Current");

                        PageContainerView pageContainerView6 = pageView3.currentPage;
                        ChapterPager chapterPager2 = pageView3.epubController;

                        pageContainerView6.setBookName(chapterPager2 != null ? chapterPager2.chapterId : null);
                        PageContainerView pageContainerView6b = pageView3.currentPage;
                        ChapterPager chapterPager2b = pageView3.epubController;
                        pageContainerView6b.setFileId(chapterPager2b != null ? chapterPager2b.bookId : null);

                        PageContainerView pageContainerView7 = pageView3.currentPage;
                        pageContainerView7.createPageView();
                        pageContainerView7.bindPageView();
                    }

                    if (pageView3.currentPage != null) {
                        PageContainerView pageContainerView8 = pageView3.currentPage;
                        // Being added second puts the current page on top of the next page in
                        // drawing order.
                        pageView3.addView(pageContainerView8);
                    }

                    // The shadow is rebuilt after both pages are in place, so it matches the final
                    // children.
                    pageView3.rebuildShadowView();
                }

                // Find loadingView, set click listener
                ((ProgressBar) ePubReaderActivity.findViewById(R.id.loadingView))
                        .setOnClickListener(EPubSignInClickListener.DEFAULT_INSTANCE);

                // The activity itself is set as the controller's annotation store, but only when a
                // controller exists.
                if (ePubReaderActivity.readerPresenter != null) {
                    ePubReaderActivity.readerPresenter.annotationStore = ePubReaderActivity;
                }

                // The top bar gets a 10 dp elevation, converted to pixels, so it sits above the
                // page view.
                ePubReaderActivity.topBar = new ReaderTopBarView(ePubReaderActivity, null);
                ePubReaderActivity.topBar.setElevation(ScreenUtil.dip2px(10.0f));

                // Width and height of 0 with start, end and top bound to the parent (id 0) make
                // the bar as wide as the parent; its bottom constraint uses the value 4 as given.
                ConstraintLayout.LayoutParams topBarParams = new ConstraintLayout.LayoutParams(0, 0);
                topBarParams.startToStart = 0;
                topBarParams.endToEnd = 0;
                topBarParams.topToTop = 0;
                topBarParams.bottomToBottom = 4;

                // rootView.indexOfChild(bookmarkView) + 1
                ViewGroup rootViewObj = ePubReaderActivity.rootView;
                if (rootViewObj == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                    throw null;
                }
                // The top bar goes directly after the bookmark view; if the bookmark is child 3,
                // the bar is inserted at 4.
                int indexOfBookmark = rootViewObj.indexOfChild((ImageView) ePubReaderActivity.findViewById(R.id.bookmarkView)) + 1;

                ConstraintLayout rootViewConstraint1 = ePubReaderActivity.rootView;
                if (rootViewConstraint1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                    throw null;
                }
                // Insertion by index keeps the bars in a fixed order relative to the bookmark view
                // and after the page view at index 0.
                rootViewConstraint1.addView(ePubReaderActivity.topBar, indexOfBookmark, topBarParams);

                ReaderTopBarView topBar = ePubReaderActivity.topBar;
                if (topBar != null) {
                    // The theme is applied after insertion, so the bar is styled while it is
                    // attached.
                    topBar.applyTheme();
                }

                ReaderTopBarView topBar2 = ePubReaderActivity.topBar;
                if (topBar2 != null) {
                    ImageView backView = topBar2.getBackView();
                    if (backView != null) {
                        // The back arrow gets a shared EPUB click listener; the number 1 selects
                        // this action, and the night-mode button below uses 0.
                        backView.setOnClickListener(new EPubClickListener(ePubReaderActivity, 1));
                    }
                }

                ReaderTopBarView topBar3 = ePubReaderActivity.topBar;
                TextView addShelfButton = null;
                if (topBar3 != null) {
                    addShelfButton = topBar3.getAddShelfButton();
                }
                if (addShelfButton != null) {
                    // The add-to-shelf and share buttons are hidden with View.GONE (8) in this
                    // reader.
                    addShelfButton.setVisibility(8);
                }

                ReaderTopBarView topBar4 = ePubReaderActivity.topBar;
                TextView shareButton = null;
                if (topBar4 != null) {
                    shareButton = topBar4.getShareButton();
                }
                if (shareButton != null) {
                    shareButton.setVisibility(8);
                }

                ReaderTopBarView topBar5 = ePubReaderActivity.topBar;
                TextView titleView = null;
                if (topBar5 != null) {
                    titleView = topBar5.getTitleView();
                }
                if (titleView != null) {
                    // The title depends on how the reader was opened: routerSource "shelf" shows
                    // the book_shelf string, and any other value, null included, shows more_books.
                    // areEqual accepts null without throwing.
                    boolean equalsSource = Intrinsics.areEqual(ePubReaderActivity.routerSource, "shelf");
                    Resources resources = ePubReaderActivity.getResources();
                    int titleResId = equalsSource ? R.string.book_shelf : R.string.more_books;
                    String text = resources.getString(titleResId);
                    titleView.setText(text);
                }

                // The bottom bar fills the width with MATCH_PARENT (-1) and wraps its height
                // (WRAP_CONTENT, -2), with start, end and bottom tied to the parent.
                ePubReaderActivity.bottomBar = new ReaderBottomBarView(ePubReaderActivity, null);
                ePubReaderActivity.bottomBar.setElevation(ScreenUtil.dip2px(10.0f));

                ConstraintLayout.LayoutParams bottomBarParams = new ConstraintLayout.LayoutParams(-1, -2);
                bottomBarParams.startToStart = 0;
                bottomBarParams.endToEnd = 0;
                bottomBarParams.topToTop = 4;
                bottomBarParams.bottomToBottom = 0;

                ViewGroup rootViewObj2 = ePubReaderActivity.rootView;
                if (rootViewObj2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                    throw null;
                }
                // The bookmark index is read again after the top bar was inserted after it, so it
                // has not moved; with the bookmark at 3, the bottom bar lands at 5, right after
                // the top bar at 4.
                int indexOfBookmark2 = rootViewObj2.indexOfChild((ImageView) ePubReaderActivity.findViewById(R.id.bookmarkView)) + 2;

                ConstraintLayout rootViewConstraint2 = ePubReaderActivity.rootView;
                if (rootViewConstraint2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                    throw null;
                }
                rootViewConstraint2.addView(ePubReaderActivity.bottomBar, indexOfBookmark2, bottomBarParams);

                ReaderBottomBarView bottomBarView = ePubReaderActivity.bottomBar;
                if (bottomBarView != null) {
                    // The bottom bar's theme is updated only after it is attached, like the top
                    // bar.
                    bottomBarView.updateTheme();
                }

                // The navigation bar is built and constrained in the same way as the bottom bar,
                // but with MATCH_CONSTRAINT width and height.
                ePubReaderActivity.navigationBar = new NavigationBarView(ePubReaderActivity, null);
                ePubReaderActivity.navigationBar.setElevation(ScreenUtil.dip2px(10.0f));

                ConstraintLayout.LayoutParams navBarParams = new ConstraintLayout.LayoutParams(0, 0);
                navBarParams.startToStart = 0;
                navBarParams.endToEnd = 0;
                navBarParams.topToTop = 4;
                navBarParams.bottomToBottom = 0;

                ViewGroup rootViewObj3 = ePubReaderActivity.rootView;
                if (rootViewObj3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                    throw null;
                }
                // rootView.indexOfChild(navigationBar) + 3
                int indexOfNavBar = rootViewObj3.indexOfChild(ePubReaderActivity.navigationBar) + 3;

                ConstraintLayout rootViewConstraint3 = ePubReaderActivity.rootView;
                if (rootViewConstraint3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                    throw null;
                }
                rootViewConstraint3.addView(ePubReaderActivity.navigationBar, indexOfNavBar, navBarParams);

                ReaderBottomBarView bottomBarView2 = ePubReaderActivity.bottomBar;
                if (bottomBarView2 != null) {
                    TextView chapterListButton = bottomBarView2.getChapterListButton();
                    if (chapterListButton != null) {
                        // The five bottom-bar buttons share three listener classes, and the
                        // trailing 0 or 1 picks the action inside each class, so changing a number
                        // swaps which button does what.
                        chapterListButton.setOnClickListener(new EPubActionClickListener(ePubReaderActivity, 0));
                    }
                }

                ReaderBottomBarView bottomBarView3 = ePubReaderActivity.bottomBar;
                if (bottomBarView3 != null) {
                    TextView navBarButton = bottomBarView3.getNavigationBarButton();
                    if (navBarButton != null) {
                        navBarButton.setOnClickListener(new EPubMenuClickListener(ePubReaderActivity, 0));
                    }
                }

                ReaderBottomBarView bottomBarView4 = ePubReaderActivity.bottomBar;
                if (bottomBarView4 != null) {
                    TextView nightModeButton = bottomBarView4.getNightModeButton();
                    if (nightModeButton != null) {
                        nightModeButton.setOnClickListener(new EPubClickListener(ePubReaderActivity, 0));
                    }
                }

                ReaderBottomBarView bottomBarView5 = ePubReaderActivity.bottomBar;
                if (bottomBarView5 != null) {
                    TextView settingsButton = bottomBarView5.getSettingsButton();
                    if (settingsButton != null) {
                        settingsButton.setOnClickListener(new EPubActionClickListener(ePubReaderActivity, 1));
                    }
                }

                ReaderBottomBarView bottomBarView6 = ePubReaderActivity.bottomBar;
                if (bottomBarView6 != null) {
                    TextView bookmarkButton = bottomBarView6.getBookmarkButton();
                    if (bookmarkButton != null) {
                        bookmarkButton.setOnClickListener(new EPubMenuClickListener(ePubReaderActivity, 1));
                    }
                }

                // Night mode is applied after all bars exist, so they are included in whatever
                // applyNightMode changes.
                boolean isNightMode = themeManager.isNightMode();
                ePubReaderActivity.applyNightMode(isNightMode);
                // The current elapsedRealtime is stored as lastBackTime when the book opens; this
                // clock is monotonic and does not change when the wall clock is set.
                ePubReaderActivity.lastBackTime = SystemClock.elapsedRealtime();

                Book book3 = ePubReaderActivity.bookFile;
                // Recommendations are requested for every source except IMPORT; since bookFile was
                // checked non-null above, a null source also counts as non-import here.
                BookFileSource fileSource = book3 != null ? book3.source : null;

                if (fileSource != BookFileSource.IMPORT) {
                    BookRepository repository = BookRepository.getInstance();

                    String bookFileId = ePubReaderActivity.bookFileId;

                    // The reply goes to a second EPubRecommendObserver (action 0) tied to the
                    // activity lifecycle.
                    repository.loadRecommendBook(bookFileId, null)
                            .observe(ePubReaderActivity, new EPubRecommendObserver(ePubReaderActivity, 0));
                }
                break;
            }

            case 7: {
                // Kind 7 opens a PDF with MuPDF once the Book arrives. It builds the reader view
                // and bars much like kind 6, then opens the document inside a try block that
                // closes the activity on failure.
                MuPDFReaderActivity activity = (MuPDFReaderActivity) this.target;
                Book book = (Book) object;
                Objects.requireNonNull(activity);

                // Same failure path as the EPUB reader: a toast, then finish.
                if (book == null || TextUtils.isEmpty(book.localPath)) {
                    ToastUtils.showShort(R.string.failed_to_open);
                    activity.finish();
                    return;
                }

                activity.bookRecord = book;

                // Unlike kind 6, this branch does not reset the session page name.
                SessionTracker.getInstance().setUser(activity.bookRecord);

                // EyeCare view theme
                ThemeManager themeManager = ThemeManager.INSTANCE;
                boolean isEyeCareEnabled = themeManager.isEyeCareEnabled();
                if (isEyeCareEnabled) {
                    EyeCareView.show(activity, 38);
                } else {
                    EyeCareView.hide(activity);
                }

                // Initialize the reader view and set its state
                MuPDFReaderView readerView = (MuPDFReaderView) activity.findViewById(R.id.pdfView);
                // The reader view comes from the layout rather than being created in code, and its
                // listener is set before scroll direction and orientation are applied.
                activity.readerView = readerView;
                ReaderViewListener listener = new ReaderViewListener(activity);
                readerView.setListener(listener);

                activity.readerView.setScrollDirection(themeManager.getScrollDirection());
                // The orientation is applied with false as the second argument.
                activity.readerView.setScreenOrientation(themeManager.getOrientation(), false);

                // Night mask
                View nightMask = activity.findViewById(R.id.night_mode_view);
                activity.nightMask = nightMask;
                boolean isNight = themeManager.isNightMode();
                // The night mask view must be stored before setNightMode runs, because it belongs
                // to the same activity state.
                activity.setNightMode(isNight);

                // Bookmark icon
                ImageView bookmarkIcon = (ImageView) activity.findViewById(R.id.iv_bookmark);
                // The bookmark icon is stored as pageImage, and the bar insert positions below are
                // counted from its index.
                activity.pageImage = bookmarkIcon;

                // Top bar
                ConstraintLayout rootLayout = activity.rootLayout;
                activity.topBar = new ReaderTopBarView(activity, null);
                float elevationPx = ScreenUtil.dip2px(10.0f);
                activity.topBar.setElevation(elevationPx);

                ConstraintLayout.LayoutParams topBarParams = new ConstraintLayout.LayoutParams(0, 0);
                topBarParams.startToStart = 0;
                topBarParams.endToEnd = 0;
                topBarParams.topToTop = 0;
                topBarParams.bottomToBottom = 4;

                // Top bar goes right after the bookmark icon
                int imageIndex = rootLayout.indexOfChild(activity.pageImage) + 1;
                // The top bar goes right after pageImage; with the icon at index 2, it is inserted
                // at 3.
                rootLayout.addView(activity.topBar, imageIndex, topBarParams);

                activity.topBar.applyTheme();

                // Here the bar's getters are used without null checks, so the views they return
                // must exist.
                activity.topBar.getBackView().setOnClickListener(new ReaderToolbarClickListener(activity, 2));
                activity.topBar.getAddShelfButton().setVisibility(8);
                activity.topBar.getShareButton().setVisibility(8);

                // Set title
                boolean hasShelfSource = TextUtils.equals(activity.routerSource, "shelf");
                TextView titleView = activity.topBar.getTitleView();
                int titleResId = hasShelfSource ? R.string.book_shelf : R.string.more_books;
                // setText with a resource id reads the string itself; "shelf" picks book_shelf and
                // anything else picks more_books.
                titleView.setText(titleResId);

                // Bottom bar
                activity.bottomBar = new ReaderBottomBarView(activity, null);
                float bottomBarElevation = ScreenUtil.dip2px(10.0f);
                activity.bottomBar.setElevation(bottomBarElevation);

                ConstraintLayout.LayoutParams bottomBarParams = new ConstraintLayout.LayoutParams(-1, -2);
                bottomBarParams.startToStart = 0;
                bottomBarParams.endToEnd = 0;
                bottomBarParams.topToTop = 4;
                bottomBarParams.bottomToBottom = 0;

                // Counted again from the unmoved icon, +2 places the bottom bar right after the
                // top bar.
                int bottomBarIndex = rootLayout.indexOfChild(activity.pageImage) + 2;
                rootLayout.addView(activity.bottomBar, bottomBarIndex, bottomBarParams);

                activity.bottomBar.updateTheme();

                // Navigation bar
                activity.navBar = new NavigationBarView(activity, null);
                float navBarElevation = ScreenUtil.dip2px(10.0f);
                activity.navBar.setElevation(navBarElevation);

                ConstraintLayout.LayoutParams navBarParams = new ConstraintLayout.LayoutParams(0, 0);
                navBarParams.startToStart = 0;
                navBarParams.endToEnd = 0;
                navBarParams.topToTop = 4;
                navBarParams.bottomToBottom = 0;

                int navBarIndex = rootLayout.indexOfChild(activity.navBar) + 3;
                rootLayout.addView(activity.navBar, navBarIndex, navBarParams);

                // Listeners for the bottom bar buttons
                activity.bottomBar.getChapterListButton().setOnClickListener(new ReaderToolbarClickListener(activity, 0));
                // As in the EPUB reader, the trailing numbers choose the action inside each shared
                // listener class.
                activity.bottomBar.getNavigationBarButton().setOnClickListener(new ReaderMenuClickListener(activity, 0));
                activity.bottomBar.getNightModeButton().setOnClickListener(new DispatchClickListener(activity));
                activity.bottomBar.getSettingsButton().setOnClickListener(new ReaderToolbarClickListener(activity, 1));
                activity.bottomBar.getBookmarkButton().setOnClickListener(new ReaderMenuClickListener(activity, 1));

                ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.pb_loading);
                // The loading indicator is stored before the try block so the success path can
                // hide it.
                activity.progressBar = progressBar;

                // Only the steps from opening the core to requesting recommendations are inside
                // this try block; a failure in the view setup above is not caught here.
                try {
                    // Reuse the core kept across a configuration change, if any
                    activity.core = (MuPDFCore) activity.getLastCustomNonConfigurationInstance();

                    // A new core opens the book's local path only when none was kept; this is the
                    // step most likely to throw for a broken or missing file.
                    if (activity.core == null) {
                        MuPDFCore newCore = new MuPDFCore(activity, activity.bookRecord.localPath);
                        activity.core = newCore;
                    }

                    ReaderView readerView2 = activity.readerView;
                    MuPDFCore core = activity.core;
                    // The activity is passed twice to the page adapter, together with the core
                    // that will render the pages.
                    MuPDFPageAdapter adapter = new MuPDFPageAdapter(activity, activity, core);
                    readerView2.setAdapter(adapter);

                    // A successful open is logged with true; the catch block logs the same book
                    // with false.
                    ReadingEvents.logReading(activity.getApplication(), activity.bookRecord, true);

                    // Restore the last read page
                    Book bookRecord = activity.bookRecord;
                    // A stored position above zero is used directly as the page index, so position
                    // 12 opens page 12. A null or zero position goes through loadBookmark(0L)
                    // instead.
                    Long lastPage = bookRecord.position;
                    if (lastPage != null && lastPage > 0L) {
                        int pageIndex = lastPage.intValue();
                        activity.readerView.setDisplayedViewIndex(pageIndex);
                    } else {
                        activity.loadBookmark(0L);
                    }

                    // The loading indicator is hidden only once the adapter and starting page are
                    // set.
                    activity.progressBar.setVisibility(8);

                    activity.updateReadingProgress();

                    // recommendDismissed is set to true on success and to false in the catch
                    // block.
                    activity.recommendDismissed = true;
                    activity.fetchRemoteBookInfo();

                    // The activity's book LiveData gets a ReaderReviewObserver with action 1, tied
                    // to the activity lifecycle.
                    activity.bookLiveData.observe(activity, new ReaderReviewObserver(activity, 1));

                    activity.lastBackPressTime = SystemClock.elapsedRealtime();

                    Book currentBook = activity.bookRecord;
                    // Recommendations are skipped for imported files, as in the EPUB branch, and
                    // here a null record is also skipped.
                    if (currentBook != null && currentBook.source != BookFileSource.IMPORT) {
                        BookRepository repo = BookRepository.getInstance();
                        String fileId = activity.fileId;
                        repo.loadRecommendBook(fileId, null).observe(activity, new SwitchingObserver(activity));
                    }

                } catch (Exception e) {
                    // On any exception, the partly opened core is dropped, the failure is logged
                    // and the activity closes, so it never stays open without a usable document.
                    activity.core = null;
                    activity.recommendDismissed = false;
                    ReadingEvents.logReading(activity.getApplication(), activity.bookRecord, false);
                    ToastUtils.showShort(R.string.failed_to_open);
                    activity.finish();
                }

                break;
            }

            case 8: {
                // Kind 8 rebuilds the hot-search keyword chips each time a HotSearchModel is
                // delivered.
                SearchFragment searchFragment = (SearchFragment) this.target;
                HotSearchModel hotSearchModel = (HotSearchModel) object;

                // Reset state
                searchFragment.resetState();

                // The view model is rotated before the chips are rebuilt; when it is null, the
                // rebuild below is skipped as well.
                HotSearchViewModel hotSearchViewModel = searchFragment.viewModel;
                if (hotSearchViewModel != null) {
                    hotSearchViewModel.rotateHotSearch();
                }

                // The config id comes from the delivered model, while the keyword list is read
                // from the view model's current value, so both must come from the same source.
                String configId = hotSearchModel == null ? null : hotSearchModel.getConfigId();

                // Remove all views from keywordContainer
                searchFragment.hotSearchFlow.removeAllViews();

                // Old chips are removed before this check, so a null view model leaves the flow
                // empty.
                if (searchFragment.viewModel != null) {
                    // Current hot search list
                    HotSearchModel hotSearchModel2 = (HotSearchModel) searchFragment.viewModel.hotSearchModel.getValue();
                    List keyRankDataInfos = hotSearchModel2 != null
                            ? hotSearchModel2.getKeyRankDataInfos()
                            : null;

                    // A null or empty list leaves the flow empty and skips the visibility,
                    // hot-item and exposure calls.
                    if (keyRankDataInfos != null && !keyRankDataInfos.isEmpty()) {
                        Iterator itr = keyRankDataInfos.iterator();
                        while (itr.hasNext()) {
                            HotSearchItem item = (HotSearchItem) itr.next();
                            // Null entries get no chip and no block id.
                            if (item == null) continue;

                            // Each item is tagged with the fixed block title "hotsearch" before
                            // its chip is built.
                            item.setBlockTitle("hotsearch");

                            // The block id joins the config id and the item's position; config
                            // "c7" and position 2 give "c7_2". indexOf returns the first equal
                            // element, so equal items would share an id.
                            String blockId = configId + "_" + keyRankDataInfos.indexOf(item);
                            item.setBlockId(blockId);

                            String keyword = item.getKeyword();
                            item.getType();
                            item.getUrl();
                            item.getSourceType();

                            TextView textView = null;
                            Context context = searchFragment.context;
                            if (context != null) {
                                // Each chip is a single-line TextView that ends in an ellipsis,
                                // with 12 dp horizontal and 6 dp vertical padding.
                                TextView tv = new TextView(context);
                                tv.setSingleLine();
                                tv.setEllipsize(TextUtils.TruncateAt.END);
                                tv.setText(keyword);
                                tv.setPadding((int) AppServices.dpToPx(12),
                                        (int) AppServices.dpToPx(6),
                                        (int) AppServices.dpToPx(12),
                                        (int) AppServices.dpToPx(6));

                                // Text appearance and the rounded background both come from
                                // resources in the fragment's context.
                                tv.setTextAppearance(searchFragment.context, R.style.TextColor_99121217_TextSize11_Font_RobotoRegular);
                                tv.setBackground(searchFragment.context.getDrawable(R.drawable.color_f8f8f8_radius_16));

                                // The chip wraps its content (-2 on both axes), with 8 dp of space
                                // to its right and below.
                                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-2, -2);
                                params.rightMargin = (int) AppServices.dpToPx(8);
                                params.bottomMargin = (int) AppServices.dpToPx(8);
                                tv.setLayoutParams(params);

                                // Set click listener for text view
                                tv.setOnClickListener(new HotItemClickListener(searchFragment, item, keyword));
                                // The keyword is also stored as the view tag, so a chip can be
                                // matched to its keyword later.
                                tv.setTag(keyword);
                                textView = tv;
                            }

                            // Chips are added in list order, so their on-screen order follows the
                            // ranking.
                            searchFragment.hotSearchFlow.addView(textView);
                        }

                        // These calls run only after every chip is added, so they see the complete
                        // set.
                        searchFragment.updateHotSearchVisibility();
                        // the key that came before the list (a search opened from Explore's word)
                        searchFragment.applyHotItem();
                        // Exposure is reported once per rebuild, after the chips exist.
                        searchFragment.reportHotSearchExposure();
                    }
                }
                break;
            }

            case 9: {
                // Kind 9 only marks the results fragment as needing a load when a non-empty key
                // arrives; null and "" leave the flag as it was.
                SearchResultThirdFragment fragment9 = (SearchResultThirdFragment) this.target;
                String key = (String) object;
                Intrinsics.checkNotNullParameter(fragment9, "this$0");
                if (!TextUtils.isEmpty(key)) {
                    fragment9.needsLoad = true;
                }
                break;
            }

            case 10: {
                // Kind 10 refreshes the user info on the mine screen.
                MineFragment fragment = (MineFragment) this.target;
                LoginStatus status = (LoginStatus) object;
                Objects.requireNonNull(fragment);
                // Only SUCCESS, LOGOUT and CANCEL trigger the refresh; any other status is
                // ignored.
                if (status == LoginStatus.SUCCESS || status == LoginStatus.LOGOUT || status == LoginStatus.CANCEL) {
                    fragment.updateUserInfo();
                }
                break;
            }

            case 11: {
                // Kind 11 copies the like and reply counters from a review event onto the matching
                // row of the received-reviews list.
                ReceivedReviewsFragment fragment2 = (ReceivedReviewsFragment) this.target;
                BookReviewEvent event = (BookReviewEvent) object;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                BookReviewModel bookReviewModel = event.bookReviewModel;
                ListBook listBook = fragment2.getViewModel().book;
                if (listBook != null) {
                    String bookId2 = listBook.getBookId();
                    // The event is applied only when the fragment has a book with an id, the model
                    // is not a reply, and the event's book id equals that id; anything else is
                    // ignored.
                    if (bookId2 != null && !(bookReviewModel instanceof BookReviewReplyModel) && Intrinsics.areEqual(event.bookId, bookId2)) {
                        ReceivedReviewsAdapter adapter = fragment2.reviewsAdapter;
                        if (adapter != null) {
                            Intrinsics.checkNotNullParameter(bookReviewModel, "review");
                            // This is a linear search by review id that leaves idx at the first
                            // match or at -1; with ids [a, b, c] and event id b, idx ends at 1.
                            Iterator<BookReviewModel> itReview = adapter.reviews.iterator();
                            int idx = 0;
                            while (true) {
                                if (itReview.hasNext()) {
                                    if (Intrinsics.areEqual(itReview.next().getReviewId(), bookReviewModel.getReviewId())) {
                                        break;
                                    }
                                    idx++;
                                } else {
                                    idx = -1;
                                    break;
                                }
                            }
                            if (idx != -1) {
                                BookReviewModel model = adapter.reviews.get(idx);
                                // Only the like flag, like count and reply count are copied; every
                                // other field of the stored model is kept.
                                model.setLike(bookReviewModel.isLike());
                                model.setLikeNum(bookReviewModel.getLikeNum());
                                model.setReplyNum(bookReviewModel.getReplyNum());
                                // The row is updated with a payload rather than a plain change, so
                                // the adapter can refresh part of the row.
                                adapter.notifyItemChanged(idx, (Integer) 0);
                            }
                        }
                    }
                }
                break;
            }

            case 12: {
                // Kind 12 keeps the creator web view in step with the login state and answers any
                // JavaScript request that was waiting for a login.
                CreateFragment fragment3 = (CreateFragment) this.target;
                LoginStatus loginStatus = (LoginStatus) object;
                Intrinsics.checkNotNullParameter(fragment3, "this$0");
                // SUCCESS syncs cookies, reloads the current page and sends the user's details to
                // the waiting callback.
                if (loginStatus == LoginStatus.SUCCESS) {
                    fragment3.syncUserCookies(true);
                    WebView createWebView = fragment3.webView;
                    if (createWebView != null) {
                        String currentUrl = fragment3.currentUrl;
                        // currentUrl must be set whenever a web view exists; otherwise this Kotlin
                        // check throws.
                        Intrinsics.checkNotNull(currentUrl);
                        createWebView.loadUrl(currentUrl);
                    }
                    // A pending request is answered only if the page asked for one before the
                    // login finished.
                    WebInfoJsonModel pendingCallback = fragment3.pendingWebInfo;
                    if (pendingCallback != null) {
                        // Each SharedState value is checked as non-null, so a missing token, id,
                        // name, email, avatar id or identity throws before any JSON is built.
                        String token = SharedState.getDefault().getToken();
                        Intrinsics.checkNotNullExpressionValue(token, "getInstance().token");
                        String userId2 = SharedState.getDefault().getUserId();
                        Intrinsics.checkNotNullExpressionValue(userId2, "getInstance().userId");
                        String userName = SharedState.getDefault().getUserName();
                        Intrinsics.checkNotNullExpressionValue(userName, "getInstance().userName");
                        int gender = SharedState.getDefault().getGender();
                        String email = SharedState.getDefault().getEmail();
                        Intrinsics.checkNotNullExpressionValue(email, "getInstance().email");
                        String avatarId = SharedState.getDefault().getAvatarId();
                        Intrinsics.checkNotNullExpressionValue(avatarId, "getInstance().avatarId");
                        String identity = SharedState.getDefault().getIdentity();
                        Intrinsics.checkNotNullExpressionValue(identity, "getInstance().identity");
                        int isCreatorCount = UserPreferences.INSTANCE.isCreator();
                        int creatorStatus = SharedState.getDefault().getCreatorStatus();

                        // Gender and the two creator fields are integers and need no null checks.
                        UserInfoModel userInfoModel = new UserInfoModel(token, userId2, userName, gender, email, avatarId, identity, isCreatorCount, creatorStatus);

                        String id2 = pendingCallback.getId();
                        // The status code from the login result is sent as a string, next to the
                        // request id the page supplied.
                        String statusCode = String.valueOf(loginStatus.getCode());
                        WebUseInfoJsonModel webUseInfoJsonModel = new WebUseInfoJsonModel(id2, statusCode, userInfoModel);

                        String callback3 = pendingCallback.getCallback();
                        String jsonStr = JsonUtil.get().toJson(webUseInfoJsonModel);
                        Intrinsics.checkNotNullExpressionValue(jsonStr, "get().toJson(webUseInfoJsonModel)");
                        // The JSON goes to the callback name that the page itself supplied.
                        fragment3.callJavascript(callback3, jsonStr);
                    }
                } else if (loginStatus == LoginStatus.LOGOUT || loginStatus == LoginStatus.CANCEL) {
                    // LOGOUT or CANCEL takes the web stack back to its first web view and reloads
                    // the creator page without user cookies.
                    Integer count3 = null;
                    FrameLayout webContainer = fragment3.webContainer;
                    if (webContainer != null) {
                        count3 = webContainer.getChildCount();
                    }
                    Intrinsics.checkNotNull(count3);
                    // The container must exist here, because the Kotlin check on the child count
                    // throws if it is null.
                    if (count3 > 1) {
                        FrameLayout webContainer2 = fragment3.webContainer;
                        Integer count4 = null;
                        if (webContainer2 != null) {
                            count4 = webContainer2.getChildCount();
                        }
                        Intrinsics.checkNotNull(count4);

                        // Drop every web view except the first one
                        int childCountIdx = count4;
                        while (true) {
                            // Children are removed from the end, so the lower indexes stay valid.
                            // With 3 children, indexes 2 and 1 are removed and the loop stops at
                            // 0, keeping the first web view.
                            childCountIdx = childCountIdx - 1;
                            if (childCountIdx <= 0) {
                                break;
                            }
                            FrameLayout webContainer3 = fragment3.webContainer;
                            if (webContainer3 != null) {
                                webContainer3.removeViewAt(childCountIdx);
                            }
                        }
                    }

                    FrameLayout webContainer4 = fragment3.webContainer;
                    // The first child becomes the active web view again; it is cast to
                    // LollipopFixedWebView, so that child must be of that type.
                    fragment3.webView = (LollipopFixedWebView) (webContainer4 != null ? webContainer4.getChildAt(0) : null);
                    // URL history and the web-view stack are cleared, then reseeded below with the
                    // creator URL and the kept view, so both again hold exactly one entry.
                    fragment3.urlHistory.clear();
                    fragment3.webViewStack.clear();
                    fragment3.currentUrl = ApiClient.getCreatorUrl();
                    // Cookies are synced with false before the creator URL loads, so the page
                    // loads in the logged-out state.
                    fragment3.syncUserCookies(false);
                    WebView createWebView2 = fragment3.webView;
                    if (createWebView2 != null) {
                        String currentUrl2 = fragment3.currentUrl;
                        Intrinsics.checkNotNull(currentUrl2);
                        createWebView2.loadUrl(currentUrl2);
                    }
                    fragment3.urlHistory.add(fragment3.currentUrl);
                    fragment3.webViewStack.add(fragment3.webView);
                } else {
                    // Any other status sends the page its status code with null user info, so the
                    // waiting call still gets a reply.
                    WebInfoJsonModel pendingCallback2 = fragment3.pendingWebInfo;
                    if (pendingCallback2 != null) {
                        String id2 = pendingCallback2.getId();
                        String statusCode2 = String.valueOf(loginStatus.getCode());
                        WebUseInfoJsonModel webUseInfoJsonModel2 = new WebUseInfoJsonModel(id2, statusCode2, null);

                        String callback3 = pendingCallback2.getCallback();
                        String jsonStr2 = JsonUtil.get().toJson(webUseInfoJsonModel2);
                        Intrinsics.checkNotNullExpressionValue(jsonStr2, "get().toJson(webUseInfoJsonModel)");
                        fragment3.callJavascript(callback3, jsonStr2);
                    }
                }
                // The pending request is cleared after every branch, so each request is answered
                // at most once, and LOGOUT or CANCEL drops it without a reply.
                fragment3.pendingWebInfo = null;
                break;
            }

            case 13: {
                // Kind 13 ignores the response content: it redraws row 1 of the detail list with a
                // payload, then calls refreshReviews.
                BookDetailActivity activity3 = (BookDetailActivity) this.target;
                HttpResponse httpResponse = (HttpResponse) object;
                Intrinsics.checkNotNullParameter(activity3, "this$0");
                RecyclerView.Adapter adapter2 = activity3.bookAdapter;
                if (adapter2 != null) {
                    // Position 1 is fixed, so this assumes the row that shows this data stays
                    // second in the adapter.
                    adapter2.notifyItemChanged(1, (Integer) 0);
                }
                activity3.refreshReviews();
                break;
            }

            case 14: {
                // Kind 14 hands the arriving Book to the detail adapter as its source model.
                ThirdBookDetailActivity thirdBookDetailActivity = (ThirdBookDetailActivity) this.target;
                Book book3 = (Book) object;

                Intrinsics.checkNotNullParameter(thirdBookDetailActivity, "this$0");
                BookDetailAdapter bookDetailAdapter = thirdBookDetailActivity.bookAdapter;

                if (bookDetailAdapter != null) {
                    // A null adapter skips this step, but refreshReviews below still runs.
                    bookDetailAdapter.setSourceModel(book3);
                }
                // The detail may have come first: its buttons are set again for the book.
                thirdBookDetailActivity.refreshReviews();
                break;
            }

            default: {
                // Reached only by kind 15; it redraws the chapter row whose position arrives in
                // the entry's lastIndex.
                ChaptersFragment chaptersFragment = (ChaptersFragment) this.target;
                ChapterEntry chapterEntry = (ChapterEntry) object;

                Intrinsics.checkNotNullParameter(chaptersFragment, "this$0");

                RecyclerView.Adapter adapter = chaptersFragment.adapter;
                if (adapter != null) {
                    // A null entry fails when lastIndex is read, and only the one row is updated,
                    // with a payload.
                    adapter.notifyItemChanged(chapterEntry.lastIndex, (Integer) 0);
                }
                break;
            }
        }
    }
}
