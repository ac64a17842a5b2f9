/*
 * Shows a PDF in a MuPDFReaderView backed by a MuPDFCore, and is opened by route with a required
 * fileId extra. onCreate checks the injected fields first, then applies the saved orientation,
 * immersive system UI, optional custom brightness and the layout, and starts observing the book
 * record and shelf entry. The tool bars and navigation bar slide by translationY, with
 * toolBarsShown and navBarShown tracking their state and View.post deferring requests made before
 * the bars are measured. onStop saves the reading position, onDestroy frees page bitmaps and the
 * core, and finish turns a landscape preference back to portrait.
 */
package com.draletro.reader.books.lighthouse.read.pdf;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.basic.base.BaseActivity;
import com.draletro.reader.basic.constant.BookFileSource;
import com.draletro.reader.basic.model.BookChapter;
import com.draletro.reader.basic.model.PDFBookChapter;
import com.draletro.reader.book.review.all.ReviewObserverDispatcher;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.SessionTracker;
import com.draletro.reader.books.lighthouse.basic.database.book.NoteLookupCallable;
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.model.EldaRioBookModel;
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil;
import com.draletro.reader.books.lighthouse.basic.util.ScreenBrightnessUtils;
import com.draletro.reader.read.common.view.NavigationBarView;
import com.draletro.reader.read.common.view.ReaderBottomBarView;
import com.draletro.reader.read.common.view.ReaderTopBarView;

import analytics.ReadingEvents;
import app.book.Book;
import app.book.Bookmark2;
import app.book.BookmarkDaoImpl;
import app.preferences.ThemeManager;
import app.readhistory.BookRecord;
import app.eldario.EldaRioDialog;
import app.reader.ReaderDelayedAction;
import app.reader.ReaderDelayedObserver;
import app.reader.RecommendItemListener;
import app.reader.contents.PdfOutlineFragment;
import app.repository.AsyncLiveData;
import app.repository.BookRepository;
import app.repository.MultiTypeObserver;
import app.repository.ShelfManager;
import app.tasks2.TaskRunnable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import router.Router;

import app.executor.ExecutorHolder;

import veltadex.testpluginapplication.FilePicker;
import veltadex.testpluginapplication.MuPDFCore;
import veltadex.testpluginapplication.MuPDFReaderView;
import veltadex.testpluginapplication.OutlineItem;
import veltadex.testpluginapplication.PageView;
import veltadex.testpluginapplication.ReaderView;

@Route(path = "/readpdf/activity")
public class MuPDFReaderActivity extends BaseActivity implements FilePicker.FilePickerSupport, PdfOutlineFragment.OutlineHost {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Keeps at most one decimal and drops a trailing zero, so 33.333 formats as "33.3" and 50.0 as
     * "50".
     */
    public final DecimalFormat progressFormat = new DecimalFormat("#.#");

    /**
     * Filled from the "fileId" extra; onCreate toasts and finishes when it is still empty after
     * injection.
     */
    @Autowired(name = "fileId")
    public String fileId;

    /**
     * Filled from the "from" extra; the "" default survives when the extra is absent.
     */
    @Autowired(name = "from")
    public String sourceFrom = "";

    /**
     * Null-checked in onStart, onStop, onDestroy and onKeyDown, and set to null when handed off
     * across a configuration change.
     */
    public MuPDFCore core = null;
    /**
     * onStop writes the page position, read percent and save time into this record;
     * fetchRemoteBookInfo reads its source and fileId.
     */
    public Book bookRecord;
    public Bookmark2 currentBookmark;
    /**
     * onActivityResult updates and saves this review only when it is non-null.
     */
    public UserReviewItem userReview = null;

    public LiveData<BookRecord> bookLiveData;
    public ConstraintLayout rootLayout;
    public MuPDFReaderView readerView;
    public ImageView pageImage;
    public ReaderTopBarView topBar;
    public ReaderBottomBarView bottomBar;
    public NavigationBarView navBar;
    public View nightMask;
    public ProgressBar progressBar;
    /**
     * Kept so that a new show or hide of the tool bars can cancel a set that is still running.
     */
    public AnimatorSet barAnimator;
    public Animator navAnimator;
    public boolean initialized = false;
    /**
     * Read by toggleBars to pick show or hide; showToolBars returns early while it is true.
     */
    public boolean toolBarsShown = false;
    public boolean navBarShown = false;
    public boolean recommendDismissed = false;

