/*
 * One LiveData Observer class serves eight unrelated screens. Each constructor overload fixes an
 * int type and stores a target and an argument, and onChanged casts them back according to that
 * type. Types 0 and 6 pair a new boolean flag with another LiveData's current value and write the
 * Pair into a MediatorLiveData. Types 1 and 2 refresh an EPUB reader's bookmark state after a
 * lookup or an add. Type 3 shares a shelf book, type 4 adds a recommendation header to the shelf
 * list, type 5 renders a received-reviews response, and type 7, handled in the default branch,
 * updates a text reader after a bookmark is deleted.
 */
package com.draletro.reader.basic.offline.reward;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.widget.LoadingStateView;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewListModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.model.RecommendBooksModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.books.lighthouse.basic.util.BookShareUtils;
import com.draletro.reader.books.lighthouse.read.epub.EPubReaderActivity;
import com.draletro.reader.books.lighthouse.read.epub.EPubReaderController;
import com.draletro.reader.books.shelf.ShelfFragment;
import com.draletro.reader.books.shelf.ShelfViewModel;
import com.draletro.reader.books.shelf.recommend.RecommendBookItem;
import com.draletro.reader.books.user.reviews.received.ReceivedReviewsAdapter;
import com.draletro.reader.books.user.reviews.received.ReceivedReviewsFragment;
import com.draletro.reader.read.common.view.ReaderBottomBarView;
import com.draletro.reader.read.txt.ReaderFragment;
import com.draletro.reader.read.txt.ReaderPageAdapter;
import com.draletro.reader.read.txt.ReaderViewModel;
import com.draletro.reader.read.txt.RemoveAdDialogFragment;
import com.draletro.reader.read.txt.TXTReaderActivity;
import com.draletro.reader.read.txt.TXTReaderContentView;
import com.draletro.reader.read.txt.bookmarks.BookmarksFragment;

import app.signals.SharedState;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.Bookmark2;
import app.reader.chapter.TxtPage;
import app.reader.page.ContentPage;
import kotlin.ranges.RangesKt;
import app.repository.LoadingState;
import app.repository.SyncStatus;
import app.gallery.UiUtils;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.IntIterator;

/**
 * Shared observer whose behaviour is selected by {@link #type}, set by the constructor used.
 */
public final class RewardResultObserver implements Observer {
    /**
     * Set once by the chosen constructor to a value from 0 to 7. It decides both the branch and
     * the classes that target, argument and the emitted value are cast to, so a new behaviour
     * needs a new constructor and a case that casts the same way.
     */
    public final int type;
    /**
     * The object the branch acts on: a MediatorLiveData, an EPubReaderActivity, a
     * ReadHistoryEntry, a ReceivedReviewsFragment or a BookmarksFragment, depending on type.
     */
    public final Object target;
    /**
     * The extra value the branch needs besides the emitted one, such as the owning view model, a
     * page Triple, a bookmark, a requested book id or the shelf fragment.
     */
    public final Object argument;

