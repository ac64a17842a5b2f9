package com.draletro.reader.read.txt;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.basic.ads.InterstitialAdController;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.basic.offline.reward.ResultDispatcher;
import com.draletro.reader.basic.text.SafeShelfBookStateListener;
import com.draletro.reader.basic.text.TextDownloadManager;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.books.lighthouse.basic.ui.ButtonAction;
import com.draletro.reader.books.lighthouse.basic.ui.DialogUtilKt;
import com.draletro.reader.read.common.view.EyeCareView;
import com.draletro.reader.read.common.view.ReaderBottomBarView;
import com.draletro.reader.read.common.view.ReaderTopBarView;
import com.draletro.reader.read.txt.customview.BannerAdWithRemoveView;
import com.draletro.reader.read.txt.customview.DownloadProgressBar;
import com.draletro.reader.read.txt.loader.ChapterLoadStatus;
import com.draletro.reader.read.txt.loader.TXTPageStatus;
import com.draletro.reader.sdk.ui.txtreader.customview.LRTextView;

import java.util.ArrayList;
import java.util.List;

import app.eldario.EldaRioDialog;
import app.preferences.ThemeManager;
import app.reader.chapter.ChapterResult;
import app.reader.chapter.TxtChapterLoader;
import app.reader.chapter.TxtPage;
import app.reader.page.ContentPage;
import app.readhistory.ChapterEntry;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ReadHistoryItem;
import app.repository.BookRepository;
import app.repository.ShelfManager;
import app.executor.ExecutorHolder;
import app.scheduler.CallbackAdapter;
import app.sync.AppEvents;
import app.task.DispatchRunnable;
import kotlin.Lazy;
import kotlin.LazyKt;
import navigation.NavigationBarUpdater;

/**
 * The TXT reader's page screen. Pages of up to a few loaded chapters sit in one list (paged
 * sideways, or scrolled when the scroll direction setting is 2); the chapter loader fills it and
 * the bars around it reach the chapter list, bookmarks, settings, night mode, sharing, the shelf
 * and offline download. The reading position is kept in the activity's ReaderViewModel.
 */
public final class ReaderFragment extends Fragment implements TxtChapterLoader.Listener {
    /** Markers read by the runnables that act for this fragment; they carry no state. */
    public static final int STATE_KEY = 0;
    public static final int INIT_MARKER = 0;
    public static final int DEFAULT_STATE = 0;

    public TXTReaderContentView contentView;
    public ReaderPageAdapter pagesAdapter;
    public final Lazy<InterstitialAdController> interstitialAdController =
            LazyKt.lazy(() -> new InterstitialAdController(this));

    private ReaderViewModel viewModel;
    private TxtChapterLoader txtLoader;
    private PagerSnapHelper snapHelper;
    /** The exit prompts (add to shelf, then recommendations) are offered once per screen. */
    private boolean shelfPromptShown;
    private boolean recommendPromptShown;