    /**
     * Set in onCreate from the "router_source" extra, falling back to "shelf" when that extra is
     * missing or empty.
     */
    public String routerSource = "shelf";

    /**
     * The back key shows the recommendation dialog only while this is non-null and not empty.
     */
    public EldaRioBookModel recommendModel = null;

    /**
     * Hands the core to the next instance and clears the field, so the later onDestroy, which
     * destroys any non-null core, leaves the retained one alive.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        MuPDFCore mycore = core;
        core = null;
        return mycore;
    }

    /**
     * A pick request from FilePicker has no effect in this activity.
     */
    @Override
    public void performPickFor(FilePicker picker) {
    }

    /**
     * Saves nothing and does not call super, so the framework keeps no saved state for this
     * activity's views.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Imported books are skipped. Otherwise, when the record has a non-empty fileId and some
     * network is connected, it observes the user's review for that book under this activity's
     * lifecycle.
     */
    public final void fetchRemoteBookInfo() {
        if (bookRecord != null && bookRecord.source == BookFileSource.IMPORT) {
            return;
        }
        // A null record yields a null id, which TextUtils.isEmpty treats as empty, so nothing is
        // requested.
        final String bookId = bookRecord == null ? null : bookRecord.fileId;
        if (!TextUtils.isEmpty(bookId) && NetworkUtil.isAnyNetworkConnected(LightHouseApp.instance)) {
            BookRepository.getInstance().observeUserReview(null, bookId).observe(this, MultiTypeObserver.IGNORE_REVIEW_ITEM);
        }
    }

    /**
     * If either bar group is visible, both are hidden over 300 ms; otherwise only the tool bars
     * are shown and the nav bar stays hidden.
     */
    public void toggleBars() {
        boolean toolBarsOrNavBarVisible = toolBarsShown || navBarShown;
        if (toolBarsOrNavBarVisible) {
            hideToolBars(300);
            hideNavBar(300);
        } else {
            showToolBars(300);
        }
    }

    /**
     * Clears currentBookmark, then watches book_mark rows for this fileId with position 0 and
     * position2 equal to readProgress. Results go to a ReaderDelayedObserver built with the same
     * readProgress.
     */
    public final void loadBookmark(long readProgress) {
        currentBookmark = null;
        // The cast gives access to the DAO's database, whose invalidation tracker builds the
        // LiveData below.
        BookmarkDaoImpl dao = (BookmarkDaoImpl) ShelfManager.bookFileIndexDao;
        // The 3 is the placeholder count; the binds below use 1-based indices in placeholder
        // order.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * from book_mark WHERE book_id = ? AND position = ? AND position2 = ?", 3);
        statement.bindString(1, fileId);
        statement.bindLong(2, 0L);
        statement.bindLong(3, readProgress);
        // Room re-runs the query each time book_mark changes while the observer is active; false
        // means the query runs outside a transaction.
        dao.database.getInvalidationTracker().createLiveData(new String[]{"book_mark"}, false,
                new NoteLookupCallable(dao, statement)).observe(this, new ReaderDelayedObserver(this, readProgress));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or empty "router_source" extra leaves routerSource as "shelf".
        String action = getIntent().getStringExtra("router_source");

        routerSource = TextUtils.isEmpty(action) ? "shelf" : action;

        boolean success;
        // Any throwable from injection, or an empty fileId, counts as failure: it toasts, finishes
        // and returns before any window setup runs.
        try {
            Router.getInstance().inject(this);
            success = !TextUtils.isEmpty(fileId);
        } catch (Throwable e) {
            success = false;
        }
        if (!success) {
            ToastUtils.showShort(R.string.failed_to_open);
            finish();
            return;
        }

        ThemeManager packedConfig = ThemeManager.INSTANCE;

        // Applies the saved orientation preference, the same one that finish may reset to
        // portrait.
        setRequestedOrientation(packedConfig.getOrientation());

        final Window window = getWindow();
        //主界面屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        View top = getWindow().getDecorView();
        int flag;
        // LIGHT_STATUS_BAR, which draws dark status bar icons, is available only from API 23, so
        // older devices get the same flags without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            flag = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        top.setSystemUiVisibility(flag);
        // The translucent-status flag is cleared so that the transparent status bar color set next
        // can take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);

        // The window brightness is overridden only when the user has chosen not to follow the
        // system brightness.
        if (!packedConfig.isSystemBrightness()) {
            int scaledBrightness = packedConfig.getBrightness();
            ScreenBrightnessUtils.setBrightness(window, scaledBrightness);
        }

        LayoutInflater factory = LayoutInflater.from(this);
        rootLayout = (ConstraintLayout) factory.inflate(R.layout.activity_mu_pdf_reader, null, false);
        setContentView(rootLayout);

        bookLiveData = BookRepository.getInstance().observeBookRecord(fileId);

        // The observer runs only while this activity's lifecycle is active.
        ShelfManager.INSTANCE.observeBook(fileId).observe(this, new ReviewObserverDispatcher(this));
    }

