/*
 * Routes clicks from many screens, dialogs and view holders through one View.OnClickListener type.
 * Each constructor takes one target type and fixes a dispatchId from 0 to 23, no two alike, so the
 * id always matches the target's runtime type. onClick casts target back by that id and runs the
 * action for it. Both fields are final, so one instance always serves the same target. Several
 * branches first ask DoubleClickUtils.isFastClick() and ignore the tap when it reports a fast
 * repeat; the others act on every tap.
 */
package app.click;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import bookdetail.BookDetailViewModel;
import bookdetail.RatingViewHolder;

import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.snackbar.Snackbar;
import com.draletro.reader.basic.constant.HomeAction;
import com.draletro.reader.basic.constant.HomeTab;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.model.SearchParamsModel;
import com.draletro.reader.basic.offline.reward.ResultDispatcher;
import com.draletro.reader.basic.offline.reward.RewardActionListener;
import com.draletro.reader.basic.offline.reward.RewardOfflineDialog;
import com.draletro.reader.basic.widget.expandable_textview.ExpandableTextView;
import com.draletro.reader.books.R;
import com.draletro.reader.books.explore.viewholder.CommonModuleViewHolder;
import com.draletro.reader.books.explore.viewholder.RankingViewHolder;
import com.draletro.reader.books.history.ReadHistoryActivity;
import com.draletro.reader.books.home.HomeActivity;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.model.RecommendBooksModel;
import com.draletro.reader.books.lighthouse.basic.ui.ButtonAction;
import com.draletro.reader.books.lighthouse.basic.ui.DialogUtilKt;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import com.draletro.reader.books.lighthouse.local.LocalBrowseView;
import com.draletro.reader.books.lighthouse.search.SearchFragment;
import com.draletro.reader.books.lighthouse.search.ThirdBookWebViewActivity;
import com.draletro.reader.books.rate.review.BookReviewActivity;
import com.draletro.reader.books.shelf.AddBookDialog;
import com.draletro.reader.books.shelf.ShelfBooksAdapter;
import com.draletro.reader.books.shelf.recommend.ShelfRecommendViewHolder;
import com.draletro.reader.books.user.reviews.given.ReviewEditMenuDialog;
import com.draletro.reader.books.user.reviews.given.ReviewListView;
import com.draletro.reader.detail.third.ThirdBookDetailActivity;
import com.draletro.reader.detail.txt.TXTBookDetailActivity;
import com.draletro.reader.read.txt.TXTReaderActivity;
import com.draletro.reader.read.txt.bookmarks.BookmarkListAdapter;
import com.draletro.reader.read.txt.outline.OutlineFragment;
import com.draletro.reader.read.txt.viewholder.DetailViewHolder;
import com.draletro.reader.read.txt.viewholder.OngoingPageViewHolder;

import analytics.AnalyticsEvent;

import app.readhistory.Bookmark2;
import app.readhistory.ReadHistoryEntry;
import app.update.UpdateDialog;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import app.repository.ShelfManager;
import app.repository.ShelfAddTask;

import callback.ItemAction;
import kotlin.jvm.functions.Function1;

import app.local.LocalBookItem;

import listeners.BackButtonClickListener;

import app.eldario.EldaRioDialog;

import review.EditReviewFragment;

import router.Router;

// Shared click listener; dispatchId selects which target and action handle the click.
public final class DispatchClickListener2 implements View.OnClickListener {
    /**
     * Set only by a constructor and read by onClick's switch to choose how target is cast. The
     * constructors give 0 to 23, and 23 falls to the default branch.
     */
    public final int dispatchId;
    /**
     * The object the chosen action works on; its runtime type is fixed by whichever constructor
     * set dispatchId.
     */
    public final Object target;

