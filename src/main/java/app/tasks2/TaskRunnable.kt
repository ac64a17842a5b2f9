/*
 * Runs one of twenty-four small jobs as a Runnable, chosen by a kind code that each typed
 * constructor fixes together with the object the job acts on. Each secondary constructor pairs one
 * parameter type with one code, and run() casts target back to that type, so the two must stay in
 * step. Most branches forward to a single call on the target, such as posting an event value,
 * advancing a pager or showing a view. The longer branches sync read history under the
 * repository's lock, pull metadata and a cover out of an EPUB file, and refresh the advertising id
 * before starting sync and push work.
 */
package app.tasks2

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import android.text.TextUtils
import android.util.Xml
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import loopviewpager.LoopPageController as TabTextView
import app.book.Book
import app.book.BookItemDaoImpl
import com.blankj.utilcode.util.NetworkUtils
import com.google.android.gms.ads.LoadAdError
import com.draletro.reader.basic.ads.AdvertiseFactory
import com.draletro.reader.basic.offlinepush.OfflinePushWorker
import com.draletro.reader.books.explore.ExploreFragment
import com.draletro.reader.books.explore.viewholder.AutoScrollViewHolder
import com.draletro.reader.books.explore.viewholder.HorizontalListViewHolder
import com.draletro.reader.books.explore.viewholder.RankingViewHolder
import com.draletro.reader.books.home.HomeViewModel as HomeRefresher
import com.draletro.reader.books.lighthouse.basic.LightHouseApp
import com.draletro.reader.books.lighthouse.basic.model.UploadBookInfoBean
import com.draletro.reader.books.lighthouse.basic.util.FileMd5Utils
import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity
import com.draletro.reader.books.shelf.ShelfContentView
import com.draletro.reader.books.shelf.recommend.ShelfRecommendViewHolder
import com.draletro.reader.read.txt.TXTReaderContentView
import com.draletro.reader.read.txt.loader.TXTPageStatus
import app.executor.ExecutorHolder
import app.task.DispatchRunnable
import core.TaskState
import dialog.InputDialog
import app.error.ErrorUtils
import app.sync.AppEvents
import app.readhistory.ReadHistoryEntry
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ThreadPoolExecutor
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import org.xmlpull.v1.XmlPullParser
import app.reader.chapter.ChapterLoadTask as CachedTxtLoader
import app.reader.chapter.ChapterPaginator as LocalTxtLoader
import app.reader.chapter.ChapterPreloader as OnlineTxtLoader
import app.preferences.DeviceIdentity
import app.push.OfflinePushTask
import app.push.PushRegistry
import app.repository.AsyncLiveData
import app.repository.BookRepository
import app.repository.ErrorState
import app.repository.KeyedAsyncLiveData
import app.repository.LoadingState
import app.repository.ShelfManager
import app.repository.SuccessState
import app.review2.BookReviewEvent
import app.scheduler.DispatchTask
import app.repository.SyncRunnable

/**
 * The primary constructor is private, so kind and target can only be set through the typed
 * constructors below; kind picks the branch in run() and target is cast to the type that branch
 * expects.
 */
