/*
 * Holds the state of one reading session: the book ids and source from the launching Intent, the
 * book detail, the chapter list, the current chapter and page, and two progress records. It
 * exposes that state as LiveData for the screen. readIntent fills the ids first. updateBookDetail,
 * the chapterItems setter, loadChapter and selectChapter then push data into LiveData.
 * updateReadProgress turns each shown page into a percent and a character offset and writes them
 * to both the reading history and the shelf entry. Ad switches are recomputed from remote config
 * on every read, and the report methods tag each analytics event with bookId, reportSource and
 * analyticsParams.
 */
package com.draletro.reader.read.txt

import android.content.Intent
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.signals.SharedState
import analytics.AnalyticsEvent
import analytics.AppsFlyerEvent
import com.draletro.reader.basic.model.BookDetailModel
import com.draletro.reader.basic.model.RewardAdConfig
import com.draletro.reader.basic.offline.reward.RewardResultObserver
import com.draletro.reader.basic.offline.reward.RewardStateObserver
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams
import com.draletro.reader.books.lighthouse.basic.model.EldaRioBookModel
import com.draletro.reader.books.lighthouse.search.ViewModelCallback
import com.draletro.reader.read.txt.loader.PageType
import app.readhistory.BookRecord
import app.readhistory.Bookmark2
import app.readhistory.ChapterEntry
import app.readhistory.ReadHistoryEntry
import app.readhistory.ReadHistoryItem
import app.executor.ExecutorHolder
import app.reader.page.AdPage
import app.reader.page.ContentPage
import app.reader.chapter.PageConfig
import app.reader.chapter.TxtLine
import app.reader.chapter.TxtPage
import app.preferences.AdRewardTimes
import app.preferences.DeviceIdentity
import app.repository.BookRepository
import app.repository.RemoteConfigManager2.INSTANCE as RemoteConfigManager
import app.repository.ShelfManager
import app.scheduler.DispatchTask
import java.util.concurrent.ThreadPoolExecutor

class ReaderViewModel : ViewModel() {
    /**
     * Read once when the ViewModel is created, so isOffline does not follow later remote config
     * changes; any nonzero value counts as offline.
     */
    private val offlineReading = RemoteConfigManager.withUserConfigSync { it.offlineReading }
    val isOffline: Boolean = offlineReading != 0
    @JvmField
    var loadingRecommend = false
    @JvmField
    var recommendBook: EldaRioBookModel? = null
    @JvmField
    var recommendShown = false
    @JvmField
    var action: String = ""
    @JvmField
    var bookId: String = ""
    @JvmField
    var fileId: String = ""
    @JvmField
    var bookSource: Int = 0
    @JvmField
    var routerSource: String = "shelf"

    /**
     * Recomputed from remote config on each read. It is true only when adBookSource admits this
     * book's source and interstitialAdConfig is positive: adBookSource 1 admits bookSource 1, 2
     * admits bookSource 3, and 3 admits both. For example, adBookSource 3, bookSource 1 and a
     * config of 2 gives true, while bookSource 0 gives false in every case.
     */
    val isFeedAdConfigEnabled: Boolean
        get() {
            val maxNativeCount: Int = RemoteConfigManager.interstitialAdConfig
            val adBookSource: Int = RemoteConfigManager.adBookSource
            return if ((adBookSource == 1 || adBookSource == 3) && this.bookSource == 1) {
                maxNativeCount > 0
            } else {
                ((adBookSource == 2 || adBookSource == 3) && this.bookSource == 3) && maxNativeCount > 0
            }
        }

    /**
     * Applies the same source rule as isFeedAdConfigEnabled, but is gated by nativeFrequency being
     * positive.
     */
    val isVideoAdEnabled: Boolean
        get() {
            val native2: Int = RemoteConfigManager.nativeFrequency
            val adBookSource: Int = RemoteConfigManager.adBookSource
            return if ((adBookSource == 1 || adBookSource == 3) && this.bookSource == 1) {
                native2 > 0
            } else {
                ((adBookSource == 2 || adBookSource == 3) && this.bookSource == 3) && native2 > 0
            }
        }