    /**
     * Each case casts target to the type its constructor took. The Intrinsics checks throw
     * NullPointerException on a null target. psid is declared at the top because only case 21
     * assigns it.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String psid;
        switch (this.dispatchId) {
            case 0:
                Snackbar showSnackBar = (Snackbar) this.target;
                Intrinsics.checkNotNullParameter(showSnackBar, "$this_apply");
                // A fast repeat tap neither navigates nor calls showSnackBar.dismiss().
                if (!DoubleClickUtils.isFastClick()) {
                    Router.getInstance().build("/main/activity").withSerializable("action", HomeAction.SCROLL_TO_TOP).withString("tab", null).navigation();
                    showSnackBar.dismiss();
                    return;
                }
                return;
            case 1:
                RewardOfflineDialog rewardOfflineDialog = (RewardOfflineDialog) this.target;
                int STATE_IDLE = RewardOfflineDialog.STATE_IDLE;
                Intrinsics.checkNotNullParameter(rewardOfflineDialog, "this$0");
                // watchNowView is disabled first, so that view takes no further clicks. A null
                // view is skipped and the rest still runs.
                if (!DoubleClickUtils.isFastClick()) {
                    TextView textView = rewardOfflineDialog.watchNowView;
                    if (textView != null) {
                        textView.setEnabled(false);
                    }
                    // LiveData.setValue must run on the main thread, which is where click
                    // callbacks arrive. Observers see true before the listener, if any, is asked
                    // to dismiss.
                    rewardOfflineDialog.getViewModel().rewardLoadedLiveData.setValue(Boolean.TRUE);
                    RewardActionListener rewardActionListener = rewardOfflineDialog.listener;
                    if (rewardActionListener != null) {
                        rewardActionListener.dismiss();
                        return;
                    }
                    return;
                }
                return;
            case 2:
                CommonModuleViewHolder commonModuleViewHolder = (CommonModuleViewHolder) this.target;
                int DEFAULT_INDEX = CommonModuleViewHolder.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(commonModuleViewHolder, "this$0");
                ExploreModule module = commonModuleViewHolder.module;
                // With no bound module or no listener the tap does nothing.
                // getBindingAdapterPosition() gives RecyclerView.NO_POSITION (-1) for an unbound
                // holder, and that value is passed to onExtra unchanged, with null as the third
                // argument.
                if (module != null) {
                    explore.callback.ExploreCallbackExt<ListBook> exploreCallbackExt = commonModuleViewHolder.listener;
                    if (exploreCallbackExt != null) {
                        exploreCallbackExt.onExtra(commonModuleViewHolder.getBindingAdapterPosition(), module, null);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                RankingViewHolder rankingViewHolder = (RankingViewHolder) this.target;
                RankingViewHolder.Companion companion = RankingViewHolder.Companion;
                Intrinsics.checkNotNullParameter(rankingViewHolder, "this$0");
                // Every tap selects rankingTab2 with index 1. No fast-click guard applies here.
                rankingViewHolder.onTabSelected(rankingViewHolder.rankingTab2, 1);
                return;
            case 4:
                ReadHistoryActivity readHistoryActivity = (ReadHistoryActivity) this.target;
                int DEFAULT_POSITION = ReadHistoryActivity.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(readHistoryActivity, "this$0");
                // Edit mode is flipped first and the new value goes to every adapter item, so the
                // label shows the opposite action. Example: isEditMode false becomes true,
                // selectAll(true) runs and the label becomes history_unselect.
                readHistoryActivity.isEditMode = !readHistoryActivity.isEditMode;
                readHistoryActivity.getBooksAdapter().selectAll(readHistoryActivity.isEditMode);
                if (readHistoryActivity.isEditMode) {
                    TextView textView2 = readHistoryActivity.selectAllText;
                    if (textView2 != null) {
                        textView2.setText(R.string.history_unselect);
                        return;
                    } else {
                        // selectAllText is late-initialised. Reading it before it is set throws
                        // UninitializedPropertyAccessException, and by then edit mode and the
                        // adapter have already changed.
                        Intrinsics.throwUninitializedPropertyAccessException("selectAllText");
                        throw null;
                    }
                }
                TextView textView3 = readHistoryActivity.selectAllText;
                if (textView3 != null) {
                    textView3.setText(R.string.main_bottom_edit_select_all);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("selectAllText");
                    throw null;
                }
            case 5:
                HomeActivity homeActivity = (HomeActivity) this.target;
                int INITIAL_INDEX = HomeActivity.INITIAL_INDEX;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                // The tab event is tracked before the create tab is shown. A fast repeat tap skips
                // both.
                if (!DoubleClickUtils.isFastClick()) {
                    homeActivity.getViewModel().trackTabEvent(HomeTab.CREATE);
                    homeActivity.showCreateTab();
                    return;
                }
                return;
            case 6:
                LocalBrowseView localBrowseView = (LocalBrowseView) this.target;
                int DEFAULT_INDEX2 = LocalBrowseView.DEFAULT_INDEX;
                // This toggles select-all. When not everything is selected, each item of type 0
                // becomes type 1 and is appended to selectedItems. Items already of type 1 are not
                // added again.
                if (!localBrowseView.allSelected) {
                    int count = localBrowseView.adapter.getCount();
                    for (int i = 0; i < count; i++) {
                        LocalBookItem localBookItem = (LocalBookItem) localBrowseView.adapter.getItem(i);
                        if (localBookItem != null && localBookItem.type == 0) {
                            localBookItem.type = 1;
                            localBrowseView.selectedItems.add(localBookItem);
                        }
                    }
                    List<LocalBookItem> list = localBrowseView.selectedItems;
                    // An empty selectedItems means no item changed type in the loop. Returning
                    // here skips notifyDataSetChanged and leaves allSelected false and the import
                    // button as it was.
                    if (list == null || list.size() <= 0) {
                        return;
                    }
                    // Enables the import button and labels it with the selected count. For
                    // example, three selected items give getImportLabel(3).
                    localBrowseView.importText.setAlpha(1.0f);
                    localBrowseView.importText.setClickable(true);
                    localBrowseView.importText.setText(localBrowseView.getImportLabel(localBrowseView.selectedItems.size()));
                    localBrowseView.allSelected = true;
                    localBrowseView.selectAllText.setText(R.string.common_cancel_all);
                } else {
                    // resetSelection runs before the loop turns every type 1 item back to type 0.
                    localBrowseView.allSelected = false;
                    localBrowseView.resetSelection();
                    int count2 = localBrowseView.adapter.getCount();
                    for (int i2 = 0; i2 < count2; i2++) {
                        LocalBookItem localBookItem2 = (LocalBookItem) localBrowseView.adapter.getItem(i2);
                        if (localBookItem2 != null && localBookItem2.type == 1) {
                            localBookItem2.type = 0;
                        }
                    }
                }
                // One refresh after either branch redraws every row whose type changed.
                localBrowseView.adapter.notifyDataSetChanged();
                return;
            case 7:
                SearchFragment searchFragment = (SearchFragment) this.target;
                int DEFAULT_POSITION2 = SearchFragment.DEFAULT_POSITION;
                // With no attached activity the tap does nothing. When the fragment was opened
                // from a detail screen its activity is finished; otherwise normal back handling
                // runs.
                if (searchFragment.getActivity() != null) {
                    if (searchFragment.fromDetail) {
                        searchFragment.getActivity().finish();
                        return;
                    } else {
                        searchFragment.getActivity().onBackPressed();
                        return;
                    }
                }
                return;
            case 8:
                ThirdBookWebViewActivity thirdBookWebViewActivity = (ThirdBookWebViewActivity) this.target;
                int DEFAULT_CODE = ThirdBookWebViewActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(thirdBookWebViewActivity, "this$0");
                WebView webView = thirdBookWebViewActivity.webView;
                // Web history is consumed first. onBackPressed() runs only when there is no WebView
                // or it cannot go back.
                if (webView != null && webView.canGoBack()) {
                    // webView is read again and null-checked before goBack(). If it is null by
                    // now, the tap ends without calling onBackPressed().
                    WebView webView2 = thirdBookWebViewActivity.webView;
                    if (webView2 != null) {
                        webView2.goBack();
                        return;
                    }
                    return;
                }
                thirdBookWebViewActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 9:
                BookReviewActivity bookReviewActivity = (BookReviewActivity) this.target;
                int DEFAULT_FLAG = BookReviewActivity.DEFAULT_FLAG;
                // onBackPressed() is called only if at least one callback is enabled. With none
                // enabled the tap does nothing.
                boolean hasEnabledCallback = bookReviewActivity.getOnBackPressedDispatcher().hasEnabledCallbacks();
                if (hasEnabledCallback) {
                    bookReviewActivity.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
                return;
            case 10:
                EditReviewFragment editReviewFragment = (EditReviewFragment) this.target;
                String eventName = "f_C_readingEnd_return";
                // Calling equals on the literal makes a null entryPoint compare false, so any
                // entryPoint other than readingEnd makes the tap a no-op.
                if ("readingEnd".equals(editReviewFragment.entryPoint)) {
                    // goToShelf() runs before the event is built. paramType is rated or notRated
                    // from reviewItem.commented, and pageType, blockTitle and blockId stay null
                    // when analyticsParams is null.
                    editReviewFragment.goToShelf();
                    LightHouseApp instance = LightHouseApp.instance;
                    // This event, unlike the others in this class, is built with
                    // LightHouseApp.instance passed to its constructor.
                    AnalyticsEvent analyticsEvent = new AnalyticsEvent(instance);
                    analyticsEvent.eventName = eventName;
                    analyticsEvent.eventType = "C";
                    analyticsEvent.pageName = "readingEnd";
                    analyticsEvent.paramType = editReviewFragment.reviewItem.commented ? "rated" : "notRated";
                    AnalyticsParams analyticsParams = editReviewFragment.analyticsParams;
                    analyticsEvent.pageType = analyticsParams == null ? null : analyticsParams.getPdt();
                    analyticsEvent.pageId = editReviewFragment.reviewSource;
                    analyticsEvent.uiName = "return";
                    AnalyticsParams analyticsParams2 = editReviewFragment.analyticsParams;
                    analyticsEvent.blockTitle = analyticsParams2 == null ? null : analyticsParams2.getBlockTitle();
                    AnalyticsParams analyticsParams3 = editReviewFragment.analyticsParams;
                    analyticsEvent.blockId = analyticsParams3 != null ? analyticsParams3.getBlockId() : null;
                    analyticsEvent.send();
                    return;
                }
                return;
            case 11:
                AddBookDialog addBookDialog = (AddBookDialog) this.target;
                AddBookDialog.AddBookListener addBookListener = addBookDialog.listener;
                // The explore callback runs only when a listener is set, but the dialog is
                // dismissed on every tap, with no fast-click guard.
                if (addBookListener != null) {
                    addBookListener.onExploreClick();
                }
                addBookDialog.dismiss();
                return;
            case 12:
                Function1 clickCallback = (Function1) this.target;
                int viewType = ShelfBooksAdapter.BookViewHolder.viewType;
                // The clicked View is handed straight to the callback, which decides what the tap
                // does.
                Intrinsics.checkNotNullParameter(clickCallback, "$tmp0");
                clickCallback.invoke(view);
                return;
            case 13:
                ShelfRecommendViewHolder shelfRecommendViewHolder = (ShelfRecommendViewHolder) this.target;
                int DEFAULT_VALUE = ShelfRecommendViewHolder.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(shelfRecommendViewHolder, "this$0");
                RecommendBooksModel recommendBooksModel = shelfRecommendViewHolder.curModel;
                // The tap needs both a bound model and a book at mSelectPosition; otherwise it is
                // ignored. checkNotNullExpressionValue requires the clicked view to be non-null.
                if (recommendBooksModel != null) {
                    ListBook item = shelfRecommendViewHolder.adapter.getBook(shelfRecommendViewHolder.mSelectPosition);
                    if (item != null) {
                        ShelfRecommendViewHolder.ShelfRecommendListener shelfRecommendListener = shelfRecommendViewHolder.listener;
                        Intrinsics.checkNotNullExpressionValue(view, "view");
                        shelfRecommendListener.onBookClicked(view, shelfRecommendViewHolder.mSelectPosition, item, recommendBooksModel);
                        return;
                    }
                    return;
                }
                return;
            case 14:
                UpdateDialog updateDialog = (UpdateDialog) this.target;
                int NO_THEME = UpdateDialog.NO_THEME;
                Intrinsics.checkNotNullParameter(updateDialog, "this$0");
                // Only a showing dialog is dismissed. Any Exception from isShowing() or dismiss()
                // is caught and the click ends without further effect.
                try {
                    if (updateDialog.isShowing()) {
                        updateDialog.dismiss();
                    }
                    return;
                } catch (Exception e) {
                    e.toString();
                    return;
                }
            case 15:
                ReviewEditMenuDialog reviewEditMenuDialog = (ReviewEditMenuDialog) this.target;
                int DEFAULT_STYLE = ReviewEditMenuDialog.DEFAULT_STYLE;
                Intrinsics.checkNotNullParameter(reviewEditMenuDialog, "this$0");
                // The menu is dismissed before hideLoading(). When there is no listener, only the
                // dismissal happens.
                if (!DoubleClickUtils.isFastClick()) {
                    reviewEditMenuDialog.dismiss();
                    ReviewListView listener = reviewEditMenuDialog.getListener();
                    if (listener != null) {
                        listener.hideLoading();
                        return;
                    }
                    return;
                }
                return;
            case 16:
                ExpandableTextView expandableTextView = ((RatingViewHolder) this.target).synopsisView;
                // currentStatus 1 expands the synopsis; any other status collapses it. true is
                // passed to both calls, and no fast-click guard applies.
                if (expandableTextView.currentStatus == 1) {
                    expandableTextView.expand(true);
                    return;
                } else {
                    expandableTextView.collapse(true);
                    return;
                }
            case 17:
                ThirdBookDetailActivity thirdBookDetailActivity = (ThirdBookDetailActivity) this.target;
                int DEFAULT_CODE2 = ThirdBookDetailActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(thirdBookDetailActivity, "this$0");
                if (!DoubleClickUtils.isFastClick()) {
                    BookDetailModel bookDetailModel = thirdBookDetailActivity.getViewModel2().bookDetail;
                    if (bookDetailModel != null) {
                        String name = bookDetailModel.getName();
                        String bookId = bookDetailModel.getBookId();
                        // A search opens only for a non-empty name. The psid joins native_ and the
                        // book id: bookId 42 gives native_42, and a null id gives native_null
                        // through string concatenation.
                        if (!TextUtils.isEmpty(name)) {
                            String searchPsid = "native_" + bookId;
                            // The search model carries type 1, block id and title from
                            // analyticsParams when present, next action handle_search_key and
                            // fromDetail true. The same next action is also passed as the route's
                            // action string.
                            SearchParamsModel searchParamsModel = new SearchParamsModel();
                            searchParamsModel.setSearchKey(name);
                            searchParamsModel.setSearchType(1);
                            AnalyticsParams idParams = thirdBookDetailActivity.getViewModel2().analyticsParams;
                            searchParamsModel.setBlockId(idParams != null ? idParams.getBlockId() : null);
                            AnalyticsParams titleParams = thirdBookDetailActivity.getViewModel2().analyticsParams;
                            searchParamsModel.setBlockTitle(titleParams != null ? titleParams.getBlockTitle() : null);
                            searchParamsModel.setPsid(searchPsid);
                            searchParamsModel.setNextAction("handle_search_key");
                            searchParamsModel.setFromDetail(true);
                            Router.getInstance().build("/search/activity").withString("action", searchParamsModel.getNextAction()).withSerializable("maps", searchParamsModel).navigation();
                        }
                    }
                    // The search event is sent on every tap that is not a fast repeat, even when
                    // bookDetail is null or the name is empty and no search opened.
                    BookDetailViewModel viewModel2 = thirdBookDetailActivity.getViewModel2();
                    Objects.requireNonNull(viewModel2);
                    AnalyticsEvent analyticsEvent2 = new AnalyticsEvent();
                    analyticsEvent2.eventName = "f_C_nativeDetail_search";
                    analyticsEvent2.eventType = "C";
                    analyticsEvent2.pageName = "nativeDetail";
                    analyticsEvent2.paramType = viewModel2.getRatingState();
                    analyticsEvent2.pageType = viewModel2.getSourceName();
                    analyticsEvent2.pageId = viewModel2.bookId;
                    analyticsEvent2.uiName = "search";
                    AnalyticsParams analyticsParams5 = viewModel2.analyticsParams;
                    analyticsEvent2.blockTitle = analyticsParams5 == null ? null : analyticsParams5.getBlockTitle();
                    AnalyticsParams analyticsParams6 = viewModel2.analyticsParams;
                    analyticsEvent2.blockId = analyticsParams6 != null ? analyticsParams6.getBlockId() : null;
                    analyticsEvent2.send();
                    return;
                }
                return;
            case 18:
                TXTBookDetailActivity tXTBookDetailActivity = (TXTBookDetailActivity) this.target;
                int NO_FLAGS = TXTBookDetailActivity.NO_FLAGS;
                Intrinsics.checkNotNullParameter(tXTBookDetailActivity, "this$0");
                if (!DoubleClickUtils.isFastClick()) {
                    // Adding is tried only when currentShelfItem is null. A book already on the
                    // shelf goes straight to the event.
                    if (tXTBookDetailActivity.getDetailViewModel().currentShelfItem == null) {
                        ShelfManager manager = ShelfManager.INSTANCE;
                        // With no shelf room, a limit dialog with a single OK button is shown. The
                        // method then returns before the addShelf event is sent.
                        if (!manager.hasShelfRoom()) {
                            Integer titleRes = R.string.dialog_title_shelf_limit;
                            Integer descRes = R.string.dialog_desc_shelf_limit;
                            String string = tXTBookDetailActivity.getString(R.string.ok);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.ok)");
                            DialogUtilKt.createDialog(tXTBookDetailActivity, titleRes, descRes, new ButtonAction(string), null, null).show();
                            return;
                        }
                        ReadHistoryEntry readHistoryEntry = tXTBookDetailActivity.getDetailViewModel().getReadHistoryEntry();
                        // ShelfAddTask is a LiveData, and observing it with the activity as owner
                        // ties ResultDispatcher to the activity's lifecycle. A null history entry
                        // creates no task, yet the event below is still sent.
                        LiveData shelfAddTask = readHistoryEntry == null ? null : new ShelfAddTask(readHistoryEntry, "nativeDetail");
                        if (shelfAddTask != null) {
                            shelfAddTask.observe(tXTBookDetailActivity, new ResultDispatcher(tXTBookDetailActivity));
                        }
                    }
                    BookDetailViewModel detailViewModel = tXTBookDetailActivity.getDetailViewModel();
                    Objects.requireNonNull(detailViewModel);
                    AnalyticsEvent analyticsEvent3 = new AnalyticsEvent();
                    analyticsEvent3.eventName = "f_C_nativeDetail_addShelf";
                    analyticsEvent3.eventType = "C";
                    analyticsEvent3.pageName = "nativeDetail";
                    analyticsEvent3.paramType = detailViewModel.getRatingState();
                    analyticsEvent3.pageType = detailViewModel.getSourceName();
                    BookDetailModel bookDetailModel2 = detailViewModel.bookDetail;
                    // pageId comes from bookDetail here and is null when no detail is loaded. Case
                    // 17 uses viewModel.bookId instead.
                    analyticsEvent3.pageId = bookDetailModel2 == null ? null : bookDetailModel2.getBookId();
                    analyticsEvent3.uiName = "addShelf";
                    AnalyticsParams analyticsParams7 = detailViewModel.analyticsParams;
                    analyticsEvent3.blockTitle = analyticsParams7 == null ? null : analyticsParams7.getBlockTitle();
                    AnalyticsParams analyticsParams8 = detailViewModel.analyticsParams;
                    analyticsEvent3.blockId = analyticsParams8 != null ? analyticsParams8.getBlockId() : null;
                    analyticsEvent3.send();
                    return;
                }
                return;
            case 19:
                EldaRioDialog eldaRioDialog = (EldaRioDialog) this.target;
                int INITIAL_VALUE = EldaRioDialog.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(eldaRioDialog, "this$0");
                // A fast repeat tap skips dismiss().
                if (!DoubleClickUtils.isFastClick()) {
                    eldaRioDialog.dismiss();
                    return;
                }
                return;
            case 20:
                BookmarkListAdapter.BookmarkViewHolder bookmarkViewHolder = (BookmarkListAdapter.BookmarkViewHolder) this.target;
                int viewType2 = BookmarkListAdapter.BookmarkViewHolder.viewType;
                Intrinsics.checkNotNullParameter(bookmarkViewHolder, "this$0");
                // A holder with no bookmark ignores the tap. Otherwise removeCallback gets the
                // view, the adapter position (-1 if unbound) and the bookmark.
                Bookmark2 bookmark2 = bookmarkViewHolder.bookmark;
                if (bookmark2 != null) {
                    ItemAction<View, Integer, Bookmark2, Unit> removeCallback = bookmarkViewHolder.removeCallback;
                    Intrinsics.checkNotNullExpressionValue(view, "view");
                    removeCallback.invoke(view, Integer.valueOf(bookmarkViewHolder.getBindingAdapterPosition()), bookmark2);
                    return;
                }
                return;
            case 21:
                OutlineFragment outlineFragment = (OutlineFragment) this.target;
                int DEFAULT_TAB = OutlineFragment.DEFAULT_TAB;
                Intrinsics.checkNotNullParameter(outlineFragment, "this$0");
                if (!DoubleClickUtils.isFastClick()) {
                    Activity activity = outlineFragment.getActivity();
                    if (activity != null) {
                        {
                            // A finishing activity gets no navigation and no drawer change.
                            if (activity.isFinishing()) {
                                return;
                            }
                            ReadHistoryEntry readHistoryEntry2 = outlineFragment.getViewModel().readRecord;
                            // psid takes the read record's file name, then the detail's source
                            // name, then null. It is used only to build new AnalyticsParams when
                            // the view model has none. Example: with readRecord null and source
                            // name S, the route gets AnalyticsParams(S, null, null, null).
                            String fileName = readHistoryEntry2 == null ? null : readHistoryEntry2.getFileName();
                            if (fileName == null) {
                                BookDetailModel bookDetailModel3 = outlineFragment.getViewModel().bookDetail;
                                if (bookDetailModel3 != null) {
                                    psid = bookDetailModel3.getSourceName();
                                } else {
                                    psid = null;
                                }
                            } else {
                                psid = fileName;
                            }
                            AnalyticsParams analyticsParams9 = outlineFragment.getViewModel().analyticsParams;
                            if (analyticsParams9 == null) {
                                analyticsParams9 = new AnalyticsParams(psid, null, null, null);
                            }
                            String bookId = outlineFragment.getViewModel().bookId;
                            Intrinsics.checkNotNullParameter(bookId, "bookId");
                            // bookSource is always 1 here, and the bookId must be non-null to pass
                            // the Intrinsics.checkNotNullParameter call above.
                            Router.getInstance().build("/detail/activity").withInt("bookSource", 1).withString("bookId", bookId).withParcelable("analytic_params", analyticsParams9).navigation();
                            // Only a TXTReaderActivity host has its start drawer closed, with
                            // false passed as the second argument. Other hosts only navigate.
                            if (activity instanceof TXTReaderActivity) {
                                // 8388611 is Gravity.START
                                ((TXTReaderActivity) activity).getRootView().closeDrawer(8388611, false);
                                return;
                            }
                            return;
                        }
                    }
                    return;
                }
                return;
            case 22:
                DetailViewHolder detailViewHolder = (DetailViewHolder) this.target;
                int defaultType = DetailViewHolder.defaultType;
                Intrinsics.checkNotNullParameter(detailViewHolder, "this$0");
                // Every tap reports the swipe guide as dismissed to the holder's eventListener,
                // with no fast-click guard.
                detailViewHolder.eventListener.onSwipeGuideDismissed();
                return;
            default:
                // dispatchId 23 is the only id without its own case. The tap is forwarded to the
                // back button listener.
                BackButtonClickListener backButtonClickListener = (BackButtonClickListener) this.target;
                int PLACEHOLDER_TYPE4 = OngoingPageViewHolder.PLACEHOLDER_TYPE4;
                Intrinsics.checkNotNullParameter(backButtonClickListener, "$onBackButtonClickListener");
                backButtonClickListener.onBackButtonClick();
                return;
        }
    }

    /**
     * Each constructor pairs one target type with its fixed dispatchId. The ids do not follow
     * constructor order: this one uses 16 and the EldaRioDialog one uses 19.
     */
    public DispatchClickListener2(RatingViewHolder ratingViewHolder) {
        this.dispatchId = 16;
        this.target = ratingViewHolder;
    }

