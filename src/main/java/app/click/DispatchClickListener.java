/*
 * Routes clicks from many screens through one View.OnClickListener. Each constructor stores its
 * receiver in target and fixes a kind number, and onClick switches on that number, casts target
 * back to the type its constructor took, and runs that screen's handler. Both fields are final, so
 * a given listener always acts on the same receiver in the same way. Several handlers first drop
 * rapid repeat taps through DoubleClickUtils, then navigate, update the receiver's views or
 * callbacks, and send an AnalyticsEvent. Kind 21, set by the BackButtonClickListener constructor,
 * has no case of its own and is handled by the default branch.
 */
package app.click;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.signals.SharedState;

import analytics.AnalyticsEvent;
import analytics.ReadingEvents;

import bookdetail.BookDetailViewModel;

import explore.callback.ExploreCallbackExt;

import app.reader.chapter.TxtPage;

import com.blankj.utilcode.util.ToastUtils;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.app.ConfirmDialog;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.model.SearchParamsModel;
import com.draletro.reader.book.review.all.AllReviewsActivity;
import com.draletro.reader.book.review.all.AllReviewsDataController;
import com.draletro.reader.books.category.CategoriesActivity;
import com.draletro.reader.books.categorybook.BookFilterView;
import com.draletro.reader.books.explore.ExploreFragment;
import com.draletro.reader.books.explore.viewholder.HorizontalListViewHolder;
import com.draletro.reader.books.explore.viewholder.HotGenresViewHolder;
import com.draletro.reader.books.explore.viewholder.RankingViewHolder;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;
import com.draletro.reader.books.lighthouse.basic.model.RecommendBooksModel;
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil;
import com.draletro.reader.books.lighthouse.basic.util.BookShareUtils;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import com.draletro.reader.books.lighthouse.local.LocalBrowseView;
import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity;
import com.draletro.reader.books.ranking.BookRankingActivity;
import com.draletro.reader.books.shelf.AddBookDialog;
import com.draletro.reader.books.shelf.ShelfBooksAdapter;
import com.draletro.reader.books.shelf.recommend.ShelfRecommendViewHolder;
import com.draletro.reader.detail.common.BookDetailActivity;
import com.draletro.reader.detail.third.ThirdBookDetailActivity;
import com.draletro.reader.detail.txt.TXTBookDetailActivity;
import com.draletro.reader.read.txt.AddShelfPromoteDialogFragment;
import com.draletro.reader.read.txt.ReaderFragment;
import com.draletro.reader.read.txt.ReaderViewModel;
import com.draletro.reader.read.txt.outline.OutlineFragment;
import com.draletro.reader.read.txt.viewholder.EndPageViewHolder;
import com.draletro.reader.read.txt.viewholder.TextPageViewHolder;

import app.dispatch.DispatchRunnable;

import app.executor.ExecutorHolder;

import kotlin.jvm.functions.Function1;

import listeners.BackButtonClickListener;
import listeners.PageClickListener;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.Pair;

import app.book.Book;

import app.preferences.ThemeManager;

import app.readhistory.ChapterEntry;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ShelfItem;

import app.repository.ShelfManager;

import router.Router;

/**
 * Click listener shared by several screens; {@code kind} selects the handler and
 * {@code target} holds the object it acts on.
 */
public final class DispatchClickListener implements View.OnClickListener{
    /**
     * The receiver of the click. It is typed Object so one field can serve every constructor, and
     * each case casts it back to the exact type its constructor accepted.
     */
    public final Object target;
    /**
     * Selects the case in onClick and is set only by a constructor, to a value from 0 to 21.
     * Values 0 to 20 each have their own case, and 21 falls to default.
     */
    public final int kind;

