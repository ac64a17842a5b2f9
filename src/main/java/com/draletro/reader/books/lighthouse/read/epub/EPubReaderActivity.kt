/*
 * Runs the EPUB reading screen, which is opened through a router path that supplies a file id.
 * onCreate validates that id, puts the window into immersive fullscreen and inflates the layout,
 * then hands further setup to a book observer. At runtime the activity owns the top, bottom and
 * navigation bars and their slide animations, and it forwards chapter and outline picks to the
 * pager held by readerPresenter. It also turns volume keys into simulated taps and saves the
 * reading position in onStop. onDestroy tears down the presenter's page views, pager, chapter
 * loader and caches in a fixed order.
 */
package com.draletro.reader.books.lighthouse.read.epub

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.activity.ReaderSettings
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.google.android.gms.ads.AdView
import com.draletro.reader.books.R
import com.draletro.reader.basic.ads.InterstitialAdController
import com.draletro.reader.basic.base.BaseActivity
import com.draletro.reader.basic.constant.BookFileSource
import com.draletro.reader.basic.model.BookChapter
import com.draletro.reader.basic.model.EPubBookChapter
import com.draletro.reader.basic.offline.reward.RewardResultObserver
import com.draletro.reader.book.review.all.ReviewObserverDispatcher
import com.draletro.reader.books.lighthouse.basic.LightHouseApp
import com.draletro.reader.books.lighthouse.basic.SessionTracker
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel
import com.draletro.reader.books.lighthouse.basic.model.EldaRioBookModel
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil
import com.draletro.reader.books.lighthouse.basic.util.ScreenBrightnessUtils
import com.draletro.reader.read.common.view.NavigationBarView
import com.draletro.reader.read.common.view.ReaderBottomBarView
import com.draletro.reader.read.common.view.ReaderTopBarView
import analytics.ReadingEvents
import annotations.AnnotationStore
import app.bookcache2.ChapterCache
import app.reader.contents.PdfOutlineFragment
import epub.EPubBook
import app.executor.ExecutorHolder
import app.epub.view.ShadowView
import paging.ParagraphCache
import app.preferences.ThemeManager
import app.book.Book
import app.book.Bookmark2
import app.eldario.EldaRioDialog
import app.repository.AsyncLiveData
import app.repository.BookRepository
import app.repository.RemoteConfigManager2
import app.repository.ShelfManager
import router.Router
import components.AppComponents
import app.task.DispatchTask
import viewsize.DefaultViewSize
import java.text.DecimalFormat

/**
 * Besides the reader screen itself, the activity serves as the outline host and annotation store,
 * so the outline fragment calls back into it for chapter lists, clicks and bar toggling.
 */
@Route(path = "/readepub/activity")
class EPubReaderActivity : BaseActivity(), PdfOutlineFragment.OutlineHost, AnnotationStore {

    /**
     * Filled by Router.inject in onCreate from the "fileId" extra. onCreate finishes the activity
     * when it is null or empty, so later code relies on it with !!.
     */
    @Autowired(name = "fileId")
    @JvmField
    var bookFileId: String? = null

    @Autowired(name = "from")
    @JvmField
    var sourceFrom: String? = null

    @JvmField var bookFile: Book? = null

    @JvmField var bookmark: Bookmark2? = null

    @JvmField var readerPresenter: EPubReaderController? = null

    lateinit var rootView: ConstraintLayout

    var adView: AdView? = null

    @JvmField var bottomBar: ReaderBottomBarView? = null

    @JvmField var topBar: ReaderTopBarView? = null

    @JvmField var navigationBar: NavigationBarView? = null

    /**
     * Holds the last top and bottom bar animation so that a new show or hide can cancel it while
     * it is still running.
     */
    var barAnimatorSet: AnimatorSet? = null

    /**
     * Holds the last navigation bar animation, kept for the same reason as barAnimatorSet.
     */
    var navAnimator: Animator? = null