    @Override
    public void onStart() {
        // Restarts core alerts on each start, matching the stopAlerts call in onStop.
        if (core != null)
            core.startAlerts();
        super.onStart();
    }

    @Override
    public void onStop() {
        if (core != null) {
            // position holds the zero-based page shown and position2 the last page index.
            int currentPage = readerView.getDisplayedViewIndex();
            int totalPages = core.countPages();

            // Worked example: page index 4 of 11 pages gives maxPosition 10 and progress 0.4. The
            // last page always gives 1.0, and a one-page document 0.
            bookRecord.position = (long) currentPage;
            bookRecord.position2 = (long) (totalPages - 1);
            bookRecord.readPercent = 1.0f * currentPage / Math.max(1, totalPages - 1);
            // The progress field holds the save time in epoch milliseconds, not a page fraction.
            bookRecord.progress = System.currentTimeMillis();

            ///存储阅读位置
            ShelfManager.INSTANCE.saveBookItemAsync(bookRecord);

            core.stopAlerts();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Page bitmaps are released before the core is destroyed, and the core is nulled so that
        // no later lifecycle call reaches it.
        SessionTracker.getInstance().clearSession();
        if (readerView != null) {
            readerView.applyToChildren(new ReaderView.ViewMapper() {
                @Override
                public void applyToView(View view) {
                    if (view instanceof PageView) {
                        ((PageView) view).releaseBitmaps();
                    }
                }
            });
        }
        if (core != null) {
            core.onDestroy();
            core = null;
        }
        super.onDestroy();
        // Removes only the main-handler callbacks and messages posted with the token "guide";
        // others stay queued.
        ExecutorHolder.mainHandler.removeCallbacksAndMessages("guide");
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (readerView != null) {
            // Asks the reader view to reload its high-quality rendering each time the activity
            // resumes.
            readerView.reLoadHq();
        }
    }

    @Override
    public void finish() {
        // A landscape preference is switched to portrait on exit, both for this window and in the
        // stored setting, so the next onCreate opens in portrait.
        super.finish();
        ThemeManager packedConfig = ThemeManager.INSTANCE;
        int prevOrientation = packedConfig.getOrientation();
        if (prevOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // persist the orientation through its preference delegate
            packedConfig.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onOutlineItemSelected(Bookmark2 item) {
        // position2 holds the target page index here; the long is narrowed to int.
        int pos = (int) item.position2;
        readerView.setDisplayedViewIndex(pos);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1 with RESULT_OK and data copies the returned content and score into
        // userReview and saves it. A null review model, or a null userReview, leaves it unsaved,
        // and super is then not called either.
        if (1 == requestCode && Activity.RESULT_OK == resultCode && intent != null) {
            BookReviewModel reviewModel = intent.getParcelableExtra("book_review");
            if (reviewModel != null && userReview != null) {
                userReview.commented = true;
                userReview.comment = reviewModel.getContent();
                userReview.score = reviewModel.getScore();
                BookRepository.getInstance().saveReviewAsync(userReview);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a core or view, every key goes to the default handling.
        if (core == null || readerView == null) {
            return super.onKeyDown(keyCode, event);
        }
        int sum = core.countPages();
        int i = readerView.getDisplayedViewIndex();
        //音量键向上（翻到上一页）
        if (KeyEvent.KEYCODE_VOLUME_UP == keyCode && androidx.activity.ReaderSettings.volumeKeysTurnPages()) {
            if (i > 0)
                readerView.moveToPrevious();
            else
                ToastUtils.showShort("No previous page.");
            return true;
        }

        //音量键向下(翻到下一页)
        if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode && androidx.activity.ReaderSettings.volumeKeysTurnPages()) {
            // The last page is index sum - 1.
            if (i < sum - 1)
                readerView.moveToNext();
            else
                ToastUtils.showShort("No next page.");
            return true;
        }

        boolean consumed = false;

        // The back key is checked only in portrait and while the outline is not showing; otherwise
        // the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && !PdfOutlineFragment.isShowing && ThemeManager.INSTANCE.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            consumed = handleBackKey();
        }
        if (consumed) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Holds the elapsedRealtime of a back press; handleBackKey compares it with the current time.
     */
    public long lastBackPressTime = 0;

    /**
     * Returns true only when the activity is not finishing, less than 6000 ms have passed since
     * lastBackPressTime, and a non-empty recommendation exists; the dialog then replaces the
     * default back action. For example, a press at 10000 ms followed by one at 14000 ms gives 4000
     * ms, which is below 6000.
     */
    private boolean handleBackKey() {
        final long intervalTime = 6000;
        boolean backTwiceBoolean;
        backTwiceBoolean = !isFinishing() && //在没有执行finish方法之前拦截
                SystemClock.elapsedRealtime() - lastBackPressTime < intervalTime
                && recommendModel != null && !recommendModel.isEmpty();

        if (backTwiceBoolean) {
            showRecommend(recommendModel);
            return true;
        }

        return false;
    }

    /**
     * Shows the dialog under the tag "read_recommend", with a RecommendItemListener for this
     * activity and model, then logs the recommendation event with the book's block id and title.
     */
    private void showRecommend(EldaRioBookModel model) {
        EldaRioDialog recommendDialog = new EldaRioDialog();
        recommendDialog.listener = new RecommendItemListener(this, model);
        recommendDialog.show(getSupportFragmentManager(), "read_recommend");

        ReadingEvents.logRecoReading(bookRecord, model.getBlockId(), model.getBlockTitle());
    }

    /**
     * Night mode sets a dark view background and shows the mask view; day mode sets a white
     * background and removes the mask from layout with GONE.
     */
    public final void setNightMode(boolean nightModeEnable) {
        if (nightModeEnable) {
            readerView.setBackgroundResource(R.color.color_272729);
            nightMask.setVisibility(View.VISIBLE);
        } else {
            readerView.setBackgroundResource(R.color.white);
            nightMask.setVisibility(View.GONE);
        }
    }

    /**
     * Progress is the page index over the last index, and a one-page document gives 0 because of
     * the max. For example, index 2 of 5 pages gives 2/4 = 0.5, shown as "50" with page 3 of 5,
     * and puts the seek bar at 50.
     */
    public final void updateReadingProgress() {
        int pageNum = readerView.getDisplayedViewIndex();
        int totalNum = core.countPages();

        float currentPageFraction = 1.0f * pageNum;
        float totalPageFraction = Math.max(1, totalNum - 1);
        float progress = currentPageFraction / totalPageFraction;

        String percentage = progressFormat.format(progress * 100.f);
        String desc = getString(R.string.read_progress_format, percentage, pageNum + 1, totalNum);
        // The seek bar runs 0..100, as the Progress button and ProgressSeekListener use it.
        navBar.updateProgress((int) (progress * 100f), desc);
    }

    public final void showNavBar() {
        // A bar that is not yet measured has no height to animate, so the request is posted to the
        // view's queue.
        boolean offset = navBar.getMeasuredWidth() > 0 && navBar.getMeasuredHeight() > 0;
        if (offset) {
            // The tool bars are hidden first, so the nav bar and the tool bars are never both
            // shown by this call.
            hideToolBars(300);

            navBarShown = true;
            if (navAnimator != null && navAnimator.isRunning()) {
                navAnimator.cancel();
            }
            // Starting from the current translation lets a cancelled slide continue from where it
            // stopped without a jump.
            float yFrom = navBar.getTranslationY();
            float yTo = 0;
            navAnimator = ObjectAnimator.ofFloat(navBar, View.TRANSLATION_Y, yFrom, yTo);
            navAnimator.setDuration(300);
            navAnimator.start();
        } else {
            navBar.post(new TaskRunnable(this));
        }
    }

    /**
     * Slides the nav bar down by its own height. navBarShown changes only on the measured path;
     * otherwise a ReaderDelayedAction with this duration is posted.
     */
    public final void hideNavBar(long durationMills) {
        boolean offset = navBar.getMeasuredWidth() > 0 && navBar.getMeasuredHeight() > 0;
        if (offset) {
            navBarShown = false;

            if (navAnimator != null && navAnimator.isRunning()) {
                navAnimator.cancel();
            }
            float yFrom = navBar.getTranslationY();
            float yTo = navBar.getMeasuredHeight();
            navAnimator = ObjectAnimator.ofFloat(navBar, View.TRANSLATION_Y, yFrom, yTo);
            navAnimator.setDuration(durationMills);
            navAnimator.start();
        } else {
            navBar.post(new ReaderDelayedAction(this, durationMills, 1));
        }
    }

    public final void showToolBars(long durationMills) {
        // The check requires a top bar width and a bottom bar height above zero.
        boolean initialized = topBar.getMeasuredWidth() > 0 && bottomBar.getMeasuredHeight() > 0;
        if (initialized) {
            // Showing again while already shown is a no-op, so a running show is not restarted.
            if (toolBarsShown) {
                return;
            }
            toolBarsShown = true;

            if (barAnimator != null && barAnimator.isRunning()) {
                barAnimator.cancel();
            }

            barAnimator = new AnimatorSet();

            ObjectAnimator topAnim = ObjectAnimator.ofFloat(topBar, View.TRANSLATION_Y, topBar.getTranslationY(), 0);
            ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(bottomBar, View.TRANSLATION_Y, bottomBar.getTranslationY(), 0);
            barAnimator.playTogether(topAnim, bottomAnim);
            barAnimator.setDuration(durationMills);
            barAnimator.start();
        } else {
            topBar.post(new ReaderDelayedAction(this, durationMills, 0));
        }
    }

    /**
     * The top bar moves up by its height and the bottom bar down by its height, both together over
     * durationMills. Unlike show, this path has no early return.
     */
    public final void hideToolBars(long durationMills) {
        boolean initialized = topBar.getMeasuredWidth() > 0 && bottomBar.getMeasuredHeight() > 0;
        if (initialized) {
            toolBarsShown = false;
            if (barAnimator != null && barAnimator.isRunning()) {
                barAnimator.cancel();
            }
            barAnimator = new AnimatorSet();
            ObjectAnimator topAnim = ObjectAnimator.ofFloat(topBar, View.TRANSLATION_Y, topBar.getTranslationY(), -topBar.getMeasuredHeight());
            ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(bottomBar, View.TRANSLATION_Y, bottomBar.getTranslationY(), bottomBar.getMeasuredHeight());
            barAnimator.playTogether(topAnim, bottomAnim);
            barAnimator.setDuration(durationMills);
            barAnimator.start();
        } else {
            topBar.post(new ReaderDelayedAction(this, durationMills, 2));
        }
    }

    @Override
    public void onChapterClick(BookChapter content) {
        // The chapter index is used directly as the zero-based page index.
        readerView.setDisplayedViewIndex(content.index);
    }

    @Override
    public LiveData<List<BookChapter>> getChaptersLiveData() {
        // Builds the chapter list from the core's outline; a null core or a null outline yields an
        // empty list.
        return new AsyncLiveData<List<BookChapter>>() {

            @Override
            public List<BookChapter> compute() {
                List<BookChapter> contents = new ArrayList<>();
                if (core != null) {
                    OutlineItem[] outlines =  core.getOutline();
                    if (outlines != null) {
                        for (OutlineItem item : outlines) {
                            int pageNumber = item.page;
                            int ordinal = pageNumber;
                            // The outline page is passed twice, as a number and as its text, along
                            // with the item title; for example, page 7 titled "Intro" becomes (7,
                            // "7", "Intro").
                            contents.add(new PDFBookChapter(ordinal, String.valueOf(ordinal), item.title));
                        }
                    }
                }
                return contents;
            }
        };
    }
}