    @JvmField
    var bookDetail: BookDetailModel? = null
    /**
     * bookDetail is the plain field and this is its observable copy; updateBookDetail and
     * readIntent write both together.
     */
    val bookDetailData: MutableLiveData<BookDetailModel?> = MutableLiveData()
    val bookDetailLiveData: LiveData<BookDetailModel?> =
        bookDetailData


    @JvmField
    var pendingChapter: ChapterEntry? = null
    @JvmField
    var currentChapter: ChapterEntry? = null
    @JvmField
    var pendingItem: ChapterEntry? = null

    /**
     * Assigning a list also stamps its size onto readRecord.rank when a shelf record is loaded,
     * then posts the list with setValue, so assignment has to happen on the main thread.
     */
    var chapterItems: List<ChapterEntry?> = emptyList()
        set(value) {
            field = value
            val readRecord: ReadHistoryEntry? = this.readRecord
            if (readRecord != null) {
                readRecord.rank = value.size
            }

            this.chapterListData.setValue(value)
        }


    val chapterListData: MutableLiveData<List<ChapterEntry?>?> =
        MutableLiveData<List<ChapterEntry?>?>()
    val chapterListLiveData: LiveData<List<ChapterEntry?>?> =
        chapterListData

    val chapterData: MutableLiveData<ChapterEntry?> = MutableLiveData()
    val chapterLiveData: LiveData<ChapterEntry?> =
        chapterData


    val currentChapterData: MutableLiveData<ChapterEntry?> = MutableLiveData()
    val currentChapterLiveData: LiveData<ChapterEntry?> =
        currentChapterData
    /**
     * Built on first access with the bookId of that moment; a later change of bookId in readIntent
     * does not re-point this LiveData.
     */
    val bookRecordData: LiveData<BookRecord> by lazy {
        BookRepository.getInstance().observeBookRecord(this.bookId)
    }


    @JvmField
    var pageType: PageType = PageType.NONE

    @JvmField
    var readingRecord: ReadHistoryItem? = null
    @JvmField
    var readRecord: ReadHistoryEntry? = null

    /**
     * Prefers the shelf record's fileName, falls back to the book detail's sourceName, and gives
     * null when neither is available.
     */
    val sourceName: String?
        get() {
            val record = readRecord
            if (record != null) {
                val sourceName = record.fileName
                if (sourceName != null) {
                    return sourceName
                }
            }
            val detail = bookDetail

            return detail?.sourceName
        }

    /**
     * Resolves the same way as sourceName; most report methods send it as the event's page type.
     */
    val reportSource: String?
        get() {
            val record = readRecord
            if (record != null) {
                val fileName = record.fileName
                if (fileName != null) {
                    return fileName
                }
            }
            return bookDetail?.sourceName
        }
    @JvmField
    var adEnabled: Boolean = false
    /**
     * Applies the same source rule as the other ad switches, gated by the user config's
     * bannerAdConfig. Both reward checks below return false while this is off.
     */
    val isBannerAdEnabled: Boolean
        get() {
            val bannerRatio: Int = RemoteConfigManager.withUserConfigSync { it.bannerAdConfig }
            val adBookSource: Int = RemoteConfigManager.adBookSource
            return if ((adBookSource == 1 || adBookSource == 3) && this.bookSource == 1) {
                bannerRatio > 0
            } else {
                ((adBookSource == 2 || adBookSource == 3) && this.bookSource == 3) && bannerRatio > 0
            }
        }

    val rewardAdConfig: RewardAdConfig
        get() = RemoteConfigManager.withUserConfigSync { it.rewardAdConfig }

    /**
     * Compares against the estimated server time rather than the device clock; a due time equal to
     * the current estimate still counts as not expired.
     */
    val isRewardExpired: Boolean
        get() {
            if (!isBannerAdEnabled) return false
            return AdRewardTimes.noAdDueTime < AdRewardTimes.estimateServerTime()
        }

    /**
     * Differs from isRewardExpired only in also requiring rewardAdConfig.n to equal 1; a due time
     * equal to the estimate likewise gives false.
     */
    val shouldShowRewardAd: Boolean
        get() {
            if (!isBannerAdEnabled) return false
            if (AdRewardTimes.noAdDueTime >= AdRewardTimes.estimateServerTime()) return false
            return rewardAdConfig.n == 1
        }

    val maxAdCount: Int
        get() = rewardAdConfig.m