    /**
     * Gate for toggleBars: while false, taps that would toggle the bars do nothing.
     */
    var barsEnabled = false

    var topBarVisible = false

    /**
     * Set to true by showNavigationBar and to false by hideNavigationBar, so toggleBars reads true
     * as "navigation bar on screen".
     */
    var navBarHidden = false

    /**
     * onBackPressed offers the recommendation dialog only when less than 6000 ms of
     * elapsedRealtime have passed since this value.
     */
    @JvmField var lastBackTime: Long = 0

    @JvmField
    var recommendBook: EldaRioBookModel? = null

    var pendingState = 0

    /**
     * Formats percentages with at most one decimal: 35.0 becomes "35" and 12.34 becomes "12.3".
     */
    @JvmField
    val numberFormat = DecimalFormat("#.#")

    /**
     * Replaced in onCreate by the "router_source" extra, and stays "shelf" when that extra is
     * absent.
     */
    @JvmField var routerSource: String? = "shelf"

    /**
     * Created on first access with the current bookFileId, so it must not be touched before
     * Router.inject has run in onCreate.
     */
    val bookRecordData by lazy {
        BookRepository.getInstance().observeBookRecord(bookFileId)
    }

    /**
     * This is the Lazy object itself rather than a delegate, so callers read .value and the
     * controller is built on that first read.
     */
    val pageAdController = lazy {
        InterstitialAdController(this)
    }

    /**
     * True only for books whose source is OWN while the remote interstitial config is above zero.
     * A null bookFile gives a null source and so returns false.
     */
    fun hasOwnBookBalance(): Boolean {
        val fileFrom = bookFile?.source
        if (BookFileSource.OWN == fileFrom) {
            return RemoteConfigManager2.INSTANCE.interstitialAdConfig > 0
        }
        return false
    }

    /**
     * Repaints the root background for the chosen mode and then asks each bar and the presenter to
     * restyle themselves. Null bars are skipped.
     */
    fun applyNightMode(isNight: Boolean) {
        rootView.setBackgroundResource(if (isNight) R.color.color_272729 else R.color.color_ffffff)
        topBar?.applyTheme()
        bottomBar?.updateTheme()
        navigationBar?.applyTheme()
        readerPresenter?.updateNightModeView()
    }

    fun queryBookmarksForPage() {
        // Nothing is done without page info from the presenter. Results arrive through
        // RewardResultObserver, which is given the same page triple.
        val pageInfo = readerPresenter?.getPageInfo() ?: return
        bookmark = null
        // bookmark is cleared before the new range query for the current page. The three page
        // values are passed as Longs in triple order.
        ShelfManager.observeBookmarksInRange(
            bookFileId!!,
            pageInfo.first.toLong(),
            pageInfo.second.toLong(),
            pageInfo.third.toLong()
        ).observe(this, RewardResultObserver(this, pageInfo))
    }

    /**
     * After a page turn: the navigation bar shows the reading progress, and the bookmark of the new
     * page is looked up again.
     */
    fun refreshTaskBook() {
        // Returns early when there is no presenter. progress.second is a fraction: 0.357 gives a
        // bar value of 35 and the text "35.7". Missing values in the pair progress.first are shown
        // as 0.
        val progress = readerPresenter?.getReadProgress() ?: return
        val percent = progress.second ?: 0f
        navigationBar?.updateProgress(
            (percent * 100).toInt(),
            getString(R.string.read_progress_format, numberFormat.format(percent * 100.0), progress.first?.first ?: 0, progress.first?.second ?: 0)
        )
        queryBookmarksForPage()
    }