    public ReaderViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(requireActivity()).get(ReaderViewModel.class);
        }
        return viewModel;
    }

    public TxtChapterLoader getTxtLoader() {
        return txtLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = new TXTReaderContentView(inflater.getContext(), null);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ReaderViewModel model = getViewModel();
        Bundle args = getArguments();
        String bookId = args != null ? args.getString("bookId", model.bookId) : model.bookId;

        pagesAdapter = new ReaderPageAdapter(new ReaderActionListener(this), requireContext(), model.progressStore);
        RecyclerView pages = contentView.getPagesRecyclerView();
        pages.setItemAnimator(null);
        pages.setAdapter(pagesAdapter);
        pages.addOnScrollListener(new ReaderPageScrollListener(this));
        updateLayoutManager();
        contentView.applyTheme();

        ReaderTopBarView topBar = contentView.getTopBarView();
        topBar.getBackView().setOnClickListener(new ReaderNavClickListener(this, 0));
        topBar.getAddShelfButton().setOnClickListener(new ShelfNightClickListener(this, 0));
        topBar.getShareButton().setOnClickListener(new ReaderMenuClickListener(this, 1));
        ReaderBottomBarView bottomBar = contentView.getBottomBarView();
        bottomBar.getChapterListButton().setOnClickListener(new ReaderNavClickListener(this, 1));
        bottomBar.getNavigationBarButton().setOnClickListener(new ReaderMenuClickListener(this, 3));
        bottomBar.getNightModeButton().setOnClickListener(new ShelfNightClickListener(this, 1));
        bottomBar.getSettingsButton().setOnClickListener(new ReaderNavClickListener(this, 2));
        bottomBar.getBookmarkButton().setOnClickListener(new ReaderMenuClickListener(this, 4));
        contentView.getNavigationBarView().getProgressSeekBar().setOnSeekBarChangeListener(new ReaderSeekBarListener(this));
        contentView.getMidBarView().setOnClickListener(new ReaderMenuClickListener(this, 2));
        contentView.getLoadingStateView().setTryAgainListener(new CallbackAdapter(this));
        contentView.getLoadingStateView().showLoading(contentView.getLoadingStateView().gravity);
        contentView.getBannerAdViewGroup().setAdViewVisibility(false);
        contentView.getBannerAdViewGroup().setRemoveAdTvVisibility(false);
        applyEyeCare(ThemeManager.INSTANCE.isEyeCareEnabled());

        model.readRecord = ShelfManager.INSTANCE.findShelfItem(bookId, true);
        topBar.updateShelfState(model.readRecord);
        updateMidBar();

        model.getCurrentChapterLiveData().observe(getViewLifecycleOwner(), new ReaderDataObserver(this, 0));
        model.getBookRecordData().observe(getViewLifecycleOwner(), new ReaderDataObserver(this, 1));
        AppEvents.loginStatusEvent.observe(getViewLifecycleOwner(), new ReaderStatusObserver(this, 0));
        Transformations.map(ShelfManager.INSTANCE.observeShelfItem(bookId), new ReaderSwitchMapper(model, 1))
                .observe(getViewLifecycleOwner(), new ResultDispatcher(this));
        Transformations.map(BookRepository.getInstance().loadRecommendBook(bookId, null), new RecommendBookMapper<>(model))
                .observe(getViewLifecycleOwner(), EldaRioObserver.instance);
        TextDownloadManager.getInstance().stateListeners.add(
                new SafeShelfBookStateListener(getViewLifecycleOwner(), new ReaderShelfDownloadListener(this)));
        if (model.isFeedAdConfigEnabled()) {
            interstitialAdController.getValue().loadAd();
        }

        txtLoader = new TxtChapterLoader(bookId, model.progressStore, this);
        pages.post(this::loadBook);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (txtLoader != null) {
            // Tasks still queued or running check this flag and deliver nothing.
            txtLoader.cancelled.set(true);
            txtLoader.executor.shutdownNow();
            txtLoader.listener = null;
        }
        contentView = null;
        pagesAdapter = null;
    }

    /**
     * Sizes the text area from the page list and starts loading the book: detail, chapter list,
     * then the saved chapter (or the cover).
     */
    private void loadBook() {
        if (contentView == null) return;
        measurePageArea();
        // The chapter that loads first becomes the current one again.
        getViewModel().setCurrentChapterItem(null);
        txtLoader.loadBookInfo();
    }

    private void measurePageArea() {
        RecyclerView pages = contentView.getPagesRecyclerView();
        int width = pages.getWidth();
        int height = pages.getHeight();
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        txtLoader.viewWidth = LRTextView.contentWidth(requireContext(), width);
        txtLoader.viewHeight = LRTextView.contentHeight(requireContext(), height);
    }

    // ---- pages ----

    private LinearLayoutManager layoutManager() {
        if (contentView == null) return null;
        RecyclerView.LayoutManager manager = contentView.getPagesRecyclerView().getLayoutManager();
        return manager instanceof LinearLayoutManager ? (LinearLayoutManager) manager : null;
    }

    private int currentPosition() {
        LinearLayoutManager manager = layoutManager();
        if (manager == null) return RecyclerView.NO_POSITION;
        int position = manager.findFirstCompletelyVisibleItemPosition();
        return position != RecyclerView.NO_POSITION ? position : manager.findFirstVisibleItemPosition();
    }

    /** The page on screen, with its adapter position in pageIndex; null before any page shows. */
    public TxtPage getCurrentPage() {
        if (pagesAdapter == null) return null;
        int position = currentPosition();
        TxtPage page = pagesAdapter.getItemAt(position);
        if (page != null) {
            page.pageIndex = position;
        }
        return page;
    }

    public TxtPage currentPage() {
        return getCurrentPage();
    }

    public void goToNextPage() {
        turnPage(1);
    }

    public void goToPreviousPage() {
        if (turnPage(-1)) {
            getViewModel().reportPageUp();
        }
    }

    private boolean turnPage(int step) {
        int position = currentPosition();
        int target = position + step;
        if (position == RecyclerView.NO_POSITION || target < 0 || target >= pagesAdapter.getItemCount()) {
            return false;
        }
        contentView.getPagesRecyclerView().smoothScrollToPosition(target);
        return true;
    }

    /**
     * Paged (sideways, snapping one page at a time) or scrolled (vertical) by the TXT scroll
     * direction setting; the page on screen stays on screen.
     */
    public void updateLayoutManager() {
        if (contentView == null) return;
        RecyclerView pages = contentView.getPagesRecyclerView();
        int position = currentPosition();
        boolean paged = ThemeManager.INSTANCE.getScrollDirectionPaged() != 2;
        pages.setLayoutManager(new LinearLayoutManager(requireContext(),
                paged ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false));
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
            snapHelper = null;
        }
        if (paged) {
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(pages);
        }
        if (pagesAdapter != null && pagesAdapter.getItemCount() > 0) {
            pagesAdapter.notifyItemRangeChanged(0, pagesAdapter.getItemCount());
            pages.scrollToPosition(Math.max(0, position));
        }
    }

    /** Font or size changed: pages are laid out again and the reader stays at the same text. */
    public static void updatePageState(ReaderFragment fragment) {
        fragment.relayoutPages();
    }

    private void relayoutPages() {
        ReaderViewModel model = getViewModel();
        model.progressStore.save();
        if (txtLoader == null || contentView == null) return;
        TxtPage page = getCurrentPage();
        if (page != null) {
            model.updateReadProgress(page);
        }
        txtLoader.chapterCache.cache.evictAll();
        measurePageArea();
        ChapterEntry current = model.currentChapter;
        pagesAdapter.clearItems();
        if (current != null) {
            txtLoader.loadChapter(current, false);
        }
    }

    /** Loads again after a failure: the whole book when no chapter list came, else this chapter. */
    public void refreshPages() {
        if (txtLoader == null) return;
        ChapterEntry current = getViewModel().currentChapter;
        if (current == null || txtLoader.chapterCount() == 0) {
            loadBook();
        } else {
            txtLoader.loadChapter(current, true);
        }
    }

    /** The page that now shows after a chapter load put the reader at the saved position. */
    public void onCurrentPageChanged(TxtPage page) {
        if (page == null) return;
        getViewModel().updateReadProgress(page);
        onPageShown(page);
    }

    /** The reader scrolled into another chapter, which is now the view model's current one. */
    public void onPageChanged(TxtPage page) {
        onPageShown(page);
    }

    private void onPageShown(TxtPage page) {
        ChapterEntry current = getViewModel().currentChapter;
        if (contentView != null) {
            if (current != null) {
                NavigationBarUpdater.update(contentView.getNavigationBarView(), current, page);
            }
            contentView.getBottomBarView().updateBookmarkState(page instanceof ContentPage ? ((ContentPage) page).contentStyle : null);
        }
        if (current == null || txtLoader == null) return;
        RecyclerView pages = contentView != null ? contentView.getPagesRecyclerView() : null;
        if (pages != null && (pages.isLayoutRequested() || pages.hasPendingAdapterUpdates())) {
            // Pages put in front stay off screen only once this page is laid out: wait for that.
            pages.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    pages.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (contentView != null) onPageShown(page);
                }
            });
            return;
        }
        // The chapters on both sides are loaded next to this one, and the following chapters are
        // fetched ahead for reading offline.
        ChapterEntry next = txtLoader.nextChapter(current);
        if (next != null && !isInPages(next)) {
            getViewModel().pendingItem = next;
            txtLoader.requestChapter(next);
        }
        ChapterEntry previous = txtLoader.previousChapter(current);
        if (previous != null && !isInPages(previous)) {
            getViewModel().pendingChapter = previous;
            txtLoader.requestChapter(previous);
        }
        if (current.chapterIndex >= 0) {
            txtLoader.loadRelatedChapter(current);
        }
    }

    private boolean isInPages(ChapterEntry chapter) {
        if (pagesAdapter == null) return false;
        for (ChapterResult result : pagesAdapter.items) {
            if (chapter.chapterId.equals(result.chapterId)) return true;
        }
        return false;
    }

    // ---- loader callbacks ----

    @Override
    public void onLoadFinished(boolean success, TXTPageStatus status) {
        if (contentView == null) return;
        if (success) {
            contentView.getLoadingStateView().hide();
        } else if (pagesAdapter.getItemCount() == 0) {
            if (status == TXTPageStatus.NETWORK_ERROR) {
                contentView.getLoadingStateView().showNetworkError();
            } else {
                contentView.getLoadingStateView().showServerError();
            }
        } else {
            // The failed chapter shows its own error page with a retry.
            contentView.getLoadingStateView().hide();
        }
        getViewModel().reportReading(success ? "1" : "0");
    }

    @Override
    public void onBookDetailLoaded(BookDetailModel detail) {
        getViewModel().updateBookDetail(detail);
        if (contentView != null && detail != null) {
            contentView.getTopBarView().getTitleView().setText(detail.getName());
        }
    }

    @Override
    public void onChaptersUpdated(List<? extends ChapterEntry> chapters) {
        getViewModel().setChapterItems(new ArrayList<>(chapters));
    }

    @Override
    public void onChapterPrepared(ChapterEntry item, ChapterResult result) {
        selectFirstChapter(item);
        new DispatchRunnable(this, item, result).run();
    }

    @Override
    public void onChapterLoaded(ChapterEntry item, ChapterResult result, String toast) {
        selectFirstChapter(item);
        new DispatchRunnable(this, item, result).run();
        if (toast != null && toast.length() > 0) {
            ToastUtils.showShort(toast);
        }
        if (result.loadStatus != ChapterLoadStatus.LOADING && contentView != null && pagesAdapter.getItemCount() > 0) {
            contentView.getLoadingStateView().hide();
        }
    }

    /** The first chapter the loader hands over after a (re)load is the one being opened. */
    private void selectFirstChapter(ChapterEntry item) {
        ReaderViewModel model = getViewModel();
        if (model.currentChapter == null) {
            model.selectChapter(item);
        }
    }

    @Override
    public void onChapterUpdated(ChapterEntry item) {
        ReaderViewModel model = getViewModel();
        // Publishes the list again so the chapter list shows the new status.
        model.setChapterItems(new ArrayList<>(model.getChapterItems()));
    }

    @Override
    public void onChapterReplaced(String oldId, ChapterEntry newItem) {
        // The saved chapter is gone from the list; reading goes on at the start of the chapter the
        // loader picked instead.
        getViewModel().selectChapter(newItem);
    }

    @Override
    public void onBookInfoReady(BookDetailModel detail, ReadHistoryEntry book, ReadHistoryItem info) {
        ReaderViewModel model = getViewModel();
        if (detail != null) {
            onBookDetailLoaded(detail);
        }
        if (book != null) {
            model.readRecord = book;
        }
        if (info != null) {
            model.readingRecord = info;
        }
        if (contentView != null) {
            contentView.getTopBarView().updateShelfState(model.readRecord);
        }
        updateMidBar();
    }

    // ---- bars, settings, ads ----

    public void onSettingDismissed() {
        if (contentView != null) {
            contentView.hideToolbars(300L);
        }
    }

    /** The eye-care filter over the reader window (the same tint the other readers use). */
    public void applyEyeCare(boolean active) {
        if (getActivity() == null) return;
        if (active) {
            EyeCareView.show(getActivity(), 0x26);
        } else {
            EyeCareView.hide(getActivity());
        }
    }

    /** Shows the banner while an ad is loaded, banner ads apply and no ad-free time is running. */
    public void updateBannerAd() {
        if (contentView == null) return;
        ReaderViewModel model = getViewModel();
        boolean show = model.adEnabled && model.isRewardExpired();
        BannerAdWithRemoveView banner = contentView.getBannerAdViewGroup();
        banner.setAdViewVisibility(show);
        banner.setRemoveAdTvVisibility(show && model.getShouldShowRewardAd());
    }

    /**
     * The offline-download button: shown where offline reading is on and the book is not fully
     * downloaded, with the download's state from the shelf entry's status bits.
     */
    public void updateMidBar() {
        if (contentView == null) return;
        ReaderViewModel model = getViewModel();
        DownloadProgressBar midBar = contentView.getMidBarView();
        ReadHistoryEntry record = model.readRecord;
        int status = record != null ? record.status : 0;
        boolean updating = (status & 0x10000000) == 0x10000000;
        boolean downloaded = (status & 0x10000) == 0x10000 && !updating;
        if (!model.isOffline() || downloaded) {
            midBar.setVisibility(View.GONE);
            return;
        }
        midBar.setVisibility(View.VISIBLE);
        if ((status & 0x100) == 0x100 || (status & 0x1000) == 0x1000) {
            setMidBarProgress(-1.0f, updating);
        } else if ((status & 1) != 1 && (status & 0x10) != 0x10) {
            setMidBarProgress(0.0f, updating);
        } else {
            midBar.updating = updating;
            midBar.invalidate();
        }
    }

    public void setMidBarProgress(float progress, boolean updating) {
        if (contentView == null) return;
        DownloadProgressBar midBar = contentView.getMidBarView();
        midBar.progress = progress;
        midBar.updating = updating;
        midBar.invalidate();
    }

    /**
     * The mid bar's tap: puts the book on the shelf when needed and downloads its chapters for
     * reading offline (or retries a failed download).
     */
    public void startReading(boolean update) {
        ReaderViewModel model = getViewModel();
        model.reportOfflineSwitch(update);
        ReadHistoryEntry record = model.readRecord;
        if (record == null) {
            if (!ShelfManager.INSTANCE.hasShelfRoom()) {
                DialogUtilKt.createDialog(requireContext(), R.string.dialog_title_shelf_limit, R.string.dialog_desc_shelf_limit,
                        new ButtonAction(getString(R.string.ok)), null, null).show();
                return;
            }
            record = model.getReaderRecordInfo();
            if (record == null) return;
            model.readRecord = record;
            ReadHistoryEntry added = record;
            // Room refuses the main thread
            ExecutorHolder.executor.execute(() -> ShelfManager.INSTANCE.addToShelf(added, model.analyticsParams != null ? model.analyticsParams.getPsid() : null, true));
        }
        TextDownloadManager manager = TextDownloadManager.getInstance();
        if ((record.status & 0x100) == 0x100 || (record.status & 0x1000) == 0x1000) {
            manager.retryTask(record);
        } else {
            ChapterEntry current = model.currentChapter;
            manager.startDownload(record, current != null ? current.chapterId : null);
        }
        setMidBarProgress(0.1f, update);
    }

    /** Back from the rating screen: the pages show without the bars. */
    public void showContent() {
        if (contentView != null) {
            contentView.hideNavigation();
        }
    }

    /** The user's review from the rating screen: its score goes to the book and the end page. */
    public void updateBookReview(BookReviewModel review) {
        new ReaderDataObserver(this, 2).onChanged(HttpResponse.success(review));
    }

    // ---- keys ----

    /**
     * Volume keys turn pages when the setting is on. Back offers, once, to put the book on the
     * shelf and then the recommended books before the reader closes.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (contentView == null) return false;
        if (ThemeManager.INSTANCE.getTurnPage()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                goToNextPage();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                goToPreviousPage();
                return true;
            }
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        if (contentView.getToolbarsShowing()) {
            contentView.hideNavigation();
            return true;
        }
        ReaderViewModel model = getViewModel();
        if (!shelfPromptShown && model.readRecord == null && model.bookDetail != null && ShelfManager.INSTANCE.hasShelfRoom()) {
            shelfPromptShown = true;
            new AddShelfPromoteDialogFragment().show(getChildFragmentManager(), "add_shelf_promote");
            return true;
        }
        if (!recommendPromptShown && model.recommendBook != null && !model.recommendBook.isEmpty()) {
            recommendPromptShown = true;
            EldaRioDialog dialog = new EldaRioDialog();
            dialog.listener = new EldaRioClickListener(model.recommendBook, this, dialog);
            dialog.show(getChildFragmentManager(), "read_recommend");
            return true;
        }
        return false;
    }
}