    /**
     * Each read builds a fresh ReadHistoryEntry and a fresh LiveData, so observers should keep the
     * returned object rather than read the property again. Without bookDetail it gives a LiveData
     * holding null. Position fields are filled only when both currentChapter and readProgress are
     * set, and the shelf lookup result is mapped through ViewModelCallback.
     */
    val readRecordLiveData: LiveData<ReadHistoryEntry?>
        get() {
            val currentBook = bookDetail
            if (currentBook == null) return MutableLiveData<ReadHistoryEntry?>(null)
            val build = ReadHistoryEntry(currentBook, analyticsParams)
            currentChapter?.let { chapter ->
                readProgress?.let {
                    val calculateProgress = calculateProgress(chapter, it)
                    build.chapterId = chapter.chapterId
                    build.chapterIndex = chapter.chapterIndex
                    build.charOffset = calculateProgress.second
                    build.readPercent = calculateProgress.first
                    build.readTime = System.currentTimeMillis()
                }
            }
            val storeLiveData =
                ShelfManager.INSTANCE.observeShelfItemWithStatus(build, "reading")
            return Transformations.map(
                storeLiveData,
                ViewModelCallback(this) as androidx.arch.core.util.Function<ReadHistoryEntry, ReadHistoryEntry?>
            )
        }


    /**
     * Holds the last page passed to updateReadProgress; comparing against it lets a repeated
     * report of the same page skip the save.
     */
    @JvmField
    var readProgress: TxtPage? = null
    /**
     * Built once from the bookId, advertising id and user id present at first access; the mapping
     * returns the list unchanged.
     */
    val bookmarkData: LiveData<List<Bookmark2>> by lazy {
        val bm = ShelfManager.bookmarkDao
        val gaid = DeviceIdentity.gaid
        val uid = SharedState.getDefault().userId
        Transformations.map(
            bm.getByBookLiveData(this.bookId, gaid, uid)
        ) { bookmarks -> bookmarks }
    }
    /**
     * Taken from the monotonic elapsed-time clock at construction, so wall-clock changes do not
     * affect durations measured from it.
     */
    var startTime: Long = SystemClock.elapsedRealtime()
    @JvmField
    val progressStore = PageConfig()

    var cachedCharOffset = 0
    @JvmField
    var lastPageIndex = -1
    @JvmField
    var lastChapterIndex = -1
    /** Pages counted as newly read, for the ad triggers. */
    @JvmField
    var lastReadIndex = 0
    /**
     * Starts at LOADING; setAdLoadStatus replaces the value.
     */
    @JvmField var adLoadStatus: MutableLiveData<RemoveAdDialogFragment.AdLoadResultStatus> =
        MutableLiveData<RemoveAdDialogFragment.AdLoadResultStatus>(RemoveAdDialogFragment.AdLoadResultStatus.LOADING)
    @JvmField var rewardLoaded = MutableLiveData(false)
    /**
     * Merges rewardLoaded and adLoadStatus, handing each change of either source to its own
     * observer, which receives this mediator and the ViewModel. As with any MediatorLiveData, the
     * sources are only watched while rewardResult itself has an active observer.
     */
    val rewardResult = MediatorLiveData<Pair<Boolean?, RemoveAdDialogFragment.AdLoadResultStatus?>>().apply {
        addSource(rewardLoaded, RewardResultObserver(this, this@ReaderViewModel))
        addSource(adLoadStatus, RewardStateObserver(this, this@ReaderViewModel))
    }
    /**
     * Guards reportOffline so that the offline event goes out at most once per ViewModel.
     */
    private var offlineReported = false
    @JvmField
    var analyticsParams: AnalyticsParams? = null

    /**
     * Returns a new entry on each call, with rank set to the current chapter count and no position
     * fields filled, or null before a detail has been supplied.
     */
    fun getReaderRecordInfo(): ReadHistoryEntry? {
        val currentBook = this.bookDetail
        if (currentBook != null) {
            val analyticsParams = this.analyticsParams
            val readHistory = ReadHistoryEntry(currentBook, analyticsParams)
            readHistory.rank = this.chapterItems.size
            return readHistory
        }

        return null
    }