    fun showTopAndBottomBars(animDuration: Long) {
        // Until layout has measured both bars their heights are unknown. The work is then posted
        // on the top bar as an ActivityTaskRunnable that carries the duration and code 1, and no
        // state changes now.
        if (topBar!!.measuredWidth <= 0 || bottomBar!!.measuredHeight <= 0) {
            topBar?.post(ActivityTaskRunnable(this, animDuration, 1))
            return
        }
        topBarVisible = true
        barAnimatorSet?.let { previous ->
            if (previous.isRunning) {
                previous.cancel()
            }
        }
        barAnimatorSet = AnimatorSet().also { animatorSet ->
            val translateTop = ObjectAnimator.ofFloat(topBar, View.TRANSLATION_Y, topBar!!.translationY, 0f)
            val translateBottom = ObjectAnimator.ofFloat(bottomBar, View.TRANSLATION_Y, bottomBar!!.translationY, 0f)
            animatorSet.playTogether(translateTop, translateBottom)
            animatorSet.duration = animDuration
            animatorSet.start()
        }
    }

    fun hideTopAndBottomBars(animDuration: Long) {
        // The same deferral as in showTopAndBottomBars, with code 0.
        if (topBar!!.measuredWidth <= 0 || bottomBar!!.measuredHeight <= 0) {
            topBar?.post(ActivityTaskRunnable(this, animDuration, 0))
            return
        }
        topBarVisible = false
        barAnimatorSet?.let { previous ->
            if (previous.isRunning) {
                previous.cancel()
            }
        }
        barAnimatorSet = AnimatorSet().also { animatorSet ->
            val translateTop = ObjectAnimator.ofFloat(topBar, View.TRANSLATION_Y, topBar!!.translationY, (-topBar!!.measuredHeight).toFloat())
            val translateBottom = ObjectAnimator.ofFloat(bottomBar, View.TRANSLATION_Y, bottomBar!!.translationY, bottomBar!!.measuredHeight.toFloat())
            animatorSet.playTogether(translateTop, translateBottom)
            animatorSet.duration = animDuration
            animatorSet.start()
        }
    }

    fun showNavigationBar() {
        // If the navigation bar is not measured yet, a DispatchTask is posted on it and nothing
        // else happens.
        if (navigationBar!!.measuredWidth <= 0 || navigationBar!!.measuredHeight <= 0) {
            navigationBar?.post(DispatchTask(this))
            return
        }
        // The top and bottom bars are hidden first, so the navigation bar never shares the screen
        // with them. Its own animation always lasts 300 ms.
        hideTopAndBottomBars(300L)
        navBarHidden = true
        navAnimator?.let { animator ->
            if (animator.isRunning) {
                animator.cancel()
            }
        }
        navAnimator = ObjectAnimator.ofFloat(navigationBar, View.TRANSLATION_Y, navigationBar!!.translationY, 0f).also { animator ->
            animator.duration = 300L
            animator.start()
        }
    }

    fun hideNavigationBar(animDuration: Long) {
        // The same deferral as the other bar methods, with code 2.
        if (navigationBar!!.measuredWidth <= 0 || navigationBar!!.measuredHeight <= 0) {
            navigationBar?.post(ActivityTaskRunnable(this, animDuration, 2))
            return
        }
        navBarHidden = false
        navAnimator?.let { previous ->
            if (previous.isRunning) {
                previous.cancel()
            }
        }
        // Slides the bar down by its measured height, which puts it just below its laid-out
        // position.
        navAnimator = ObjectAnimator.ofFloat(navigationBar, View.TRANSLATION_Y, navigationBar!!.translationY, navigationBar!!.measuredHeight.toFloat()).also { animator ->
            animator.duration = animDuration
            animator.start()
        }
    }

    override fun toggleBars() {
        if (barsEnabled) {
            // If any bar is on screen, all of them are hidden. Otherwise only the top and bottom
            // bars come back, and the navigation bar stays hidden.
            val isBarsVisible = topBarVisible || navBarHidden
            if (isBarsVisible) {
                hideTopAndBottomBars(300L)
                hideNavigationBar(300L)
            } else {
                showTopAndBottomBars(300L)
            }
        }
    }

    override fun onOutlineItemSelected(bookmark: Bookmark2) {
        // The bookmark's Long positions are cut down to Int as the chapter index and the
        // in-chapter position.
        readerPresenter?.pager?.jumpToChapter(bookmark.position.toInt(), bookmark.position2.toInt())
    }