class TaskRunnable private constructor(
    val kind: Int,
    val target: Any,
) : Runnable {

    /**
     * Each constructor fixes a distinct code. A new job needs a new constructor with an unused
     * code and a matching branch in run(), because two constructors sharing a code would send one
     * target into the wrong cast.
     */
    constructor(installations: com.google.firebase.installations.FirebaseInstallations) : this(0, installations)

    constructor(state: TaskState) : this(1, state)

    constructor(ad: LoadAdError) : this(2, ad)

    constructor(fileId: String) : this(3, fileId)

    constructor(event: BookReviewEvent) : this(4, event)

    constructor(repository: BookRepository) : this(5, repository)

    constructor(liveData: AsyncLiveData<*>) : this(6, liveData)

    constructor(book: Book) : this(7, book)

    constructor(liveData: KeyedAsyncLiveData<*>) : this(8, liveData)

    constructor(entry: ReadHistoryEntry) : this(9, entry)

    constructor(looper: TabTextView<*>) : this(10, looper)

    constructor(fragment: ExploreFragment) : this(11, fragment)

    constructor(holder: HorizontalListViewHolder) : this(12, holder)

    constructor(holder: RankingViewHolder) : this(13, holder)

    constructor(refresher: HomeRefresher) : this(14, refresher)

    constructor(app: LightHouseApp) : this(15, app)

    constructor(activity: MuPDFReaderActivity) : this(16, activity)

    constructor(dialog: InputDialog) : this(17, dialog)

    constructor(view: ShelfContentView) : this(18, view)

    constructor(holder: ShelfRecommendViewHolder) : this(19, holder)

    constructor(view: TXTReaderContentView) : this(20, view)

    constructor(loader: OnlineTxtLoader) : this(21, loader)

    constructor(loader: LocalTxtLoader) : this(22, loader)

    /**
     * Code 23 has no explicit branch in run(). It is reached through else, so any code outside 0
     * to 22 is treated as a CachedTxtLoader.
     */
    constructor(loader: CachedTxtLoader) : this(23, loader)

    /**
     * The when on kind dispatches once per call and nothing is stored between calls, so running
     * the same instance again repeats its branch on the same target.
     */
    override fun run() {
        when (kind) {
            // Asks for an installation token with forceRefresh false. The returned task is not
            // kept, so its result or failure is not observed here.
            0 -> {
                (target as com.google.firebase.installations.FirebaseInstallations).getToken(false)
            }

            // Copies the single enabled flag onto both toggles, so primary and secondary always
            // end up with the same enabled value.
            1 -> {
                val state = target as TaskState
                val toggles = state.toggles
                val enabled = state.enabled
                toggles.primary.setEnabled(enabled)
                toggles.secondary.setEnabled(enabled)
            }

            2 -> {
                AdvertiseFactory.retryLoadInterstitial(target as LoadAdError)
            }

            // Kinds 3 and 4 push the target straight into an AppEvents holder with setValue, while
            // kinds 5, 6 and 8 deliver through postValue.
            3 -> {
                AppEvents.fileIdEvent.setValue(target as String)
            }

            4 -> {
                AppEvents.userStateEvent.setValue(target as BookReviewEvent)
            }

            // Runs one read-history sync: first a push, then a pull only when the push reports
            // success. Loading, final and error states are published through
            // readHistorySyncStatus.
            5 -> {
                val repository = target as BookRepository

                // compareAndSet lets only one run enter. A run that finds loadingFlag already true
                // returns at once, without taking the lock or posting any state.
                if (repository.loadingFlag.compareAndSet(false, true)) {

                    // syncLock is held across both push and pull and released in finally. The lock
                    // and loadingFlag are therefore reset even when a step throws.
                    repository.syncLock.lock()

                    try {
                        repository.readHistorySyncStatus.postValue(LoadingState())

                        // When pushingFlag is set, waits on pushDoneCondition before pushing. The
                        // pull step below waits on pullingFlag and pullDoneCondition in the same
                        // way.
                        if (repository.pushingFlag.get()) repository.pushDoneCondition.await()

                        var syncStatus = repository.pushReadHistory()

                        // A push result that is not a SuccessState skips the pull and is posted as
                        // the final status unchanged, so observers see the push outcome without
                        // any pull attempt.
                        if (syncStatus is SuccessState<*>) {
                            if (repository.pullingFlag.get()) repository.pullDoneCondition.await()

                            syncStatus = repository.pullReadHistory()
                        }

                        repository.readHistorySyncStatus.postValue(syncStatus)

                    } catch (t: Throwable) {

                        // A failure counts as a network error if ErrorUtils classifies it that
                        // way, or if NetworkUtils.isConnected() returns false.
                        val networkError = ErrorUtils.isNetworkError(t) || !NetworkUtils.isConnected()

                        repository.readHistorySyncStatus.postValue(ErrorState(networkError, t.message, t))

                    } finally {
                        repository.syncLock.unlock()

                        // loadingFlag is cleared after the unlock, so a new run can only enter
                        // once this run has fully released the lock.
                        repository.loadingFlag.compareAndSet(true, false)
                    }
                }
            }

            6 -> {
                @Suppress("UNCHECKED_CAST")
                val liveData = target as AsyncLiveData<Any?>

                // compute runs on the calling thread and nothing here catches its exceptions, so a
                // throwing compute posts no value.
                val ret = liveData.compute()

                liveData.postValue(ret)
            }

            7 -> {
                // Reads title, author, ISBN and cover from the EPUB package file and stores them on the book
                val book = target as Book

                // localPath must name a readable zip. Any failure opening or reading it ends in
                // the outer catch, which only prints the stack trace.
                val bookFile = File(book.localPath)

                // The zip and all streams are declared outside the try so that finally can close
                // each one separately. A failing close is swallowed, so the others still get
                // closed.
                var zipFile: ZipFile? = null
                var containerInputStream: InputStream? = null
                var opfInputStream: InputStream? = null
                var coverInputStream: InputStream? = null
                var os: FileOutputStream? = null

                try {

                    zipFile = ZipFile(bookFile)

                    // Without META-INF/container.xml the branch returns early. The finally block
                    // still runs and closes the zip.
                    val containerEntry = zipFile.getEntry("META-INF/container.xml")
                    if (containerEntry == null) {
                        return
                    }
                    containerInputStream = zipFile.getInputStream(containerEntry)

                    val parser1 = Xml.newPullParser()

                    parser1.setInput(containerInputStream, "utf-8")

                    // Scans container.xml until the first rootfile tag with a non-empty full-path,
                    // for example "OEBPS/content.opf". A rootfile without that attribute leaves
                    // opfFile1 null, and the scan goes on.
                    var eventType1 = parser1.eventType
                    var opfFile1: String? = null
                    while (true) {
                        if (opfFile1 != null && !opfFile1.isEmpty()) {
                            break
                        }
                        if (eventType1 == XmlPullParser.END_DOCUMENT) {
                            break
                        }

                        when (eventType1) {

                            XmlPullParser.START_TAG -> {

                                if (parser1.name == "rootfile") {
                                    opfFile1 = parser1.getAttributeValue(null, "full-path")
                                }
                            }
                        }
                        eventType1 = parser1.next()
                    }

                    // With no package path found, the branch returns before any upload or database
                    // update.
                    if (opfFile1 == null || opfFile1.isEmpty()) {
                        return
                    }

                    // If full-path names an entry that is not in the zip, getEntry gives null and
                    // opening the stream fails into the outer catch.
                    opfInputStream = zipFile.getInputStream(zipFile.getEntry(opfFile1))

                    val parser = Xml.newPullParser()

                    parser.setInput(opfInputStream, "utf-8")

                    var eventType = parser.eventType

                    var coverUrl = ""

                    var author: String? = ""

                    var isbn = ""

                    var title = ""

                    var bookId = ""

                    // The three is-flags mark that the next TEXT event belongs to the title,
                    // creator or ISBN identifier just opened. Each flag is cleared by the first
                    // text it captures.
                    var isTitle = false

                    var isAuthor = false

                    var isISBN = false

                    // Walks the whole package file unless the early stop below fires. Later title,
                    // creator or ISBN tags overwrite earlier values.
                    while (eventType != XmlPullParser.END_DOCUMENT) {

                        when (eventType) {

                            XmlPullParser.START_TAG -> {

                                if (parser.name == "title") {
                                    isTitle = true
                                }
                                if (parser.name == "creator") {
                                    isAuthor = true
                                }
                                if (parser.name == "identifier") {
                                    // An identifier counts as an ISBN when either its id or its
                                    // scheme attribute equals "ISBN" exactly. The comparison is
                                    // case-sensitive.
                                    if ("ISBN" == parser.getAttributeValue(
                                            null, "id"
                                        ) || "ISBN" == parser
                                            .getAttributeValue(null, "scheme")
                                    ) {
                                        isISBN = true
                                    }
                                }

                                // The cover meta gives the manifest id of the cover item. It can
                                // only match items parsed after it, since each item is compared
                                // with bookId as it is read.
                                if (parser.name == "meta" && "cover" == parser
                                        .getAttributeValue(null, "name")
                                ) {
                                    bookId = parser.getAttributeValue(null, "content")
                                }

                                // A manifest item is a cover candidate when its id is one of three
                                // fixed names or equals bookId. Its href replaces coverUrl only if
                                // ShelfManager.isValidCover accepts it, so a later valid candidate
                                // overrides an earlier one.
                                if (parser.name == "item") {
                                    if ("cover" == parser.getAttributeValue(null, "id")
                                        || "cover-image" == parser.getAttributeValue(null, "id")
                                        || "cover.jpg" == parser.getAttributeValue(null, "id")
                                        || bookId == parser.getAttributeValue(null, "id")
                                    ) {
                                        val tempCoverUrl =
                                            parser.getAttributeValue(null, "href")
                                        if (ShelfManager.isValidCover(tempCoverUrl)) coverUrl =
                                            tempCoverUrl
                                    }
                                }

                                // A guide reference titled cover is a third source of the cover
                                // href and passes the same validity check.
                                if (parser.name == "reference" && "cover" == parser
                                        .getAttributeValue(null, "title")
                                ) {
                                    val tempCoverUrl = parser.getAttributeValue(null, "href")
                                    if (ShelfManager.isValidCover(tempCoverUrl)) coverUrl =
                                        tempCoverUrl
                                }
                            }

                            // When several flags are set at once, title takes the text first, then
                            // author, then ISBN.
                            XmlPullParser.TEXT -> {

                                if (isTitle) {

                                    title = parser.text

                                    isTitle = false

                                } else if (isAuthor) {

                                    author = parser.text

                                    isAuthor = false

                                } else if (isISBN) {

                                    isbn = parser.text

                                    isISBN = false

                                }
                            }
                        }
                        // Stop early once every value has been found
                        if (coverUrl.isNotEmpty() && title.isNotEmpty()
                            && !author.isNullOrEmpty() && isbn.isNotEmpty()
                        ) {
                            break
                        }
                        eventType = parser.next()
                    }

                    // changed records whether the title, ISBN or cover was set. An author alone
                    // never sets it, so finding only an author saves nothing to the database.
                    var changed = false

                    // An empty value leaves the book's existing name or isbn1 untouched.
                    if (!TextUtils.isEmpty(title)) {
                        book.setBookName(title)
                        changed = true
                    }
                    if (!TextUtils.isEmpty(isbn)) {
                        book.isbn1 = isbn
                        changed = true
                    }

                    val bookRepository = BookRepository
                        .getInstance()

                    // The upload is built and sent whether or not anything changed. FileMd5Utils
                    // reads the whole book file to compute its hash.
                    val bean = UploadBookInfoBean(
                        author,
                        book.downloadUrl,
                        2,
                        bookFile.length(),
                        book.fileId.toLong(),
                        isbn,
                        FileMd5Utils.getFileMd5(bookFile),
                        title,
                        book.searchAuthorName,
                        book.searchName,
                        null,
                    )
                    // execute() blocks the current thread. A failure is only printed, so cover
                    // extraction and the database save still go ahead.
                    try {
                        bookRepository.chapterApi.uploadBookInfo(bean).execute()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }

                    val opfFilePath = opfFile1

                    // Cover hrefs are relative to the package file's folder. For example,
                    // "OEBPS/content.opf" gives parentDir "OEBPS/", "a/b/content.opf" gives
                    // "a/b/", and a root-level "content.opf" gives "".
                    val index = opfFilePath!!.indexOf("/")
                    val parentDir =
                        if (index >= 0) opfFilePath.substring(
                            0,
                            opfFilePath.lastIndexOf("/") + 1
                        ) else ""

                    // When the metadata named no cover, falls back to images/cover.jpg beside the
                    // package file if that entry exists.
                    var coverEntry: ZipEntry?
                    if (!TextUtils.isEmpty(coverUrl)) {
                        coverUrl = parentDir + coverUrl
                    } else {
                        coverEntry = zipFile.getEntry(parentDir + "images/cover.jpg")
                        if (coverEntry != null) {
                            coverUrl = parentDir + "images/cover.jpg"
                        }
                    }

                    if (ShelfManager.isValidCover(coverUrl)) {
                        // The href is URL-decoded before lookup, so "images/my%20cover.jpg" looks
                        // up the entry "images/my cover.jpg". A missing entry leaves
                        // coverInputStream null, and no file is written.
                        val entryPath = URLDecoder.decode(coverUrl)

                        coverEntry = zipFile.getEntry(entryPath)

                        if (coverEntry != null) {
                            coverInputStream = zipFile.getInputStream(coverEntry)
                        }
                    }

                    if (coverInputStream != null) {
                        // Save cover image to the app-specific directory
                        val coverDir = LightHouseApp.instance.getExternalFilesDir(null)?.let {
                            if (it.exists() || it.mkdirs()) it.absolutePath else null
                        }?.let { absPath ->
                            val coverDirPath = absPath + File.separator + "book_covers"
                            val coverDir = File(coverDirPath)
                            if (coverDir.exists() || coverDir.mkdirs()) {
                                // Create .nomedia file to prevent media scanner
                                File(coverDir, ".nomedia").apply {
                                    try {
                                        // Errors from createNewFile are ignored, so the folder is
                                        // used even if .nomedia could not be created.
                                        createNewFile()
                                    } catch (t: Throwable) {}
                                }
                                coverDir.absolutePath
                            } else null
                        }

                        if (coverDir != null) {
                        // The timestamp makes each extraction a new file; for example, fileId 42
                        // at millis 1000 gives "42_1000.png". The bytes are copied exactly as
                        // stored in the EPUB.
                        val coverFileName = book.fileId + "_" + System.currentTimeMillis() + ".png"
                        val coverFile = File(coverDir, coverFileName)
                        os = coverFile.outputStream()

                        val buff = ByteArray(10)
                        var n = 0
                        // Copies until read returns -1. The stream is flushed here, but only
                        // closed in finally.
                        while (coverInputStream.read(buff).also { n = it } != -1) {
                            os.write(buff, 0, n)
                        }

                        os.flush()

                        // Update book with app-specific path
                        book.coverPath = coverFile.absolutePath
                        changed = true
                        }
                    }

                    if (changed) {
                        (ShelfManager.bookItemDao as BookItemDaoImpl).update(book)
                    }

                } catch (t: Throwable) {

                    // Fields already set on the book object stay set even when a later step fails
                    // and nothing is saved.
                    t.printStackTrace()

                } finally {
                    try {
                        containerInputStream?.close()
                    } catch (t: Throwable) {
                    }
                    try {
                        opfInputStream?.close()
                    } catch (t: Throwable) {
                    }
                    try {
                        coverInputStream?.close()
                    } catch (t: Throwable) {
                    }
                    try {
                        os?.close()
                    } catch (t: Throwable) {
                    }
                    try {
                        zipFile?.close()
                    } catch (t: Throwable) {
                    }
                }
            }

            8 -> {
                @Suppress("UNCHECKED_CAST")
                val liveData = target as KeyedAsyncLiveData<Any?>

                // refreshing is cleared after compute returns and before the post, so a new
                // refresh can be requested while this value is still being delivered.
                val ret = liveData.compute()

                liveData.refreshing.set(false)

                liveData.postValue(ret)
            }

            9 -> {
                ShelfManager.INSTANCE.saveShelfItem(target as ReadHistoryEntry)
            }

            10 -> {

                val looper = target as TabTextView<*>

                // Removes any pending message posted with this token, so a queued auto-scroll
                // cannot fire on top of this step.
                looper.handler.removeCallbacksAndMessages("ViewPager2Looper_auto_scroll")

                val s = looper.loopAdapter?.getItemCount() ?: 0

                if (s > 0) {
                    val position = looper.viewPager.currentItem

                    // Wraps from the last page to the first; with 5 items, position 4 moves to 0.
                    // With no adapter or zero items, nothing moves.
                    val nextItem = (position + 1) % s

                    looper.viewPager.setCurrentItem(nextItem, true)
                }
            }

            11 -> {

                val fragment = target as ExploreFragment

                // Runs only when the list exists, and assumes its layout manager is a
                // LinearLayoutManager.
                fragment.modulesRecyclerView?.let { rv ->

                    val layoutManager = rv.layoutManager as LinearLayoutManager

                    val firstVisibleItemPosition =
                        layoutManager.findFirstVisibleItemPosition()

                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

                    // Only holders on screen are checked; off-screen AutoScrollViewHolders keep
                    // whatever paused state they already had.
                    for (i in firstVisibleItemPosition.rangeTo(lastVisibleItemPosition)) {

                        val vh = rv.findViewHolderForAdapterPosition(i)

                        if (vh is AutoScrollViewHolder) {

                            val parentFragmentVisible: Boolean

                            val parentFragment = fragment.parentFragment

                            // A top-level fragment only needs to be visible itself. A nested one
                            // also needs its parent visible; otherwise its auto-scroll holders are
                            // paused.
                            if (parentFragment == null) {
                                parentFragmentVisible = fragment.isVisible
                            } else {

                                parentFragmentVisible =
                                    parentFragment.isVisible && fragment.isVisible

                            }

                            vh.setPaused(!parentFragmentVisible)
                        }
                    }
                }

            }

            12 -> {

                val holder = target as HorizontalListViewHolder

                val helper = holder.snapHelper

                // Resets the snap position, then feeds the helper a zero-distance scroll. This
                // only happens when the helper has a RecyclerView attached.
                helper.snapPosition = RecyclerView.NO_POSITION

                helper.recyclerView?.let { recyclerView ->

                    helper.onScrolled(recyclerView, 0, 0)
                }

            }

            13 -> {

                (target as RankingViewHolder).rankingBooksView.smoothScrollToPosition(0)

            }

            14 -> {
                (target as HomeRefresher).showNextHotSearch()
            }

            15 -> {
                val app = target as LightHouseApp
                // The old id is read before the lookup so that a change can be detected.
                // getAdvertisingIdInfo blocks, and any failure from it is swallowed, leaving gaid
                // empty.
                val oldGaid = DeviceIdentity.gaid

                var gaid = ""
                try {
                    val info = AdvertisingIdClient.getAdvertisingIdInfo(app)
                    // An empty id, or one equal to the all-zero constant, leaves gaid empty. In
                    // that case neither DeviceIdentity nor the change jobs are touched.
                    if (!TextUtils.isEmpty(info.id) && "00000000-0000-0000-0000-000000000000" != info.id) {
                        gaid = info.id!!
                    }
                } catch (t: Throwable) {
                }
                if (gaid.isNotEmpty()) {

                    DeviceIdentity.gaid = gaid

                    // Only a changed id queues the two jobs, each given both the old and the new
                    // id.
                    if (gaid != oldGaid) {
                        val bookRepository = BookRepository.getInstance()
                        val executor = ExecutorHolder.executor
                        executor.execute(DispatchRunnable(bookRepository, oldGaid, gaid))
                        executor.execute(DispatchTask(oldGaid, gaid))
                    }
                }
                // The count grows by one on every run. isForeground is posted true on the run that reaches 3
                // and again on each later run.
                if (app.initCount.addAndGet(1) >= 3) {
                    app.isForeground.postValue(true)
                }
                // The sync and push steps run on every call, whatever the id lookup returned.
                ExecutorHolder.executor.execute(SyncRunnable.INSTANCE)
                // currentUuid is created only when null and reused on later runs, so repeated runs
                // hand OfflinePushTask the same id.
                if (OfflinePushWorker.currentUuid == null) {
                    OfflinePushWorker.currentUuid = UUID.randomUUID().toString()
                }
                val uuid = OfflinePushWorker.currentUuid
                PushRegistry.executor.execute(OfflinePushTask(app, uuid))

            }

            16 -> {
                (target as MuPDFReaderActivity).showNavBar()
            }

            17 -> {
                val dialog = target as InputDialog
                // Focuses the input view first, then asks for the soft keyboard on that same view.
                dialog.inputView.requestFocusFromTouch()
                com.blankj.utilcode.util.KeyboardUtils.showSoftInput(dialog.inputView)
            }

            18 -> {
                (target as ShelfContentView).closeLocalFoundButton.visibility = View.VISIBLE
            }

            19 -> {
                (target as ShelfRecommendViewHolder).updateCloseVisibility()
            }

            20 -> {
                (target as TXTReaderContentView).showNavigation()
            }

            21 -> {
                val loader = target as OnlineTxtLoader
                // If the reference no longer holds a listener, get() gives null and nothing is
                // notified; otherwise the listener is told loading failed with NETWORK_ERROR.
                loader.listenerRef.get()?.notifyStatus(false, TXTPageStatus.NETWORK_ERROR)

            }

            22 -> {
                val loader = target as LocalTxtLoader
                // Kinds 22 and 23 do the same thing on different loader types: they pass the
                // loader's chapterItem to its callback, if the callback is still held.
                loader.callbackRef.get()?.notifyChapterPrepared(loader.chapterItem)
            }

            else -> {
                val loader = target as CachedTxtLoader
                loader.callbackRef.get()?.notifyChapterPrepared(loader.chapterItem)
            }
        }
    }
}
