/*
 * Uses the same single-Observer scheme as RewardResultObserver: a constructor overload fixes type
 * together with the captured target and argument, and onChanged casts them back by type. Types 0
 * and 8, the latter handled in the default branch, are the state halves of the Pair merges and
 * pair a new value with the current boolean flag. Type 1 runs a NetworkBoundResource's step from
 * database value to network call, and type 2 renders a filtered category page. Types 3 and 4 react
 * to bookmark deletions in a PDF contents list and in an EPUB reader, 5 and 6 update the shelf,
 * and 7 applies reviews to a book detail page.
 */
package com.draletro.reader.basic.offline.reward;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import bookdetail.BookDetailAdapter;
import app.book.Bookmark2;

import com.blankj.utilcode.util.NetworkUtils;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.basic.model.BookListBody;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.widget.LoadingStateView;
import com.draletro.reader.books.R;
import com.draletro.reader.books.categorybook.CategoryBooksActivity;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewListModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.books.lighthouse.read.epub.EPubReaderActivity;
import com.draletro.reader.books.lighthouse.read.epub.EPubReaderController;
import com.draletro.reader.books.shelf.ShelfContentView;
import com.draletro.reader.books.shelf.ShelfFragment;
import com.draletro.reader.books.shelf.ShelfViewModel;
import com.draletro.reader.detail.common.BookDetailActivity;
import com.draletro.reader.read.common.view.ReaderBottomBarView;
import com.draletro.reader.read.txt.ReaderViewModel;
import com.draletro.reader.read.txt.RemoveAdDialogFragment;

import app.reader.contents.BookmarkFragment;
import app.reader.contents.PdfOutlineFragment;
import app.repository.NetworkBoundResource;
import app.repository.ReaderLoadObserver;
import app.repository.SyncStatus;

import java.util.List;
import java.util.Objects;

import kotlin.Pair;

/**
 * Shared observer whose behaviour is selected by {@link #type}, set by the constructor used.
 */
public final class RewardStateObserver implements Observer {
    /**
     * Set once by the chosen constructor to a value from 0 to 8, and decides both the branch and
     * how target, argument and the emitted value are cast.
     */
    public final int type;
    public final Object target;
    public final Object argument;