    @Override
    public final void onClick(View view) {
        // The cast in each case depends on kind and target having been paired by the same
        // constructor. Every constructor keeps that pairing, so a case never sees a target of
        // another type.
        switch (this.kind){
            case 0: {
                ConfirmDialog receiver = (ConfirmDialog) this.target;
                int i = ConfirmDialog.DEFAULT_VALUE;
                // The cancel button: a fast repeated click is ignored; dismiss and the cancel
                // listener run only on a slow click, in that order.
                if (!DoubleClickUtils.isFastClick()) {
                    receiver.dismiss();
                    receiver.getConfirmListener().onCancel();
                    return;
                }
                return;
            }
            case 1: {
                AllReviewsActivity receiver = (AllReviewsActivity) this.target;
                int i = AllReviewsActivity.DEFAULT_VALUE;
                // The fast-click check guards both the labelled routing block and the rate
                // analytics after it, so a rapid second tap does nothing at all.
                if (!DoubleClickUtils.isFastClick()) {
                    // Skips the rate page when the book is neither a local file nor a known book.
                    openRatePage:
                    {
                        // The checks run in this order: network, then login, then book type. When
                        // offline, only the toast is shown, and control leaves the block and still
                        // reaches the analytics below.
                        if (!NetworkUtil.isAnyNetworkConnected(LightHouseApp.instance)) {
                            ToastUtils.showShort("Network unavailable, please try again");
                        } else if (!SharedState.getDefault().hasValue()) {
                            String routerSource = receiver.dataController.listSource;
                            Router.getInstance().build("/login/activity").withString("router_source", routerSource).navigation();
                        } else {
                            AllReviewsDataController controller = receiver.dataController;
                            ShelfItem book = controller.userReview;
                            String idValue;
                            String idKey;
                            // The id key follows the runtime type of userReview. A Book sends its
                            // fileId under "fileId", and a ReadHistoryEntry sends its bookId under
                            // "bookId".
                            if (book instanceof Book) {
                                idValue = ((Book) book).fileId;
                                idKey = "fileId";
                            } else {
                                if (!(book instanceof ReadHistoryEntry)) {
                                    break openRatePage;
                                }
                                idValue = ((ReadHistoryEntry) book).bookId;
                                idKey = "bookId";
                            }
                            // navigation(receiver, 1) opens the rate page for a result with
                            // request code 1 on this activity. The rating is preset to 5.0, and
                            // the review and analytics parcelables ride along.
                            Router.getInstance().build("/book/rate").withString("router_source", controller.listSource).withString(idKey, idValue)
                                    .withParcelable("book_with_user", controller.bookReview).withParcelable("analytic_params", controller.analyticsParams)
                                    .withFloat("book_rating", 5.0f).navigation(receiver, 1);
                        }
                    }
                    // Every path through the labelled block reaches this point. A rate click is
                    // therefore logged when offline, when redirected to login, and when the book
                    // type has no rate page.
                    AllReviewsDataController controller = receiver.dataController;
                    String routerSource = controller.listSource;
                    String page = "readingComList";
                    String eventId;
                    // Example: with listSource "readingComList", eventId is
                    // "f_C_readingComList_rate" and page stays "readingComList". Any other value,
                    // null included, gives "f_C_nativeDetailComList_rate" with page
                    // "nativeDetailComList".
                    if ("readingComList".equals(routerSource)) {
                        eventId = "f_C_readingComList_rate";
                    } else {
                        eventId = "f_C_nativeDetailComList_rate";
                        page = "nativeDetailComList";
                    }
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.eventId = eventId;
                    event.eventType = "C";
                    event.page = page;
                    event.bookType = controller.getBookType();
                    AnalyticsParams params = controller.analyticsParams;
                    // analyticsParams may be null. In that case pdt, blockTitle and blockId are
                    // all sent as null rather than throwing.
                    event.pdt = params == null ? null : params.getPdt();
                    event.bookId = controller.bookId;
                    event.action = "rate";
                    event.blockTitle = params == null ? null : params.getBlockTitle();
                    event.blockId = params != null ? params.getBlockId() : null;
                    event.send();
                }
                return;
            }
            case 2: {
                CategoriesActivity receiver = (CategoriesActivity) this.target;
                int i = CategoriesActivity.DEFAULT_VALUE;
                // Going through the dispatcher, rather than finishing directly, lets any enabled
                // OnBackPressedCallback handle the press before the default back behaviour.
                receiver.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 3: {
                BookFilterView receiver = (BookFilterView) this.target;
                int i = BookFilterView.DEFAULT_VALUE;
                if (!DoubleClickUtils.isFastClick()) {
                    // 4 is View.INVISIBLE: the clicked view is hidden but keeps its layout space.
                    view.setVisibility(4);
                    RecyclerView recyclerView = receiver.recyclerView;
                    if (recyclerView != null) {
                        // The list is optional here. When it is present, any fling is stopped
                        // before the filter view moves back.
                        recyclerView.stopScroll();
                    }
                    // Animates the filter view's vertical offset back to 0, the position it has in
                    // the layout.
                    receiver.animate().translationY(0.0f);
                    return;
                }
                return;
            }
            case 4: {
                ExploreFragment receiver = (ExploreFragment) this.target;
                int i = ExploreFragment.DEFAULT_VALUE;
                if (!DoubleClickUtils.isFastClick()) {
                    // requireNonNull throws a NullPointerException when the view model is null.
                    // That happens before the event is sent and before search opens.
                    Objects.requireNonNull(receiver.getViewModel());
                    AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
                    event.eventType = "C";
                    event.eventId = "f_C_explore_search";
                    event.page = "explore";
                    event.action = "search";
                    event.send();
                    SearchParamsModel searchParamsModel = new SearchParamsModel();
                    // The search key is set only when the hint view exists and has non-null text.
                    // Otherwise the model is sent without a key.
                    TextView textView = receiver.searchHintView;
                    if (textView != null) {
                        CharSequence text = textView.getText();
                        if (text != null) {
                            searchParamsModel.setSearchKey(text.toString());
                        }
                    }
                    searchParamsModel.setNextAction("enter_search_model");
                    // The next action travels twice: once as the "action" string and once inside
                    // the serialized model under "maps".
                    Router.getInstance().build("/search/activity").withString("action", searchParamsModel.getNextAction()).withSerializable("maps", searchParamsModel).navigation();
                    return;
                }
                return;
            }
            case 5: {
                HorizontalListViewHolder receiver = (HorizontalListViewHolder) this.target;
                HorizontalListViewHolder.Companion companion = HorizontalListViewHolder.Companion;
                ExploreModule exploreModule = receiver.module;
                // Nothing happens until a module has been bound and a callback set. onExtra then
                // receives the holder's position, the module and a null third argument.
                if (exploreModule != null) {
                    ExploreCallbackExt<ListBook> exploreCallbackExt = receiver.clickListener;
                    if (exploreCallbackExt != null) {
                        // getBindingAdapterPosition returns RecyclerView.NO_POSITION, which is -1,
                        // when the holder is not bound to an adapter. The callback would then
                        // receive -1.
                        exploreCallbackExt.onExtra(receiver.getBindingAdapterPosition(), exploreModule, null);
                        return;
                    }
                    return;
                }
                return;
            }
            case 6: {
                HotGenresViewHolder receiver = (HotGenresViewHolder) this.target;
                HotGenresViewHolder companion = HotGenresViewHolder.Companion;
                ExploreModule exploreModule = receiver.module;
                if (exploreModule != null) {
                    ExploreCallbackExt<CategoryItem> exploreCallbackExt = receiver.listener;
                    if (exploreCallbackExt != null) {
                        // Same rule as case 5: both the bound module and the listener must be
                        // non-null, or the click is ignored.
                        exploreCallbackExt.onExtra(receiver.getBindingAdapterPosition(), exploreModule, null);
                        return;
                    }
                    return;
                }
                return;
            }
            case 7: {
                RankingViewHolder receiver = (RankingViewHolder) this.target;
                RankingViewHolder.Companion companion = RankingViewHolder.Companion;
                // Selects the third ranking tab, with index 2 counted from zero.
                receiver.onTabSelected(receiver.rankingTab3, 2);
                return;
            }
            case 8: {
                LocalBrowseView receiver = (LocalBrowseView) this.target;
                int i = LocalBrowseView.DEFAULT_VALUE;
                // 0 is View.VISIBLE. The block view is shown before the import starts.
                receiver.blockView.setVisibility(0);
                receiver.startImport("LocalBrowseView");
                return;
            }
            case 9: {
                MuPDFReaderActivity receiver = (MuPDFReaderActivity) this.target;
                int i = MuPDFReaderActivity.DEFAULT_VALUE;
                ThemeManager themeManager = ThemeManager.instance;
                // Flips the stored global night-mode setting first, then applies the same new
                // value to this activity and both bars, so the setting and the screen stay in
                // step.
                boolean nightMode = !themeManager.isNightMode();
                themeManager.setNightMode(nightMode);
                MuPDFReaderActivity muPDFReaderActivity = receiver;
                muPDFReaderActivity.setNightMode(nightMode);
                muPDFReaderActivity.topBar.applyTheme();
                muPDFReaderActivity.bottomBar.updateTheme();
                // The night-mode event is logged only when a book record exists. Without one, the
                // theme still switches.
                if (muPDFReaderActivity.bookRecord != null) {
                    ReadingEvents.logNightMode(muPDFReaderActivity.getApplication(), muPDFReaderActivity.bookRecord);
                }
                // Both the toolbars and the navigation bar are hidden with the same 300 ms
                // argument after the theme change.
                muPDFReaderActivity.hideToolBars(300L);
                muPDFReaderActivity.hideNavBar(300L);
                return;
            }
            case 10: {
                BookRankingActivity receiver = (BookRankingActivity) this.target;
                int i = BookRankingActivity.DEFAULT_VALUE;
                receiver.finish();
                return;
            }
            case 11: {
                AddBookDialog receiver = (AddBookDialog) this.target;
                AddBookDialog.AddBookListener addBookListener = receiver.listener;
                if (addBookListener != null) {
                    // The listener is optional. The dialog is dismissed whether or not it is set,
                    // and after the callback has run.
                    addBookListener.onImportClick();
                }
                receiver.dismiss();
                return;
            }
            case 12: {
                ShelfBooksAdapter.AddBookViewHolder receiver = (ShelfBooksAdapter.AddBookViewHolder) this.target;
                int i = ShelfBooksAdapter.AddBookViewHolder.DEFAULT_VALUE;
                ShelfBooksAdapter.AddBookViewHolder.AddBookListener addBookListener = receiver.listener;
                // The listener is called without a null check, so it must be set before this view
                // can be clicked.
                addBookListener.onAddBookClick(view);
                return;
            }
            case 13: {
                Function1 receiver = (Function1) this.target;
                int i = ShelfBooksAdapter.BookViewHolder.DEFAULT_VALUE;
                // The function receives the clicked view, and its return value is ignored.
                receiver.invoke(view);
                return;
            }
            case 14: {
                ShelfRecommendViewHolder receiver = (ShelfRecommendViewHolder) this.target;
                int i = ShelfRecommendViewHolder.DEFAULT_VALUE;
                RecommendBooksModel recommendBooksModel = receiver.curModel;
                if (recommendBooksModel != null) {
                    // Reports the current model only when one has been bound. An unbound holder
                    // ignores the click.
                    receiver.listener.onBooksShown(recommendBooksModel);
                    return;
                }
                return;
            }
            case 15: {
                BookDetailActivity receiver = (BookDetailActivity) this.target;
                int i = BookDetailActivity.DEFAULT_VALUE;
                if (!DoubleClickUtils.isFastClick()) {
                    BookDetailViewModel viewModel = receiver.getViewModel();
                    // bookType stays null until the book detail has loaded. pdt and bookId are
                    // read from the view model either way.
                    String bookType = viewModel.bookDetail != null ? viewModel.getBookType() : null;
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.eventId = "f_C_nativeDetail_read";
                    event.eventType = "C";
                    event.page = "nativeDetail";
                    event.bookType = bookType;
                    event.pdt = viewModel.getPdt();
                    event.bookId = viewModel.bookId;
                    event.action = "read";
                    AnalyticsParams params = viewModel.analyticsParams;
                    event.blockTitle = params != null ? params.getBlockTitle() : null;
                    event.blockId = params != null ? params.getBlockId() : null;
                    event.send();
                    // The read event is sent before reloadData, so it is logged even if the reload
                    // changes the view model's state.
                    receiver.reloadData();
                }
                return;
            }
            case 16: {
                ThirdBookDetailActivity receiver = (ThirdBookDetailActivity) this.target;
                int i = ThirdBookDetailActivity.DEFAULT_VALUE;
                if (!DoubleClickUtils.isFastClick()) {
                    // Calls rateBook with 0.0 and then sends the rate event from the view model's
                    // current values.
                    receiver.rateBook(0.0f);
                    BookDetailViewModel viewModel = receiver.getViewModel();
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.eventId = "f_C_nativeDetail_rate";
                    event.eventType = "C";
                    event.page = "nativeDetail";
                    event.bookType = viewModel.getBookType();
                    event.pdt = viewModel.getPdt();
                    event.bookId = viewModel.bookId;
                    event.action = "rate";
                    AnalyticsParams params = viewModel.analyticsParams;
                    event.blockTitle = params != null ? params.getBlockTitle() : null;
                    event.blockId = params != null ? params.getBlockId() : null;
                    event.send();
                }
                return;
            }
            case 17: {
                TXTBookDetailActivity receiver = (TXTBookDetailActivity) this.target;
                int i = TXTBookDetailActivity.DEFAULT_VALUE;
                if (!DoubleClickUtils.isFastClick()) {
                    // The share text is built only when the detail has loaded and its name is
                    // non-null. Otherwise no intent is sent, but the share event below is still
                    // logged.
                    BookDetailModel bookDetail = receiver.getViewModel().bookDetail;
                    if (bookDetail != null) {
                        String name = bookDetail.getName();
                        if (name != null) {
                            BookDetailModel currentDetail = receiver.getViewModel().bookDetail;
                            // authorId is null when the detail is missing. Intrinsics.areEqual
                            // compares with equals and treats two nulls as equal.
                            String authorId = currentDetail != null ? currentDetail.getUserId() : null;
                            String shareUri = BookShareUtils.buildBookShareUri(receiver.getViewModel().bookId);
                            StringBuilder builder;
                            String prefix;
                            // The first-person wording needs a logged-in user and a true result
                            // from Intrinsics.areEqual on the author id and the current user id. Any other case
                            // uses "this story".
                            if (SharedState.getDefault().hasValue() && Intrinsics.areEqual(authorId, SharedState.getDefault().getUserId())) {
                                builder = new StringBuilder();
                                prefix = "Check out my story \u201c";
                            } else {
                                builder = new StringBuilder();
                                prefix = "Check out this story \u201c";
                            }
                            // Example: with name "Tide" and shareUri u, the text is "Check out
                            // this story “Tide” on Light Reader. u", or "Check out my story …" for
                            // the author.
                            String text = builder.append(prefix).append(name).append("\u201d on Light Reader. ")
                                    .append(shareUri).toString();
                            Intent intent = new Intent("android.intent.action.SEND");
                            // setPackage limits the ACTION_SEND intent to that one app.
                            // resolveActivity returns null when it cannot handle text/plain, and
                            // the toast is shown instead of calling startActivity, which would
                            // throw.
                            intent.setPackage("com.whatsapp");
                            intent.putExtra("android.intent.extra.TEXT", text);
                            intent.setType("text/plain");
                            if (intent.resolveActivity(receiver.getPackageManager()) != null) {
                                receiver.startActivity(intent);
                            } else {
                                ToastUtils.showLong("Unable to share, install WhatsApp first");
                            }
                        }
                    }
                    // The share event is sent even when nothing was shared. Unlike the other
                    // detail events, it carries no bookType.
                    BookDetailViewModel viewModel = receiver.getViewModel();
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.eventId = "f_C_nativeDetail_share";
                    event.eventType = "C";
                    event.page = "nativeDetail";
                    event.pdt = viewModel.getPdt();
                    event.bookId = viewModel.bookId;
                    event.action = "share";
                    AnalyticsParams params = viewModel.analyticsParams;
                    event.blockTitle = params != null ? params.getBlockTitle() : null;
                    event.blockId = params != null ? params.getBlockId() : null;
                    event.send();
                }
                return;
            }
            case 18: {
                AddShelfPromoteDialogFragment receiver = (AddShelfPromoteDialogFragment) this.target;
                int i = AddShelfPromoteDialogFragment.DEFAULT_VALUE;
                if (!DoubleClickUtils.isFastClick()) {
                    // The dialog is dismissed first, before any parent lookup. Everything after
                    // this needs the parent fragment to be a ReaderFragment, or the click only
                    // closes the dialog.
                    receiver.dismiss();
                    Fragment parentFragment = receiver.getParentFragment();
                    if (parentFragment != null && parentFragment instanceof ReaderFragment) {
                        ReaderFragment fragment = (ReaderFragment) parentFragment;
                        TxtPage page = fragment.getCurrentPage();
                        ReaderViewModel model = fragment.getViewModel();
                        ReadHistoryEntry record = model.getReaderRecordInfo();
                        // Without a reader record nothing is saved, but the event is still sent
                        // and the activity still finishes.
                        if (record != null) {
                            ChapterEntry position = model.currentChapter;
                            if (position != null && page != null) {
                                // From the assignments below, the pair's first value is the read
                                // percent and its second value is the character offset in the
                                // chapter.
                                Pair<Float, Integer> progress = model.calculateProgress(position, page);
                                record.chapterIndex = position.chapterIndex;
                                record.chapterId = position.chapterId;
                                record.charOffset = progress.getSecond().intValue();
                                record.readPercent = progress.getFirst().floatValue();
                                // readTime is set to the current wall-clock time in epoch
                                // milliseconds, just before the record is queued for saving.
                                record.readTime = System.currentTimeMillis();
                            }
                            ShelfManager shelfManager = ShelfManager.INSTANCE;
                            Executor executor = ExecutorHolder.executor;
                            // The save runs off the main thread. ExecutorHolder.executor must be a
                            // ThreadPoolExecutor, or the cast on the next line throws
                            // ClassCastException.
                            DispatchRunnable task = new DispatchRunnable(record, "reading");
                            ((ThreadPoolExecutor) executor).execute(task);
                        }
                        ReaderViewModel viewModel = fragment.getViewModel();
                        AnalyticsEvent event = new AnalyticsEvent();
                        // This event fills eventName, pageName, pageType, pageId, uiName and
                        // sessionId, not the eventId and page fields used by the other cases.
                        // pageType comes from the reader's source name.
                        event.eventName = "f_C_readingAddShelf_addShelf";
                        event.eventType = "C";
                        event.pageName = "readingAddShelf";
                        event.pageType = viewModel.getSourceName();
                        event.pageId = viewModel.bookId;
                        event.uiName = "addShelf";
                        AnalyticsParams params = viewModel.analyticsParams;
                        event.sessionId = params != null ? params.getPsid() : null;
                        event.blockTitle = params != null ? params.getBlockTitle() : null;
                        event.blockId = params != null ? params.getBlockId() : null;
                        event.send();
                        Activity activity = fragment.getActivity();
                        if (activity != null) {
                            // The host activity is finished last, after the save has been queued,
                            // so the background write is not tied to the screen.
                            activity.finish();
                        }
                    }
                }
                return;
            }
            case 19: {
                OutlineFragment receiver = (OutlineFragment) this.target;
                int i = OutlineFragment.DEFAULT_TAB;
                if (!DoubleClickUtils.isFastClick()) {
                    // Switches the outline to its chapter list. Fast repeat taps are dropped, as
                    // in the other guarded cases.
                    receiver.showChapters();
                }
                return;
            }
            case 20: {
                PageClickListener receiver = (PageClickListener) this.target;
                int i = TextPageViewHolder.DEFAULT_VALUE;
                // Forwards the click without the view and without any fast-click check.
                receiver.onPageClick();
                return;
            }
            default: {
                // Reached only for kind 21, which the BackButtonClickListener constructor sets.
                BackButtonClickListener receiver = (BackButtonClickListener) this.target;
                int i = EndPageViewHolder.DEFAULT_VALUE;
                receiver.onBackButtonClick();
                return;
            }
        }
    }

    /**
     * Each constructor pairs one receiver type with one kind. The numbers follow the case labels
     * in onClick, not the order in which the constructors are declared.
     */
    public DispatchClickListener(ConfirmDialog target) {
        this.kind = 0;
        this.target = target;
    }

    public DispatchClickListener(AllReviewsActivity target) {
        this.kind = 1;
        this.target = target;
    }

    public DispatchClickListener(CategoriesActivity target) {
        this.kind = 2;
        this.target = target;
    }

    public DispatchClickListener(BookFilterView target) {
        this.kind = 3;
        this.target = target;
    }

    public DispatchClickListener(ExploreFragment target) {
        this.kind = 4;
        this.target = target;
    }

    public DispatchClickListener(HorizontalListViewHolder target) {
        this.kind = 5;
        this.target = target;
    }

    public DispatchClickListener(HotGenresViewHolder target) {
        this.kind = 6;
        this.target = target;
    }

    public DispatchClickListener(RankingViewHolder target) {
        this.kind = 7;
        this.target = target;
    }

    public DispatchClickListener(LocalBrowseView target) {
        this.kind = 8;
        this.target = target;
    }

    public DispatchClickListener(MuPDFReaderActivity target) {
        this.kind = 9;
        this.target = target;
    }

    public DispatchClickListener(BookRankingActivity target) {
        this.kind = 10;
        this.target = target;
    }

    /**
     * This holder gets kind 12, while AddBookDialog, declared after it, gets 11.
     */
    public DispatchClickListener(ShelfBooksAdapter.AddBookViewHolder target) {
        this.kind = 12;
        this.target = target;
    }

    public DispatchClickListener(AddBookDialog target) {
        this.kind = 11;
        this.target = target;
    }

    public DispatchClickListener(ShelfRecommendViewHolder target) {
        this.kind = 14;
        this.target = target;
    }

    public DispatchClickListener(BookDetailActivity target) {
        this.kind = 15;
        this.target = target;
    }

    public DispatchClickListener(ThirdBookDetailActivity target) {
        this.kind = 16;
        this.target = target;
    }

    public DispatchClickListener(TXTBookDetailActivity target) {
        this.kind = 17;
        this.target = target;
    }

    public DispatchClickListener(AddShelfPromoteDialogFragment target) {
        this.kind = 18;
        this.target = target;
    }

    public DispatchClickListener(OutlineFragment target) {
        this.kind = 19;
        this.target = target;
    }

    /**
     * Kind 21 has no case label, so onClick handles it in the default branch.
     */
    public DispatchClickListener(BackButtonClickListener target) {
        this.kind = 21;
        this.target = target;
    }

    public DispatchClickListener(PageClickListener target) {
        this.kind = 20;
        this.target = target;
    }

    /**
     * Accepts any Kotlin one-argument function and gives it kind 13. onClick invokes it with the
     * clicked view.
     */
    public DispatchClickListener(Function1 target) {
        this.kind = 13;
        this.target = target;
    }

}