    /**
     * obj is the value emitted by the observed LiveData, and its class also depends on type:
     * Boolean, a bookmark, a model or an HttpResponse.
     */
    @Override
    public final void onChanged(Object obj) {
        switch (type) {
            // The reward flag changed, so it is paired with the view model's current page state. A
            // null page state is replaced by a new LoadingState, which keeps the second part of
            // the Pair non-null; for example, flag true with a null state emits (true,
            // LoadingState).
            case 0:
                {
                    MutableLiveData thisApply = (MediatorLiveData) target;
                    RewardOfflineViewModel viewModel = (RewardOfflineViewModel) argument;
                    Boolean rewardLoaded = (Boolean) obj;
                    Intrinsics.checkNotNullParameter(thisApply, "$this_apply");
                    Intrinsics.checkNotNullParameter(viewModel, "this$0");
                    SyncStatus pageInfo = viewModel.pageInfoLiveData.getValue();
                    SyncStatus status = pageInfo == null ? new LoadingState() : pageInfo;
                    thisApply.setValue(new Pair<>(rewardLoaded, status));
                    return;
                }
            // A bookmark lookup for one page finished. The result is stored only if the reader
            // still shows that page, meaning the captured Triple equals the controller's current
            // page info, so a late answer for a page the reader has left is dropped.
            case 1:
                {
                    EPubReaderActivity activity = (EPubReaderActivity) target;
                    Triple pageInfo = (Triple) argument;
                    app.book.Bookmark2 newBookmark = (app.book.Bookmark2) obj;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    Intrinsics.checkNotNullParameter(pageInfo, "$pageInfo");
                    EPubReaderController controller = activity.readerPresenter;
                    // A null controller yields null, which never equals the captured non-null
                    // Triple, so nothing is stored in that case.
                    if (Intrinsics.areEqual(pageInfo, controller != null ? controller.getPageInfo() : null)) {
                        activity.bookmark = newBookmark;
                        ((ImageView) activity.findViewById(R.id.bookmarkView)).setVisibility(activity.bookmark == null ? 4 : 0);
                    }
                    // The bottom bar and the icon are refreshed from activity.bookmark whether or
                    // not it changed. Visibility 0 is VISIBLE and 4 is INVISIBLE, so the hidden
                    // icon keeps its layout space.
                    ReaderBottomBarView bottomBar = activity.bottomBar;
                    if (bottomBar != null) {
                        bottomBar.updateBookmarkState(activity.bookmark);
                    }
                    ((ImageView) activity.findViewById(R.id.bookmarkView)).setVisibility(activity.bookmark != null ? 0 : 4);
                    return;
                }
            // A bookmark was added. The emitted bookmark replaces the activity's bookmark only
            // when the controller reports that the added bookmark is on the current page, and a
            // null controller skips the replacement.
            case 2:
                {
                    EPubReaderActivity activity = (EPubReaderActivity) target;
                    app.book.Bookmark2 addedBookmark = (app.book.Bookmark2) argument;
                    app.book.Bookmark2 newBookmark = (app.book.Bookmark2) obj;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    Intrinsics.checkNotNullParameter(addedBookmark, "$bookmark");
                    EPubReaderController controller = activity.readerPresenter;
                    if (controller != null && controller.isOnCurrentPage(addedBookmark)) {
                        activity.bookmark = newBookmark;
                    }
                    // The bar and icon are redrawn from activity.bookmark even when it was not
                    // replaced, so they match whatever bookmark the activity holds.
                    ReaderBottomBarView bottomBar = activity.bottomBar;
                    if (bottomBar != null) {
                        bottomBar.updateBookmarkState(activity.bookmark);
                    }
                    ((ImageView) activity.findViewById(R.id.bookmarkView)).setVisibility(activity.bookmark != null ? 0 : 4);
                    return;
                }
            // Shares a shelf book once its detail model arrives, with a text built from the book
            // name and a share URI made from its id. The wording says "my story" only when
            // SharedState's default has a value and its user id equals the book's user id;
            // otherwise it says "this story".
            case 3:
                {
                    ReadHistoryEntry shelfItem = (ReadHistoryEntry) target;
                    ShelfFragment fragment = (ShelfFragment) argument;
                    BookDetailModel model = (BookDetailModel) obj;
                    Intrinsics.checkNotNullParameter(shelfItem, "$shelfItem");
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    // A null model leaves authorId null, so the "my story" wording would then also
                    // need the current user id to be null.
                    Object authorId = model != null ? model.getUserId() : null;
                    String title = shelfItem.bookName;
                    String link = BookShareUtils.buildBookShareUri(shelfItem.bookId);
                    StringBuilder builder;
                    String prefix;
                    if (SharedState.getDefault().hasValue() && Intrinsics.areEqual(SharedState.getDefault().getUserId(), authorId)) {
                        builder = new StringBuilder();
                        prefix = "Check out my story \u201c";
                    } else {
                        builder = new StringBuilder();
                        prefix = "Check out this story \u201c";
                    }
                    // The message is the prefix, the title followed by a closing curly quote, a
                    // fixed sentence and the link, sent through the fragment to the share helper.
                    UiUtils.INSTANCE.shareToWhatsApp(fragment, builder.append(prefix).append(title).append("\u201d on Light Reader. ").append(link).toString());
                    return;
                }
            // Recommended books arrived. They become the shelf's header item, and the whole item
            // list is republished into the mediator so the header appears.
            case 4:
                {
                    ShelfViewModel viewModel = (ShelfViewModel) argument;
                    MediatorLiveData thisApply = (MediatorLiveData) target;
                    RecommendBooksModel model = (RecommendBooksModel) obj;
                    Intrinsics.checkNotNullParameter(viewModel, "this$0");
                    Intrinsics.checkNotNullParameter(thisApply, "$this_apply");
                    viewModel.recommendHeader = new RecommendBookItem(model);
                    viewModel.publishItems(thisApply);
                    return;
                }
            // Handles one page of received reviews. The response is ignored unless the view
            // model's current book id equals the id captured when the request was made, so answers
            // for a book that is no longer selected are dropped.
            case 5:
                {
                    ReceivedReviewsFragment fragment = (ReceivedReviewsFragment) target;
                    String requestBookId = (String) argument;
                    HttpResponse response = (HttpResponse) obj;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    Intrinsics.checkNotNullParameter(requestBookId, "$requestBookId");
                    ListBook book = fragment.getViewModel().book;
                    if (book != null) {
                        String bookId = book.getBookId();
                        if (bookId != null && Intrinsics.areEqual(bookId, requestBookId)) {
                            ReceivedReviewsAdapter reviewsAdapter = fragment.reviewsAdapter;
                            // itemCount is read before anything is appended and marks the first
                            // page. When it is 0, an empty or failed result replaces the screen
                            // with a full state view and logs the outcome; when it is positive,
                            // the existing list stays and the loading view is only hidden.
                            int itemCount;
                            if (reviewsAdapter != null) {
                                itemCount = reviewsAdapter.getItemCount();
                            } else {
                                itemCount = 0;
                            }
                            LoadingStateView loadingView;
                            if (response.isSuccessful()) {
                                List<BookReviewModel> reviews = null;
                                BookReviewListModel data = (BookReviewListModel) response.getData();
                                if (data != null) {
                                    reviews = data.getReviews();
                                }
                                // A successful response with a null or empty list shows the
                                // no-reviews message on the first page and otherwise just hides
                                // the loading view.
                                if (reviews == null || reviews.isEmpty()) {
                                    if (itemCount <= 0) {
                                        fragment.getViewModel().logReviewPage("receivedReviews", "noData");
                                        LoadingStateView emptyView = fragment.loadingView;
                                        if (emptyView != null) {
                                            emptyView.showMessage(R.drawable.ic_no_reviews, R.string.no_received_reviews_hint);
                                        }
                                        return;
                                    }
                                    loadingView = fragment.loadingView;
                                    if (loadingView == null) {
                                        return;
                                    }
                                } else {
                                    // New reviews are appended, and footerEnabled follows hasMore.
                                    // insertedCount is the change in getItemCount after both
                                    // steps; for example, 10 before and 15 after notifies 5 rows
                                    // starting at position 10.
                                    ReceivedReviewsAdapter adapter = fragment.reviewsAdapter;
                                    if (adapter != null) {
                                        boolean hasMore = fragment.getViewModel().hasMore;
                                        Intrinsics.checkNotNullParameter(reviews, "newReviews");
                                        int oldCount = adapter.getItemCount();
                                        adapter.reviews.addAll(reviews);
                                        adapter.footerEnabled = hasMore;
                                        int insertedCount = adapter.getItemCount() - oldCount;
                                        adapter.notifyItemRangeInserted(oldCount, insertedCount);
                                    }
                                    // The "normal" outcome is logged only for the first page, not
                                    // for later pages.
                                    if (itemCount <= 0) {
                                        fragment.getViewModel().logReviewPage("receivedReviews", "normal");
                                    }
                                    loadingView = fragment.loadingView;
                                    if (loadingView == null) {
                                        return;
                                    }
                                }
                            } else if (!NetworkUtils.isConnected()) {
                                // A failure with no connection shows the network error when the
                                // list was empty and otherwise only hides the loading view.
                                if (itemCount <= 0) {
                                    fragment.getViewModel().logReviewPage("receivedReviews", "noNetwork");
                                    LoadingStateView noNetworkView = fragment.loadingView;
                                    if (noNetworkView != null) {
                                        noNetworkView.showNetworkError();
                                    }
                                    return;
                                }
                                loadingView = fragment.loadingView;
                                if (loadingView == null) {
                                    return;
                                }
                            } else {
                                // A failure while connected is treated as a server error, with the
                                // same first-page rule.
                                if (itemCount <= 0) {
                                    fragment.getViewModel().logReviewPage("receivedReviews", "fail");
                                    LoadingStateView errorView = fragment.loadingView;
                                    if (errorView != null) {
                                        errorView.showServerError();
                                    }
                                    return;
                                }
                                loadingView = fragment.loadingView;
                                if (loadingView == null) {
                                    return;
                                }
                            }
                            // Reached after reviews are appended, or when a page that is empty or
                            // failed arrives for a list that already has items.
                            loadingView.hide();
                        }
                    }
                    return;
                }
            // Mirrors case 0 for the text reader. A change in the show-reward-ad flag is paired
            // with the current ad load status, and LOAD_FAILED stands in when no status has been
            // set.
            case 6:
                {
                    MutableLiveData thisApply = (MediatorLiveData) target;
                    ReaderViewModel viewModel = (ReaderViewModel) argument;
                    Boolean showRewardAd = (Boolean) obj;
                    Intrinsics.checkNotNullParameter(thisApply, "$this_apply");
                    Intrinsics.checkNotNullParameter(viewModel, "this$0");
                    RemoveAdDialogFragment.AdLoadResultStatus status = viewModel.adLoadStatus.getValue();
                    if (status == null) {
                        status = RemoveAdDialogFragment.AdLoadResultStatus.LOAD_FAILED;
                    }
                    Intrinsics.checkNotNullExpressionValue(status, "loadRewardAdResultLiveDa\u2026dResultStatus.LOAD_FAILED");
                    thisApply.setValue(new Pair<>(showRewardAd, status));
                    return;
                }
            // Type 7: deleting a text-reader bookmark finished. False shows a retry toast. True
            // clears the bookmark marker from the loaded page that holds it and, if that is the
            // current page, resets the bottom bar's bookmark state. Nothing changes if the host
            // activity is not a TXTReaderActivity or is finishing.
            default:
                {
                    Fragment fragment = (BookmarksFragment) target;
                    Bookmark2 removedBookmark = (Bookmark2) argument;
                    Boolean success = (Boolean) obj;
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    Intrinsics.checkNotNullParameter(removedBookmark, "$bookmark");
                    if (!success) {
                        ToastUtils.showShort(R.string.failed_try_again);
                    } else {
                        FragmentActivity activity = fragment.getActivity();
                        if (activity instanceof TXTReaderActivity) {
                            TXTReaderActivity readerActivity = (TXTReaderActivity) activity;
                            if (!readerActivity.isFinishing()) {
                                ReaderFragment readerFragment = readerActivity.readerFragment;
                                if (readerFragment != null) {
                                    ReaderPageAdapter pagesAdapter = readerFragment.pagesAdapter;
                                    if (pagesAdapter != null) {
                                        // Clear the bookmark from the first loaded page that contains it
                                        Iterator iterator = RangesKt.until(0, pagesAdapter.getItemCount()).iterator();
                                        while (iterator.hasNext()) {
                                            int position = ((IntIterator) iterator).nextInt();
                                            TxtPage item = pagesAdapter.getItemAt(position);
                                            if (item instanceof ContentPage) {
                                                ContentPage contentPage = (ContentPage) item;
                                                // A page holds the bookmark when its pageId equals
                                                // the bookmark's chapterId and charOffset lies
                                                // between startOffset and endOffset, both ends
                                                // included. For example, offset 120 matches a page
                                                // that spans 100 to 150.
                                                if (Intrinsics.areEqual(contentPage.pageId, removedBookmark.chapterId)) {
                                                    int offset = removedBookmark.charOffset;
                                                    if (offset >= contentPage.startOffset && offset <= contentPage.endOffset) {
                                                        // The page's style is cleared and only that item is
                                                        // rebound, with payload 0. The loop stops at the
                                                        // first match, so a second page that also matches is
                                                        // left as it is.
                                                        contentPage.contentStyle = null;
                                                        pagesAdapter.notifyItemChanged(position, 0);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The current page is checked with the same chapter and offset
                                    // test, separately from the loop, because the bottom bar
                                    // reflects only the page on screen.
                                    TxtPage currentPage = readerFragment.getCurrentPage();
                                    if (currentPage != null && currentPage instanceof ContentPage && Intrinsics.areEqual(removedBookmark.chapterId, currentPage.pageId)) {
                                        int offset = removedBookmark.charOffset;
                                        ContentPage contentPage = (ContentPage) currentPage;
                                        if (offset >= contentPage.startOffset && offset <= contentPage.endOffset) {
                                            TXTReaderContentView contentView = readerFragment.contentView;
                                            if (contentView != null) {
                                                ReaderBottomBarView bottomBarView = contentView.getBottomBarView();
                                                if (bottomBarView != null) {
                                                    bottomBarView.updateBookmarkState(null);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Each overload fixes type from its parameter classes. The two MediatorLiveData overloads
     * differ only by view-model class, and the ShelfViewModel overload takes its arguments in
     * reverse order.
     */
    public RewardResultObserver(MediatorLiveData target, RewardOfflineViewModel argument) {
        this.type = 0;
        this.target = target;
        this.argument = argument;
    }

    public RewardResultObserver(MediatorLiveData target, ReaderViewModel argument) {
        this.type = 6;
        this.target = target;
        this.argument = argument;
    }

    public RewardResultObserver(EPubReaderActivity target, Triple argument) {
        this.type = 1;
        this.target = target;
        this.argument = argument;
    }

    public RewardResultObserver(EPubReaderActivity target, app.book.Bookmark2 argument) {
        this.type = 2;
        this.target = target;
        this.argument = argument;
    }

    public RewardResultObserver(ShelfViewModel argument, MediatorLiveData target) {
        this.type = 4;
        this.argument = argument;
        this.target = target;
    }

    public RewardResultObserver(ReceivedReviewsFragment target, String argument) {
        this.type = 5;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Type 7 has no case label, so it is served by the default branch.
     */
    public RewardResultObserver(BookmarksFragment target, Bookmark2 argument) {
        this.type = 7;
        this.target = target;
        this.argument = argument;
    }

    public RewardResultObserver(ReadHistoryEntry target, ShelfFragment argument) {
        this.type = 3;
        this.target = target;
        this.argument = argument;
    }
}