    @Override
    public final void onChanged(Object obj) {
        switch (type) {
            // The page state changed, so it is paired with the current reward flag, with null
            // counting as false. Together with the flag observer this keeps the merged Pair
            // current whichever source changes; for example, posting an ErrorState while the flag
            // is true emits (true, ErrorState).
            case 0:
                {
                    MutableLiveData thisApply = (MediatorLiveData) target;
                    RewardOfflineViewModel viewModel = (RewardOfflineViewModel) argument;
                    SyncStatus pageInfo = (SyncStatus) obj;
                    Intrinsics.checkNotNullParameter(thisApply, "$this_apply");
                    Intrinsics.checkNotNullParameter(viewModel, "this$0");
                    Boolean rewardLoaded;
                    thisApply.setValue(new Pair<>((rewardLoaded = viewModel.rewardLoadedLiveData.getValue()) == null ? Boolean.FALSE : rewardLoaded, pageInfo));
                    return;
                }
            // target is the resource and argument is the database source it observes. When
            // shouldFetch accepts the emitted value, the value is published to result, and a value
            // identical to the current one is not set again, so no duplicate emission occurs. When
            // shouldFetch rejects it, the database source is detached from result so it stops
            // feeding it.
            case 1:
                {
                    NetworkBoundResource resource = (NetworkBoundResource) target;
                    LiveData newDbSource = (LiveData) argument;
                    int dataApplied = 0;
                    if (resource.shouldFetch(obj)) {
                        if (resource.result.getValue() != obj) {
                            resource.result.setValue(obj);
                        }
                        dataApplied = 1;
                    } else {
                        resource.result.removeSource(newDbSource);
                    }
                    // The network call is attached when a fetch is possible or the data was
                    // rejected.
                    if (resource.isConnected(obj) || dataApplied == 0) {
                        // notApplied is 1 exactly when the database value was not published.
                        // ReaderLoadObserver receives it as a boolean together with the newly
                        // created call source.
                        int notApplied = dataApplied ^ 1;
                        LiveData source = resource.createCall();
                        resource.result.addSource(source, new ReaderLoadObserver(resource, source, notApplied != 0));
                    }
                    return;
                }
            // A category book response. It is used only if the filter key captured with the
            // request still equals the view model's current filterKey, so responses for an older
            // filter are dropped.
            case 2:
                {
                    String requestFilterSummary = (String) target;
                    CategoryBooksActivity activity = (CategoryBooksActivity) argument;
                    HttpResponse response = (HttpResponse) obj;
                    Intrinsics.checkNotNullParameter(requestFilterSummary, "$requestFilterSummary");
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    if (Intrinsics.areEqual(requestFilterSummary, activity.getViewModel().filterKey())) {
                        // With books loaded, the books this response carries are appended to the
                        // list and the list is shown.
                        if (!activity.getViewModel().books.isEmpty()) {
                            // When getData returns null or has no book list, nothing is appended,
                            // but the loading view is still hidden over the existing list.
                            BookListBody data = (BookListBody) response.getData();
                            if (data != null) {
                                List<ListBook> bookList = data.getBookList();
                                if (bookList != null) {
                                    activity.getBooksAdapter().appendBooks(bookList, activity.getViewModel().hasMore);
                                }
                            }
                            LoadingStateView loadingView = activity.loadingView;
                            // throwUninitializedPropertyAccessException always throws, so a
                            // loadingView that has not been set aborts here, and the throw null
                            // after it is never reached.
                            if (loadingView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                                throw null;
                            }
                            loadingView.hide();
                        } else if (response.isSuccessful()) {
                            LoadingStateView loadingView = activity.loadingView;
                            if (loadingView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                                throw null;
                            }
                            Context context = loadingView.getContext();
                            loadingView.showState(context.getDrawable(R.drawable.tab_white_btn),
                                    loadingView.getContext().getString(R.string.no_story_by_filter_hint),
                                    loadingView.getContext().getString(R.string.reset_filters));
                        } else if (!NetworkUtils.isConnected()) {
                            LoadingStateView loadingView = activity.loadingView;
                            if (loadingView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                                throw null;
                            }
                            loadingView.showNetworkError();
                        } else {
                            LoadingStateView loadingView = activity.loadingView;
                            if (loadingView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                                throw null;
                            }
                            loadingView.showServerError();
                        }
                    }
                    return;
                }
            // A bookmark was deleted from a PDF contents list. On success the removed bookmark is
            // passed to the select listener; this requires the presenter to be a
            // PdfOutlineFragment, since it is cast to that class. Failure does nothing.
            case 3:
                {
                    BookmarkFragment fragment = (BookmarkFragment) target;
                    Bookmark2 removedBookmark = (Bookmark2) argument;
                    Boolean success = (Boolean) obj;
                    Objects.requireNonNull(fragment);
                    if (success) {
                        BookmarkFragment.ContentsCallback presenter = fragment.presenter;
                        if (presenter != null) {
                            PdfOutlineFragment.OnSelectListener selectListener = ((PdfOutlineFragment) presenter).selectListener;
                            if (selectListener != null) {
                                selectListener.onItemSelected(removedBookmark);
                            }
                        }
                    }
                    return;
                }
            // A bookmark was deleted in the EPUB reader. On success the activity's bookmark is
            // cleared only when the controller places the removed bookmark on the current page,
            // and the bar and icon then reflect activity.bookmark. Failure changes nothing.
            case 4:
                {
                    EPubReaderActivity activity = (EPubReaderActivity) target;
                    Bookmark2 removedBookmark = (Bookmark2) argument;
                    Boolean success = (Boolean) obj;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    Intrinsics.checkNotNullParameter(removedBookmark, "$bookmark");
                    if (success) {
                        EPubReaderController controller = activity.readerPresenter;
                        if (controller != null && controller.isOnCurrentPage(removedBookmark)) {
                            activity.bookmark = null;
                        }
                        ReaderBottomBarView bottomBar = activity.bottomBar;
                        if (bottomBar != null) {
                            bottomBar.updateBookmarkState(activity.bookmark);
                        }
                        ((ImageView) activity.findViewById(R.id.bookmarkView)).setVisibility(activity.bookmark == null ? 4 : 0);
                    }
                    return;
                }
            // The shelf selection changed. Remove is dimmed to half opacity when nothing is
            // selected, and select-all reads cancel when the selection size equals the sorted item
            // count; for example, 3 of 3 selected shows cancel, and so does 0 of 0.
            case 5:
                {
                    ShelfContentView contentView = (ShelfContentView) target;
                    ShelfFragment fragment = (ShelfFragment) argument;
                    List selected = (List) obj;
                    Intrinsics.checkNotNullParameter(contentView, "$this_apply");
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    TextView removeTv;
                    float alpha;
                    if (selected.isEmpty()) {
                        removeTv = contentView.getRemoveTv();
                        alpha = 0.5F;
                    } else {
                        removeTv = contentView.getRemoveTv();
                        alpha = 1.0F;
                    }
                    removeTv.setAlpha(alpha);
                    int selectedCount = selected.size();
                    int totalCount = fragment.getViewModel().sortedItems.size();
                    contentView.getSelectAllTv()
                            .setText(fragment.getString(selectedCount == totalCount ? R.string.cancel : R.string.main_bottom_edit_select_all));
                    return;
                }
            // Any emission from this source republishes the shelf items, and the emitted value
            // itself is not used.
            case 6:
                {
                    ShelfViewModel viewModel = (ShelfViewModel) argument;
                    MediatorLiveData thisApply = (MediatorLiveData) target;
                    Intrinsics.checkNotNullParameter(viewModel, "this$0");
                    Intrinsics.checkNotNullParameter(thisApply, "$this_apply");
                    viewModel.publishItems(thisApply);
                    return;
                }
            // Reviews for a book detail page. They are applied only when the detail currently held
            // is for the captured book id. A null response or body passes null reviews to
            // setReviews.
            case 7:
                {
                    BookDetailActivity activity = (BookDetailActivity) target;
                    String bookId = (String) argument;
                    HttpResponse response = (HttpResponse) obj;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    Intrinsics.checkNotNullParameter(bookId, "$bookId");
                    BookDetailModel bookDetail = activity.getViewModel().bookDetail;
                    String currentBookId;
                    if (bookDetail == null || (currentBookId = bookDetail.getBookId()) == null) {
                        currentBookId = "";
                    }
                    if (Intrinsics.areEqual(currentBookId, bookId)) {
                        BookDetailAdapter bookAdapter = activity.bookAdapter;
                        if (bookAdapter != null) {
                            List<BookReviewModel> reviews = null;
                            if (response != null) {
                                BookReviewListModel data = (BookReviewListModel) response.getData();
                                if (data != null) {
                                    reviews = data.getReviews();
                                }
                            }
                            bookAdapter.setReviews(reviews);
                        }
                    }
                    return;
                }
            // Type 8: the ad load status changed, so it is paired with the current reward flag,
            // with null counting as false. This mirrors type 6 of RewardResultObserver, which
            // handles changes to the flag.
            default:
                {
                    MutableLiveData thisApply = (MediatorLiveData) target;
                    ReaderViewModel viewModel = (ReaderViewModel) argument;
                    RemoveAdDialogFragment.AdLoadResultStatus status = (RemoveAdDialogFragment.AdLoadResultStatus) obj;
                    Intrinsics.checkNotNullParameter(thisApply, "$this_apply");
                    Intrinsics.checkNotNullParameter(viewModel, "this$0");
                    Boolean showRewardAd;
                    thisApply.setValue(new Pair<>((showRewardAd = viewModel.rewardLoaded.getValue()) == null ? Boolean.FALSE : showRewardAd, status));
                    return;
                }
        }
    }