    /**
     * An online-read conversion is identified by fileId; every other action is identified by
     * bookId.
     */
    val isReadIdEmpty: Boolean
        get() {
            if (this.action == "covert_to_online_read") {
                return this.fileId.isEmpty()
            } else {
                return this.bookId.isEmpty()
            }


        }


    /**
     * bookSource is only taken from the detail while it is still 0, so a nonzero value read from
     * the Intent wins; a null detail leaves it at 0.
     */
    fun updateBookDetail(detail: BookDetailModel?) {
        this.bookDetail = detail
        this.bookDetailData.setValue(detail)
        if (this.bookSource == 0) {
            this.bookSource = if (detail == null) 0 else detail.bookSource
        }
    }

    /**
     * A null chapter clears the field but is not posted, so observers of currentChapterLiveData
     * keep seeing the last chapter.
     */
    fun setCurrentChapterItem(chapter: ChapterEntry?) {
        this.currentChapter = chapter
        if (chapter != null) {
            this.currentChapterData.setValue(chapter)
        }
    }

    // Moving to another chapter than the saved one restarts the saved position at its beginning.
    fun selectChapter(chapterItem: ChapterEntry) {
        // The saved chapter comes from the shelf record first, then from the reading history. Only
        // readRecord is rewritten here; readingRecord keeps its old position until
        // updateReadProgress or setCurrentPage replaces it.
        val savedChapterId = this.readRecord?.chapterId ?: this.readingRecord?.chapterId
        if (savedChapterId != chapterItem.chapterId) {
            val record = this.readRecord
            record?.chapterId = chapterItem.chapterId
            record?.chapterIndex = chapterItem.chapterIndex
            record?.charOffset = 0
        }
        this.currentChapter = chapterItem
        this.currentChapterData.setValue(chapterItem)
        // Selecting a chapter settles any pending jump, so both pending fields are cleared.
        this.pendingChapter = null
        this.pendingItem = null
    }


    /**
     * Posts the chapter first, then replaces readRecord with whatever the shelf lookup returns,
     * dropping any edits made to the previous in-memory record.
     */
    fun loadChapter(chapter: ChapterEntry?) {
        this.chapterData.setValue(chapter)
        this.readRecord = ShelfManager.INSTANCE.findShelfItem(this.bookId, true)
    }

    fun saveBookRecord(record: BookRecord) {
        BookRepository.getInstance().saveBookRecordAsync(record)
    }

    /**
     * Returns at once when there is no current chapter or the same page is reported again.
     * Otherwise the history item is updated in place, or on the first call created from
     * bookDetail. Its cover comes from readRecord, then bookDetail, then an empty string. The
     * history item takes its chapter id and index from the page, while the shelf record takes them
     * from currentChapter.
     */
    fun updateReadProgress(page: TxtPage) {
        val chapter = this.currentChapter ?: return

        if (this.readProgress != page) {
            this.readProgress = page
            val calculateProgress = this.calculateProgress(chapter, page)
            val existing = this.readingRecord
            val record: ReadHistoryItem
            if (existing != null) {
                record = existing
                record.readTime = System.currentTimeMillis()
                record.chapterId = page.pageId
                record.chapterIndex = page.chapterNo
                record.readPercent = calculateProgress.first
                record.charOffset = calculateProgress.second
            } else {
                val detail = this.bookDetail
                record = ReadHistoryItem(
                    bookId,
                    detail?.name ?: "",
                    detail?.authorName,
                    this.readRecord?.coverUrl ?: (if (detail == null) "" else detail.coverId),
                    detail?.bookSource ?: 0,
                    System.currentTimeMillis(),
                    page.pageId, page.chapterNo,
                    calculateProgress.second,
                    calculateProgress.first, DeviceIdentity.gaid, SharedState.getDefault().userId
                )
            }
            this.readingRecord = record

            // Persist the reading history off the main thread.
            val repository = BookRepository.getInstance()
            (ExecutorHolder.executor as ThreadPoolExecutor).execute(DispatchTask(repository, record))
            val shelfRecord: ReadHistoryEntry? = this.readRecord
            if (shelfRecord != null) {
                shelfRecord.chapterId = chapter.chapterId
                shelfRecord.chapterIndex = chapter.chapterIndex
                shelfRecord.charOffset = calculateProgress.second
                shelfRecord.readPercent = calculateProgress.first
                shelfRecord.readTime = System.currentTimeMillis()
                // Only a loaded shelf record is updated; without one, progress is kept in the
                // reading history alone.
                ShelfManager.INSTANCE.updateShelfItemAsync(shelfRecord)
            }
        }
    }