    override fun getChaptersLiveData(): LiveData<List<BookChapter>> {
        // Builds an empty list when there is no pager or no loaded book. Each entry's id is its
        // index in chapterList as a string, which onChapterClick parses back into an index.
        return object : AsyncLiveData<List<BookChapter>>() {
            override fun compute(): List<BookChapter> {
                val result = mutableListOf<BookChapter>()
                val pager = readerPresenter?.pager
                val chapters = pager?.chapters?.chapter?.let { (it as EPubBook).chapterList }
                if (chapters != null) {
                    chapters.forEachIndexed { index, item ->
                        EPubBookChapter(
                            item.htmlIndex,
                            index.toString(),
                            item.chapterName
                        ).apply {
                            this.level = item.chapterLevel
                        }.let {
                            result.add(it)
                        }
                    }
                }
                return result
            }
        }
    }

    override fun onChapterClick(chapter: BookChapter) {
        val pager = readerPresenter?.pager ?: return
        val id = chapter.id ?: return
        // A non-numeric id ends the click silently.
        val position = try {
            id.toInt()
        } catch (e: Throwable) {
            return
        }
        val book = pager.chapters.chapter
        val chapters = if (book == null) null else (book as EPubBook).chapterList
        // Rejects indexes outside the list: with 5 chapters, ids "5" and "-1" both return.
        if (chapters == null || position < 0 || position > chapters.size - 1) {
            return
        }
        val item = chapters[position]
        val paragraphIndex = item.curParagraphIndex
        val htmlIndex = item.htmlIndex
        // chapterChanged must be computed before chapterIndex is overwritten on the next lines,
        // because it compares the old index with the new one.
        pager.chapterChanged = htmlIndex != pager.chapterIndex
        pager.reverse = false
        pager.pendingNav = false
        pager.chapterIndex = htmlIndex
        pager.pageIndex = 0
        pager.pendingPageOffset = 0
        pager.pendingOffset = paragraphIndex
        // The remaining steps run only when loadChapter reports success. A paragraph index above
        // zero seeks to that offset, and zero or less opens the chapter's first page.
        if (pager.chapters.loadChapter(htmlIndex, false)) {
            if (paragraphIndex > 0) {
                pager.seekToOffset(paragraphIndex)
            } else {
                pager.updateCurrentPage()
            }
            pager.updateFlags()
            (pager.listener as? EPubReaderController)?.notifyPageChanged(pager.chapterChanged)
            // Neighbouring chapters are preloaded around the new index after the listener has been
            // told about the page change.
            pager.chapters.preloadAround(pager.chapterIndex)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1 with RESULT_OK and data is handled here. Every other combination,
        // including code 1 with a cancel, goes to super.
        if (1 == requestCode && RESULT_OK == resultCode && data != null) {
            // The returned review is copied into the presenter's userReview and saved. Nothing is
            // saved when either the extra or userReview is null.
            data.getParcelableExtra<BookReviewModel>("book_review")?.let { bookReview ->
                readerPresenter?.userReview?.let { item ->
                    item.commented = true
                    item.comment = bookReview.content
                    item.score = bookReview.score
                    BookRepository.getInstance().saveReviewAsync(item)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // Instance state is not saved.
    }

    override fun onBackPressed() {
        // The dialog is offered only when the outline is closed, the activity is not finishing,
        // the last back press was under 6 s ago and a non-empty recommendation exists. In that
        // case the back press is consumed.
        val canComment = !PdfOutlineFragment.isShowing && !isFinishing &&
                SystemClock.elapsedRealtime() - lastBackTime < 6000L
        if (canComment) {
            recommendBook?.let { model ->
                if (!model.isEmpty()) {
                    EldaRioDialog().also { dialog ->
                        dialog.listener = BookClickListener(model, this)
                        dialog.show(supportFragmentManager, "read_recommend")
                        bookFile?.let { book ->
                            ReadingEvents.logRecoReading(book, model.blockId, model.blockTitle)
                        }
                    }
                    return
                }
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        routerSource = intent.getStringExtra("router_source") ?: "shelf"

        // Any exception thrown during injection counts as an invalid start, the same as a missing
        // or empty file id.
        val valid = runCatching {
            Router.getInstance().inject(this)
            !bookFileId.isNullOrEmpty()
        }.getOrDefault(false)

        if (!valid) {
            ToastUtils.showShort(R.string.failed_to_open)
            finish()
            return
        }

        window?.run {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            decorView.systemUiVisibility =
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
                })
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = Color.TRANSPARENT

            // A custom brightness is applied only when the user has not chosen system brightness.
            if (!ThemeManager.isSystemBrightness()) {
                ScreenBrightnessUtils.setBrightness(this, ThemeManager.getBrightness())
            }
        }

        rootView = LayoutInflater.from(this)
            .inflate(R.layout.activity_epub_reader, null, false) as ConstraintLayout
        setContentView(rootView)

        // The rest of the setup continues when this book observer fires. The empty-string fallback
        // is never reached, because the id was checked above.
        ShelfManager.INSTANCE.observeBook(bookFileId ?: "").observe(this, ReviewObserverDispatcher(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        adView?.destroy()

        // Removes only the main-handler callbacks and messages posted with the token "guide".
        ExecutorHolder.mainHandler.removeCallbacksAndMessages("guide")
        SessionTracker.getInstance().clearSession()
        val presenter = readerPresenter
        if (presenter != null) {
            // Pending presenter messages are removed and its listeners detached before the page
            // views are recycled, so no callback reaches a released view.
            presenter.handler.removeCallbacksAndMessages(null)
            presenter.listener = null
            val pageView = presenter.pageView
            if (pageView != null) {
                pageView.pageFlipListener = null
                val content = pageView.shadowView
                if (content is ShadowView) {
                    content.gradientDrawable?.callback = null
                }
                val currentLayer = pageView.currentPage
                if (currentLayer != null) {
                    currentLayer.mainHandler?.removeCallbacksAndMessages(null)
                    currentLayer.pageView?.recycle()
                }
                val nextLayer = pageView.adjacentPage
                if (nextLayer != null) {
                    nextLayer.mainHandler?.removeCallbacksAndMessages(null)
                    nextLayer.pageView?.recycle()
                }
            }
            val pager = presenter.pager
            if (pager != null) {
                // Marking the pager closed and the chapter loader destroyed comes before the
                // loader's executor and handler are stopped.
                pager.closed.compareAndSet(false, true)
                pager.listener = null
                pager.cachedChapter = null
                val chapters = pager.chapters
                chapters.destroyed.compareAndSet(false, true)
                ParagraphCache.clear()
                chapters.chapter = null
                chapters.listener = null
                // shutdownNow interrupts running chapter tasks and drops queued ones. The looper
                // of chapters.handler is then quit once its pending messages have been removed.
                chapters.executor.shutdownNow()
                chapters.handler.removeCallbacksAndMessages(null)
                chapters.handler.looper.quit()
                ChapterCache.getInstance()
                ChapterCache.chapterMap?.trimToSize(-1)
                pager.pendingPageOffset = 0
                pager.pendingOffset = 0
            }
            // The shared view-size info is reset only when a presenter existed.
            AppComponents.getInstance().viewSizeInfo = DefaultViewSize()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Volume keys turn pages by feeding a simulated tap to the page view.
        if (KeyEvent.KEYCODE_VOLUME_UP == keyCode && ReaderSettings.volumeKeysTurnPages()) {
            // Volume up taps the left edge (x = 0) at half height. With a viewHeight of 1920 the
            // tap lands at y = 960.
            val presenter = readerPresenter
            val pageView = presenter?.pageView
            if (presenter != null && pageView != null) {
                val downEvent = MotionEvent.obtain(
                    SystemClock.elapsedRealtime(), SystemClock.elapsedRealtime(),
                    MotionEvent.ACTION_DOWN, 0.0f, presenter.viewHeight / 2.0f, 0
                )
                pageView.onTouchEvent(downEvent)
                downEvent.recycle()
                val upEvent = MotionEvent.obtain(
                    SystemClock.elapsedRealtime(), SystemClock.elapsedRealtime(),
                    MotionEvent.ACTION_UP, 0.0f, presenter.viewHeight / 2.0f, 0
                )
                pageView.onTouchEvent(upEvent)
                upEvent.recycle()
            }
            // The key is consumed even when there is no page view, so the volume does not change
            // while page turning by keys is on.
            return true
        }
        // Volume down taps the right edge (x = viewWidth) at the same height.
        if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode && ReaderSettings.volumeKeysTurnPages()) {
            val presenter = readerPresenter
            val pageView = presenter?.pageView
            if (presenter != null && pageView != null) {
                val downEvent = MotionEvent.obtain(
                    SystemClock.elapsedRealtime(), SystemClock.elapsedRealtime(),
                    MotionEvent.ACTION_DOWN, presenter.viewWidth.toFloat(), presenter.viewHeight / 2.0f, 0
                )
                pageView.onTouchEvent(downEvent)
                downEvent.recycle()
                val upEvent = MotionEvent.obtain(
                    SystemClock.elapsedRealtime(), SystemClock.elapsedRealtime(),
                    MotionEvent.ACTION_UP, presenter.viewWidth.toFloat(), presenter.viewHeight / 2.0f, 0
                )
                pageView.onTouchEvent(upEvent)
                upEvent.recycle()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onStop() {
        super.onStop()
        val reader = readerPresenter ?: return
        // The position is saved only when the presenter reports it is paused.
        if (!reader.paused) {
            return
        }
        val pager = reader.pager
        val record = reader.readRecord
        if (pager != null && record != null) {
            val chapterIndex = pager.chapterIndex
            val pageIdx = pager.currentPage?.startOffset ?: 0
            // position stores the chapter index, the value that onOutlineItemSelected later reads
            // back as the chapter to jump to.
            record.position = chapterIndex.toLong()
            // position2 holds the current page's start offset, and falls back to 0 when there is
            // no current page.
            record.position2 = pageIdx.toLong()
            val totalChapters = pager.chapters.pageCount
            val pagePerChapter = pager.pageCount
            // With 10 chapters, 4 pages in the current chapter, pageIndex 1 and chapterIndex 3,
            // progress is 2/40 + 3/10 = 0.35. If either count is zero, readPercent keeps its
            // previous value.
            if (pagePerChapter > 0 && totalChapters > 0) {
                record.readPercent =
                    (pager.pageIndex + 1) * 1.0f / (pagePerChapter * totalChapters) +
                    pager.chapterIndex * 1.0f / totalChapters
            }
            // progress is given the wall-clock time of this save rather than a fraction.
            record.progress = System.currentTimeMillis()
            ShelfManager.INSTANCE.saveBookItemAsync(record)
        }
    }

    companion object {

        const val DEFAULT_VALUE = 0

        /**
         * Watches the user's review of the current book. Imported files, a missing or empty
         * fileId, or having no network leave query null, and nothing is observed.
         */
        @JvmStatic
        fun loadBookRecord(activity: EPubReaderActivity) {
            val currentBook = activity.readerPresenter ?: return
            var query: LiveData<UserReviewItem>? = null

            val fileFrom = currentBook.readRecord?.source
            if (fileFrom != BookFileSource.IMPORT) {
                val fileId = currentBook.readRecord?.fileId
                if (!fileId.isNullOrEmpty() && NetworkUtil.isAnyNetworkConnected(LightHouseApp.instance)) {
                    query = BookRepository.getInstance().observeUserReview(null, fileId)
                }
            }
            query?.observe(activity, EPubReviewObserver.INSTANCE)
        }

    }

}