    /**
     * The overloads map to types 0, 8, 4, 5, 6, 7, 3, 2 and 1 in the order they are declared. The
     * ShelfViewModel overload takes its arguments in reverse order.
     */
    public RewardStateObserver(MediatorLiveData target, RewardOfflineViewModel argument) {
        this.type = 0;
        this.target = target;
        this.argument = argument;
    }

    public RewardStateObserver(MediatorLiveData target, ReaderViewModel argument) {
        // Type 8 has no case label, so it is served by the default branch.
        this.type = 8;
        this.target = target;
        this.argument = argument;
    }

    public RewardStateObserver(EPubReaderActivity target, Bookmark2 argument) {
        this.type = 4;
        this.target = target;
        this.argument = argument;
    }

    public RewardStateObserver(ShelfContentView target, ShelfFragment argument) {
        this.type = 5;
        this.target = target;
        this.argument = argument;
    }

    public RewardStateObserver(ShelfViewModel argument, MediatorLiveData target) {
        this.type = 6;
        this.argument = argument;
        this.target = target;
    }

    public RewardStateObserver(BookDetailActivity target, String argument) {
        this.type = 7;
        this.target = target;
        this.argument = argument;
    }

    public RewardStateObserver(BookmarkFragment target, Bookmark2 argument) {
        this.type = 3;
        this.target = target;
        this.argument = argument;
    }

    public RewardStateObserver(String target, CategoryBooksActivity argument) {
        this.type = 2;
        this.target = target;
        this.argument = argument;
    }

    public RewardStateObserver(NetworkBoundResource target, LiveData argument) {
        this.type = 1;
        this.target = target;
        this.argument = argument;
    }
}