    // Page number -2 counts as fully read, -1 as not started.
    fun calculateProgress(
        chapter: ChapterEntry,
        page: TxtPage
    ): Pair<Float, Int> {
        // downloadStep is clamped to at least 1 below, so a step of 0 or less behaves like 1.
        val downloadStep: Int = chapter.downloadStep
        if (-2 == page.chapterNo) {
            return Pair<Float, Int>(1.0f, 0)
        } else if (-1 == page.chapterNo) {
            return Pair<Float, Int>(0.0f, 0)
        } else {
            val startIndex: Int = page.startIndex
            val endIndex: Int = page.endIndex
            val lastIndex: Int = chapter.lastIndex
            val steps: Int = Math.max(1, downloadStep)
            // Worked example: startIndex 4, endIndex 10, downloadStep 4 and lastIndex 1 give 5/40
            // + 1/4 = 0.125 + 0.25 = 0.375.
            val percent: Float =
                ((startIndex + 1) * 1.0f / (endIndex * steps) + (lastIndex * 1.0f / steps))

            // The offset comes from the page itself, or for an ad page from its attached content
            // page. Any other page type, or an ad page without content, gives 0.
            var offset: Int = 0
            if (page is ContentPage) {
                offset = page.startOffset
            } else if (page is AdPage) {
                val contentPage: ContentPage? = page.contentPage
                if (contentPage != null) {
                    offset = contentPage.startOffset
                }
            }

            return Pair<Float, Int>(percent, offset)
        }
    }

    /**
     * Joins the page's lines into at most 100 characters of preview text and returns null when
     * that text is empty, so a page without lines gets no bookmark.
     */
    fun buildBookmark(page: ContentPage): Bookmark2? {
        var content: String = ""
        val lines: List<TxtLine>? = page.lines

        if (!lines.isNullOrEmpty()) {
            val builder: StringBuilder = StringBuilder()

            val iterator: Iterator<TxtLine> = lines.iterator()
            while (iterator.hasNext()) {
                val line = iterator.next()
                builder.append(
                    line.lineContent
                )
                // Lines keep the space at a wrap; a paragraph's end gets one here.
                if (line.paragraphEnd) builder.append(' ')
                // Stops at the first line that brings the text to 100 characters. The cut below
                // trims any overshoot; for example, 130 collected characters keep the first 100.
                if (builder.length >= 100) {
                    break
                }
            }

            if (builder.length > 100) {
                content = builder.substring(0, 100)
            } else {
                content = builder.toString()
            }
        }

        var bookmark: Bookmark2? = null
        if (!content.isEmpty()) {
            // The bookmark is keyed by bookId, page id and chapter number, and holds the page's
            // start offset and chapter title beside the preview.
            bookmark =
                Bookmark2(
                    this.bookId, page.pageId, page.chapterNo,
                    page.startOffset, content, 2, page.chapterTitle
                )
        }

        return bookmark
    }

    /**
     * Sends a click event. Session, block title and block id come from analyticsParams and are
     * each null when no params were passed in the Intent.
     */
    fun reportPageUp() {
        val event = AnalyticsEvent()
        event.setEventName("f_C_reading_pageUp").setEventType("C")
            .setUiName("pageUp").setPageName("reading").setPageId(this.bookId)
            .setPageType(this.reportSource)
            .setSessionId(this.analyticsParams?.psid)
            .setBlockTitle(this.analyticsParams?.blockTitle)
            .setBlockId(this.analyticsParams?.blockId)
        event.send()
    }

    fun reportOffline() {
        // && binds tighter than ||, so this returns when both the shelf record and the detail are
        // missing, or when the event was already sent; either one of them is enough to report.
        if (this.readRecord == null && this.bookDetail == null || this.offlineReported) {
            return
        }
        this.offlineReported = true
        val event = AnalyticsEvent()
        event.setEventName("f_E_reading_offline").setEventType("E")
            .setUiName("offline").setPageName("reading").setPageId(this.bookId)
            .setPageType(this.reportSource)
            .setSessionId(this.analyticsParams?.psid)
            .setBlockTitle(this.analyticsParams?.blockTitle)
            .setBlockId(this.analyticsParams?.blockId)
        event.send()
    }