    public DispatchClickListener2(Snackbar snackbar) {
        this.dispatchId = 0;
        this.target = snackbar;
    }

    public DispatchClickListener2(RewardOfflineDialog rewardOfflineDialog) {
        this.dispatchId = 1;
        this.target = rewardOfflineDialog;
    }

    public DispatchClickListener2(CommonModuleViewHolder commonModuleViewHolder) {
        this.dispatchId = 2;
        this.target = commonModuleViewHolder;
    }

    public DispatchClickListener2(RankingViewHolder rankingViewHolder) {
        this.dispatchId = 3;
        this.target = rankingViewHolder;
    }

    public DispatchClickListener2(ReadHistoryActivity readHistoryActivity) {
        this.dispatchId = 4;
        this.target = readHistoryActivity;
    }

    public DispatchClickListener2(HomeActivity homeActivity) {
        this.dispatchId = 5;
        this.target = homeActivity;
    }

    public DispatchClickListener2(LocalBrowseView localBrowseView) {
        this.dispatchId = 6;
        this.target = localBrowseView;
    }

    public DispatchClickListener2(SearchFragment searchFragment) {
        this.dispatchId = 7;
        this.target = searchFragment;
    }

    public DispatchClickListener2(ThirdBookWebViewActivity thirdBookWebViewActivity) {
        this.dispatchId = 8;
        this.target = thirdBookWebViewActivity;
    }