    fun reportOfflineSwitch(update: Boolean) {
        // One method covers both switch directions, which differ only in the event name.
        val eventName: String = if (update) "f_C_reading_update" else "f_C_reading_offline"
        val event = AnalyticsEvent()
        event.setEventName(eventName).setEventType("C").setUiName("offline")
            .setPageName("reading").setPageId(this.bookId).setPageType(
                this.reportSource
            ).setSessionId(this.analyticsParams?.psid)
            .setBlockTitle(this.analyticsParams?.blockTitle)
            .setBlockId(this.analyticsParams?.blockId)


        event.send()
    }

    /**
     * Unlike most reports here, the session id comes from the caller's psid rather than from
     * analyticsParams.
     */
    fun reportAdvertise(dt: String, psid: String) {
        val event = AnalyticsEvent()
        event.setEventName("f_C_reading_advertise").setEventType("C")
            .setPageName("reading")
            .setPageType(this.reportSource)
            .setPageId(this.bookId).setUiName("advertise").setDataType(dt)
            .setSessionId(psid).setBlockTitle(this.analyticsParams?.blockTitle)
            .setBlockId(this.analyticsParams?.blockId)
        event.send()
    }

    /**
     * Uses the same fields and caller-supplied session id as reportAdvertise, under its own event
     * name and type E.
     */
    fun reportEndAdvertise(dt: String, psid: String) {
        val event = AnalyticsEvent()
        event.setEventName("f_E_reading_advertise").setEventType("E")
            .setPageName("reading")
            .setPageType(this.reportSource)
            .setPageId(this.bookId).setUiName("advertise").setDataType(dt)
            .setSessionId(psid).setBlockTitle(this.analyticsParams?.blockTitle)
            .setBlockId(this.analyticsParams?.blockId)


        event.send()
    }

    fun reportReading(result: String?) {
        // Besides the analytics event, two AppsFlyer events are tracked on every call, one under
        // each name.
        AppsFlyerEvent().apply { eventName = "f_P_reading" }.track()
        AppsFlyerEvent().apply { eventName = "f_P_readingOwn" }.track()
        val event = AnalyticsEvent()
        event.setEventName("f_P_reading").setEventType("P").setPageName("reading")
            .setPageId(this.bookId).setPageType(
                this.reportSource
            ).setResult(result).setSessionId(this.analyticsParams?.psid)
            .setBlockTitle(this.analyticsParams?.blockTitle)
            .setBlockId(this.analyticsParams?.blockId)


        event.send()
    }

    /**
     * Page-view events such as this one use type P and carry no ui name.
     */
    fun reportReadingChapter() {
        val event = AnalyticsEvent()
        event.setEventName("f_P_readingChapter").setEventType("P")
            .setPageName("readingChapter").setPageId(this.bookId)
            .setPageType(this.reportSource)
            .setSessionId(this.analyticsParams?.psid)
            .setBlockTitle(this.analyticsParams?.blockTitle)
            .setBlockId(this.analyticsParams?.blockId)
        event.send()
    }


    /**
     * paramType is passed through unchanged as the event's param type.
     */
    fun reportReadingLast(paramType: String?) {
        val event = AnalyticsEvent()
        event.setEventName("f_P_readingLast").setEventType("P")
            .setPageName("readingLast").setPageId(this.bookId).setParamType(paramType)
            .setPageType(this.reportSource).setSessionId(this.analyticsParams?.psid)
            .setBlockTitle(this.analyticsParams?.blockTitle)
            .setBlockId(this.analyticsParams?.blockId)
        event.send()
    }

    fun reportVideoWatch(result: String?, reason: String?, sessionId: String?) {
        val event = AnalyticsEvent()
        // This event has no page name; the book goes out as the data id with sourceName as the
        // data type, and the session id, result and reason all come from the caller.
        event.setEventName("f_O_videoWatch").setEventType("O")
            .setDataType(this.sourceName).setDataId(this.bookId)
            .setSessionId(sessionId).setBlockTitle(this.analyticsParams?.blockTitle)
            .setBlockId(this.analyticsParams?.blockId).setResult(result).setReason(reason)

        event.send()
    }

    fun reportSynopsisMore() {
        val event = AnalyticsEvent()
        event.setEventName("f_E_readingSynopsis_more").setEventType("E")
            .setPageName("readingSynopsis").setPageType(
                this.reportSource
            ).setPageId(this.bookId).setUiName("more")
            .setSessionId(this.analyticsParams?.psid)
            .setBlockTitle(this.analyticsParams?.blockTitle)
            .setBlockId(this.analyticsParams?.blockId)


        event.send()
    }

    fun reportSetting() {
        val event = AnalyticsEvent()
        event.setEventName("f_C_reading_setting").setEventType("C")
            .setPageName("reading").setUiName("setting").setPageId(this.bookId)
            .setPageType(this.reportSource)
            .setSessionId(this.analyticsParams?.psid)
            .setBlockTitle(this.analyticsParams?.blockTitle)
            .setBlockId(this.analyticsParams?.blockId)
        event.send()
    }


    /**
     * Uses setValue, so it must run on the main thread; the change reaches rewardResult through
     * its mediator source.
     */
    fun setAdLoadStatus(status: RemoveAdDialogFragment.AdLoadResultStatus) {
        adLoadStatus.setValue(status)
    }

    /**
     * Uses setValue, so it must run on the main thread; rewardResult sees the change through its
     * mediator source.
     */
    fun setRewardLoaded(loaded: Boolean) {
        rewardLoaded.setValue(loaded)
    }


    /** Opens the chapter at a character offset (a bookmark): the saved position is moved there. */
    fun setCurrentPage(chapter: ChapterEntry, charOffset: Int) {
        // selectChapter runs first because it zeroes the offset when the chapter changes; writing
        // charOffset afterwards keeps the requested position. On readRecord, chapterIndex is left
        // as selectChapter set it.
        selectChapter(chapter)
        readRecord?.let {
            it.chapterId = chapter.chapterId
            it.charOffset = charOffset
        }
        // The reading history gets the full position here, since selectChapter never touches it.
        readingRecord?.let {
            it.chapterId = chapter.chapterId
            it.chapterIndex = chapter.chapterIndex
            it.charOffset = charOffset
        }
    }

    fun reportReadingBookmark() {
        val event = AnalyticsEvent()
        event.setEventName("f_P_readingBookmark").setEventType("P")
            .setPageName("readingBookmark").setPageId(this.bookId)
            .setPageType(this.reportSource)
            .setSessionId(this.analyticsParams?.psid)
            .setBlockTitle(this.analyticsParams?.blockTitle)
            .setBlockId(this.analyticsParams?.blockId)
        event.send()
    }

    fun readIntent(intent: Intent) {
        val previousBookId = this.bookId
        // Missing extras fall back to an empty string, 0 or "shelf"; a missing analytic_params
        // extra leaves analyticsParams null.
        this.action = intent.getStringExtra("action") ?: ""
        this.bookId = intent.getStringExtra("bookId") ?: ""
        this.bookSource = intent.getIntExtra("bookSource", 0)
        this.fileId = intent.getStringExtra("fileId") ?: ""
        this.analyticsParams = intent.getParcelableExtra("analytic_params")
        this.routerSource = intent.getStringExtra("router_source") ?: "shelf"
        // State from an earlier book is dropped only when a different, non-empty bookId had been
        // set; a first call or the same book keeps everything. Because chapterItems is reset while
        // readRecord is still set, its setter writes rank 0 onto the old record before readRecord
        // is cleared. If bookRecordData or bookmarkData were already built, they stay on the old
        // book.
        if (previousBookId.isNotEmpty() && previousBookId != this.bookId) {
            this.bookDetail = null
            this.bookDetailData.setValue(null)
            this.chapterItems = emptyList()
            this.readRecord = null
            this.readingRecord = null
            this.pendingChapter = null
            this.setCurrentChapterItem(null)
            this.pendingItem = null
            this.recommendBook = null
        }
    }

    companion object {
        /** The bookmark list is passed on as read. */
        @JvmStatic
        fun mapBookmarkData(viewModel: ReaderViewModel, bookmarks: List<Bookmark2>?): List<Bookmark2>? = bookmarks
    }
}