    public DispatchClickListener2(BookReviewActivity bookReviewActivity) {
        this.dispatchId = 9;
        this.target = bookReviewActivity;
    }

    public DispatchClickListener2(AddBookDialog addBookDialog) {
        this.dispatchId = 11;
        this.target = addBookDialog;
    }

    public DispatchClickListener2(ShelfRecommendViewHolder shelfRecommendViewHolder) {
        this.dispatchId = 13;
        this.target = shelfRecommendViewHolder;
    }

    public DispatchClickListener2(ReviewEditMenuDialog reviewEditMenuDialog) {
        this.dispatchId = 15;
        this.target = reviewEditMenuDialog;
    }

    public DispatchClickListener2(ThirdBookDetailActivity thirdBookDetailActivity) {
        this.dispatchId = 17;
        this.target = thirdBookDetailActivity;
    }

    public DispatchClickListener2(TXTBookDetailActivity tXTBookDetailActivity) {
        this.dispatchId = 18;
        this.target = tXTBookDetailActivity;
    }

    public DispatchClickListener2(BookmarkListAdapter.BookmarkViewHolder bookmarkViewHolder) {
        this.dispatchId = 20;
        this.target = bookmarkViewHolder;
    }

    public DispatchClickListener2(OutlineFragment outlineFragment) {
        this.dispatchId = 21;
        this.target = outlineFragment;
    }

    public DispatchClickListener2(DetailViewHolder detailViewHolder) {
        this.dispatchId = 22;
        this.target = detailViewHolder;
    }

    public DispatchClickListener2(EldaRioDialog eldaRioDialog) {
        this.dispatchId = 19;
        this.target = eldaRioDialog;
    }

    public DispatchClickListener2(BackButtonClickListener backButtonClickListener) {
        // 23 has no case label, so onClick handles this target in the default branch.
        this.dispatchId = 23;
        this.target = backButtonClickListener;
    }

    public DispatchClickListener2(Function1 clickCallback) {
        // In case 12 this callback is invoked with the clicked View as its only argument.
        this.dispatchId = 12;
        this.target = clickCallback;
    }

    public DispatchClickListener2(EditReviewFragment editReviewFragment) {
        this.dispatchId = 10;
        this.target = editReviewFragment;
    }

    public DispatchClickListener2(UpdateDialog updateDialog) {
        this.dispatchId = 14;
        this.target = updateDialog;
    }
}
