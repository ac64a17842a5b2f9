/*
 * Wraps one small unit of work in a Runnable, chosen by an integer kind that the matching
 * secondary constructor fixes together with the owner and payload types. run() switches on that
 * kind and casts owner and payload back to exactly those types, so each constructor and its branch
 * must stay paired. The branches persist data, download and save a chapter, route the search
 * screen, work out a download's file name, import local books, and pass loaded book or chapter
 * results to callbacks that may no longer exist. The constructors produce kinds 0, 1 and 5 through
 * 20.
 */
package app.dispatch

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import analytics.AnalyticsEvent
import app.book.UserReviewDaoImpl
import app.bookcache.BookDatabaseManager
import app.reader.chapter.ChapterPaginator
import app.reader.chapter.ChapterPreloader
import app.reader.chapter.ChapterRefreshTask
import app.reader.chapter.ChapterResult
import app.reader.chapter.TxtChapterLoader
import app.readhistory.ChapterEntry
import app.readhistory.ReadHistoryEntry
import app.readhistory.ReadHistoryItem
import app.repository.BookRepository
import app.repository.ShelfManager
import app.task.TaskDispatcher
import app.task.TaskRequest
import app.util2.JsonUtil
import com.blankj.utilcode.util.FileIOUtils
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draletro.reader.basic.constant.ChapterStatus
import com.draletro.reader.basic.datasource.HotSearchRepository
import com.draletro.reader.basic.model.BookDetailModel
import com.draletro.reader.basic.model.LocalBook
import com.draletro.reader.basic.model.SearchParamsModel
import com.draletro.reader.basic.model.SearchResultItem
import com.draletro.reader.basic.model.TextChapterContentModel
import com.draletro.reader.basic.text.ChapterDownloadTask
import com.draletro.reader.basic.text.TextDownloadManager
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem
import com.draletro.reader.books.lighthouse.basic.model.HotSearchModel
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse
import com.draletro.reader.books.lighthouse.basic.util.StringUtils
import com.draletro.reader.books.lighthouse.search.SearchActivity
import com.draletro.reader.books.lighthouse.search.SearchFragment
import com.draletro.reader.books.lighthouse.search.ThirdBookWebViewActivity
import com.draletro.reader.books.shelf.ShelfViewModel
import com.draletro.reader.read.txt.viewholder.EndPageView
import com.draletro.reader.read.txt.viewholder.EndPageViewHolder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import events.EventListener
import events.EventPayload
import inject.DeferredInstance
import inject.ProvidedInstance
import java.io.File
import java.net.URLDecoder
import java.net.UnknownHostException
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import network.HttpClientHolder
import okhttp3.Request
import okhttp3.Response
import router.Router

// Runnable that performs one of several small tasks, selected by [kind].
class DispatchRunnable private constructor(val kind: Int, val owner: Any?, val payload: Any?) : Runnable {

    /**
     * Downloads one chapter for the owning task, writes it to a file and records the outcome on
     * the task's shared atomic fields. Every failure sets status 256, except a host-resolution
     * error, which sets 4096. A failure also sets resultCode 0 and running false. A cancel sets
     * resultCode 2. Success sets status 16 and leaves running true.
     */
    private fun downloadChapter() {
        val task = owner as ChapterDownloadTask
        val chapter = payload as ChapterEntry?
        try {
            // A missing chapter or an empty id fails before any request is made; the finally block
            // still runs for this early return.
            if (chapter == null || TextUtils.isEmpty(chapter.chapterId)) {
                task.updateStatus(256)
                task.errorMessage.set("Chapter invalid")
                task.resultCode.set(0)
                task.running.set(false)
                return
            }
            // The file name is the chapter id inside the task's download directory, e.g. "/dl" and
            // "c42" give "/dl/c42".
            val path = task.downloadDir + File.separator + chapter.chapterId
            val response = task.job.getChapterContent(chapter.chapterId).execute()
            // An HTTP-level failure and a body whose own isSuccessful() is false are reported as
            // separate failures with different messages.
            if (!response.isSuccessful) {
                task.updateStatus(256)
                task.errorMessage.set("Http request failed")
                task.resultCode.set(0)
                task.running.set(false)
                return
            }
            val body = response.body() as HttpResponse?
            if (body == null || !body.isSuccessful()) {
                task.updateStatus(256)
                task.errorMessage.set("Server request failed")
                task.resultCode.set(0)
                task.running.set(false)
                return
            }
            val data = body.data as TextChapterContentModel
            if (TextUtils.isEmpty(data.content)) {
                task.updateStatus(256)
                task.errorMessage.set("Chapter content is empty")
                task.resultCode.set(0)
                task.running.set(false)
                return
            }
            // If something else already cleared running, the method stops silently and leaves the
            // status, message and result code as they are.
            if (!task.running.get()) {
                return
            }
            // Cancellation is only checked after the content has arrived, so a cancelled download
            // still costs the request but never writes the file.
            if (task.isCancelled()) {
                task.errorMessage.set("Canceled")
                task.resultCode.set(2)
                task.running.set(false)
                return
            }
            // Example: title "Ch 1" with trimmed content "Text" is saved as "Ch 1\nText"; content
            // "Ch 1\nText" or "Ch 1\r\nText" is saved unchanged.
            val content = data.content.trim()
            val title = chapter.chapterName
            // prepend the chapter title unless the content already starts with it
            val text = if (!TextUtils.isEmpty(title) && !content.startsWith(title + "\n")
                && !content.startsWith(title + "\r\n")
            ) title + "\n" + content else content
            if (FileIOUtils.writeFileFromString(path, text)) {
                task.completedCount.incrementAndGet()
                // chapter.count is a plain field, unlike the atomic completedCount, so it is
                // changed under a lock on the chapter object.
                synchronized(task.chapter) {
                    task.chapter.count++
                }
                chapter.status = ChapterStatus.PUBLISHED
                chapter.pageCount = 1
                // The entry is saved with its new status and a page count of 1 once the file
                // exists.
                BookDatabaseManager.getInstance().updateChapter(task.chapter.bookId, chapter)
                task.updateStatus(16)
                task.running.set(true)
            } else {
                task.updateStatus(256)
                task.errorMessage.set("Save chapter content failed")
                task.resultCode.set(0)
                task.running.set(false)
            }
        } catch (e: Throwable) {
            // Only UnknownHostException gets the separate status; every other Throwable, including
            // class-cast errors from the body, gets 256.
            if (e is UnknownHostException) {
                task.updateStatus(4096)
            } else {
                task.updateStatus(256)
            }
            task.errorMessage.set("Download chapter excepted")
            task.resultCode.set(0)
            task.running.set(false)
        } finally {
            // This runs on every path, including the early returns, so pendingCount drops exactly
            // once per call. notifyAll wakes any thread waiting on task.lock, and it must be
            // called while holding that lock or it throws IllegalMonitorStateException.
            task.pendingCount.decrementAndGet()
            synchronized(task.lock) {
                (task.lock as java.lang.Object).notifyAll()
            }
        }
    }

    /**
     * Each branch trusts the pairing that its constructor set up. A kind with no branch does
     * nothing. The unchecked casts are on the generic lists and references.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            // hands the provided instance to the pending listener, only once
            0 -> {
                // The check on provided happens outside the lock. The swap that clears the waiting
                // listener and records the instance happens inside a lock on self.
                val self = owner as ThirdBookDetailBinder
                val instance = payload as ProvidedInstance
                // A second delivery to the same binder throws IllegalStateException instead of
                // notifying again.
                if (self.provided !== BinderState.UNSET) {
                    throw java.lang.IllegalStateException("provide() can be called only once.")
                }
                var pending: DeferredInstance.ProviderListener?
                synchronized(self) {
                    pending = self.pendingListener
                    self.pendingListener = null
                    self.provided = instance
                }
                // The listener is called after the lock is released, so its code does not run
                // while holding self's monitor. The !! requires a listener to have been registered
                // before this runs.
                pending!!.onProvided(instance)
            }
            1 -> {
                // The entry's key is the listener that receives the event; the entry's value is
                // not read.
                val entry = owner as Map.Entry<*, *>
                val event = payload as EventPayload
                (entry.key as EventListener).dispatch(event)
            }
            5 -> {
                val dispatcher = owner as TaskDispatcher
                val request = payload as TaskRequest
                dispatcher.dispatch(request.taskName, request.taskArgs)
            }
            6 -> {
                // Serialisation or saving failures are swallowed, so nothing is stored and no
                // error reaches the caller.
                val model = owner as HotSearchModel
                val repository = payload as HotSearchRepository
                try {
                    val json = JsonUtil.getInstance().toJson(model)
                    repository.saveHotSearch(json)
                } catch (ignored: Throwable) {
                }
            }
            7 -> {
                val repository = owner as BookRepository
                val item = payload as UserReviewItem
                // Any failure here is ignored, including a failed cast of the repository's DAO.
                try {
                    (repository.userReviewDao as UserReviewDaoImpl).insert(item)
                } catch (ignored: Throwable) {
                }
            }
            8 -> {
                val entry = owner as ReadHistoryEntry
                val source = payload as String
                ShelfManager.INSTANCE.addToShelf(entry, source, true)
            }
            9 -> {
                val manager = owner as TextDownloadManager
                val finished = payload as List<ChapterDownloadTask>
                // Removes from the manager's list every task that equals one in the finished list.
                manager.tasks.removeAll(finished)
            }
            10 -> downloadChapter()
            // routes the search screen according to the params passed in the intent
            11 -> {
                // Nothing happens without an intent. With no "maps" extra, fresh params are built
                // from activity.keyword and passed to handleSearchParams. "handle_search_key" also
                // falls through to that call. "jump_url" and "enter_search_model" return early.
                // Any other action, including null, returns without handling.
                val activity = owner as SearchActivity
                val fragment = payload as SearchFragment
                val intent = activity.intent
                if (intent != null) {
                    var paramsModel =
                        intent.getSerializableExtra("maps") as SearchParamsModel?
                    if (paramsModel == null) {
                        try {
                            // A routing injection failure is only recorded; activity.keyword is
                            // read afterwards either way.
                            Router.getInstance().inject(activity)
                        } catch (e: Throwable) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                        paramsModel = SearchParamsModel()
                        paramsModel.setSearchKey(activity.keyword)
                    } else {
                        when (paramsModel.getNextAction()) {
                            "handle_search_key" -> {
                            }
                            "jump_url" -> {
                                fragment.viewModel.setSearchParams(paramsModel)
                                fragment.fromDetail = paramsModel.getFromDetail()
                                fragment.fromDetailFlag = paramsModel.getFromDetail()
                                // With an empty URL, the params and the fromDetail flags are still
                                // applied, but no result is opened.
                                if (!TextUtils.isEmpty(paramsModel.getUrl())) {
                                    val item = SearchResultItem()
                                    val name = paramsModel.getSearchName()
                                    val blockTitle = paramsModel.getBlockTitle()
                                    val bid = paramsModel.getBlockId()
                                    val coverId = paramsModel.getCoverPicUrl()
                                    val source = paramsModel.getBookSource()
                                    // An empty cover id leaves the item's existing cover value in
                                    // place.
                                    if (!TextUtils.isEmpty(coverId)) {
                                        item.coverId = coverId
                                    }
                                    item.detailUrl = paramsModel.getUrl()
                                    item.name = name
                                    item.blockTitle = StringUtils.removeFormatChars(blockTitle)
                                    item.blockId = bid
                                    item.psid = paramsModel.getPsid()
                                    // source is assigned first, so if getBookSource() is not
                                    // numeric, toInt() throws, source is kept and bookSource keeps
                                    // its default.
                                    try {
                                        item.source = paramsModel.getFileSource()
                                        item.bookSource = source.toInt()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    fragment.openSearchResult(item)
                                }
                                return
                            }
                            "enter_search_model" -> {
                                fragment.applySearchParams(paramsModel)
                                return
                            }
                            else -> return
                        }
                    }
                    fragment.handleSearchParams(paramsModel)
                }
            }
            // resolves the file name of a download from its headers or URL
            12 -> {
                // Makes a network request for the URL and, if a name is found, posts it through
                // resultLiveData. postValue allows this to run off the main thread.
                val activity = owner as ThirdBookWebViewActivity
                val url = payload as String
                var fileName = ""
                var response: Response? = null
                try {
                    val client = HttpClientHolder.getInstance().httpClient
                    val request = Request.Builder().url(url).build()
                    response = FirebasePerfOkHttpClient.execute(client.newCall(request))
                    // A non-success response leaves the name empty, so nothing is posted.
                    if (response.isSuccessful) {
                        val header = response.header("Content-Disposition")
                        fileName = header ?: "";
                        if (TextUtils.isEmpty(fileName) || TextUtils.equals(fileName, "attachment")) {
                            // response.request is the request after any redirects, so the name
                            // comes from the URL actually served.
                            val current = response.request.url
                            // URL.file is the path plus the query. Example:
                            // ".../d/My%20Book.txt?x=1" gives "/d/My%20Book.txt?x=1", then
                            // "My%20Book.txt?x=1" after the last slash, then "My%20Book.txt" after
                            // the query is cut, then "My Book.txt" after decoding.
                            val path = current.toUrl().file
                            if (path.isEmpty()) {
                                // This returns from run() without posting; the finally block still
                                // closes the response.
                                return
                            }
                            val slash = path.lastIndexOf("/")
                            var candidate = path
                            if (slash != -1) {
                                candidate = candidate.substring(slash + 1)
                            }
                            val question = candidate.indexOf("?")
                            if (question != -1) {
                                candidate = candidate.substring(0, question)
                            }
                            fileName = URLDecoder.decode(candidate, "UTF-8")
                        } else {
                            // The quoted form matches greedily up to the last quote, e.g.
                            // attachment; filename="a b.txt" yields a b.txt.
                            val matcher =
                                Pattern.compile("filename\u003d\"(.*)\"").matcher(fileName)
                            if (matcher.find()) {
                                fileName = matcher.group(1) ?: "";
                            } else {
                                // This handles the unquoted form and the extended form.
                                // filename=a.txt yields a.txt with group 1 null.
                                // filename*=UTF-8''a%20b.txt sets group 1, so group 2 is
                                // URL-decoded to a b.txt.
                                val plain = Pattern.compile("filename(?:(\\*)\u003d[^']*'[^']*'|\u003d)([^;\\s]+)").matcher(fileName)
                                if (plain.find()) {
                                    fileName = if (plain.group(1) == null) plain.group(2) ?: "" else URLDecoder.decode(plain.group(2), "UTF-8")
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception, including a decoding error, clears the name so nothing is
                    // posted.
                    e.toString()
                    fileName = ""
                } finally {
                    response?.close()
                }
                if (!fileName.isNullOrEmpty()) {
                    // Slashes become underscores, so "a/b.txt" is posted as "a_b.txt" and cannot
                    // be read as a path.
                    fileName = Regex("/").replace(fileName, "\u005f")
                    activity.resultLiveData.postValue(fileName)
                }
            }
            13 -> {
                // Imports each book in list order. Only a book for which importLocalBook returns
                // non-null sends an analytics event, built from the imported book's file type and
                // id.
                val books = owner as List<LocalBook>
                val viewModel = payload as ShelfViewModel
                for (book in books) {
                    val imported = ShelfManager.INSTANCE.importLocalBook(book.filePath, book.coverPath);
                    if (imported != null) {
                        val event = AnalyticsEvent()
                        event.eventType = "C";
                        event.eventName = "f_C_autoAddResult_added";
                        event.pageName = "autoAddResult";
                        event.uiName = "added";
                        event.dataType = imported.getFileType();
                        event.dataId = imported.bookId;
                        event.send();
                    }
                }
            }
            14 -> {
                // This is dropped if the preloader's listener reference is empty or the listener
                // was cancelled. loadTimestamp is only refreshed when the detail is present and
                // did not come from cache.
                val preloader = owner as ChapterPreloader
                val holder = payload as Ref.ObjectRef<*>
                val listener = preloader.listenerRef.get()
                if (listener != null) {
                    val response = holder.element as HttpResponse<*>
                    val bookDetail = response.data as BookDetailModel?
                    val fromCache = response.fromCache
                    val item = preloader.currentItem
                    val chapterId = preloader.chapterLocks
                    if (!listener.cancelled.get()) {
                        listener.bookDetail = bookDetail
                        // currentItem and chapterLocks are passed on as the history entry and
                        // item; a null detail still reaches onBookInfoReady.
                        listener.bookMeta = item as ReadHistoryEntry?
                        if (bookDetail != null) {
                            listener.beginItem.chapterName = bookDetail.name
                            if (!fromCache) {
                                listener.loadTimestamp = SystemClock.elapsedRealtime()
                            }
                        }
                        listener.listener?.onBookInfoReady(bookDetail, item, chapterId as ReadHistoryItem?)
                    }
                }
            }
            15 -> {
                val paginator = owner as ChapterPaginator
                val result = payload as ChapterResult
                // If the callback reference is already empty, the loaded result is discarded.
                val callback = paginator.callbackRef.get()
                if (callback != null) {
                    callback.notifyChapterLoaded(paginator.chapterItem, result, paginator.autoLayout)
                }
            }
            16 -> {
                val preloader = owner as ChapterPreloader
                val chapter = payload as ChapterEntry
                val listener = preloader.listenerRef.get()
                // Marks the chapter's status as updated on the preloader's listener, if one is
                // still held.
                listener?.updateChapterStatus(chapter, true)
            }
            17 -> {
                val task = owner as ChapterRefreshTask
                val response = payload as HttpResponse<*>
                val callback = task.callbackRef.get()
                if (callback != null) {
                    // The response data may be null and is passed to the callback as it is.
                    callback.setBookDetail(response.data as BookDetailModel?, false)
                }
            }
            18 -> {
                val task = owner as ChapterRefreshTask
                val catalogue = payload as List<ChapterEntry>
                val callback = task.callbackRef.get()
                // The catalogue is passed with fixed values for the remaining arguments.
                callback?.setChapters(catalogue, false, null, 0, null, true)
            }
            // drops cached content of chapters that have updates
            19 -> {
                val chapters = owner as List<ChapterEntry>
                val loader = payload as TxtChapterLoader
                for (chapter in chapters) {
                    // Only UPDATABLE chapters are evicted; a missing store skips the removal.
                    if (chapter.status == ChapterStatus.UPDATABLE) {
                        val cache = loader.chapterCache
                        val id = chapter.chapterId
                        cache.store?.remove(id)
                    }
                }
            }
            20 -> {
                val holder = owner as EndPageViewHolder
                val endPage = payload as EndPageView
                // The rating is read from the view when this runs, not when the task was created.
                holder.eventListener.onRatingChanged(endPage.ratingBar.getRating())
            }
        }
    }

    /**
     * Each constructor fixes a kind code that run() relies on. Owner types that appear in more
     * than one constructor, ChapterPreloader and ChapterRefreshTask, are told apart by the payload
     * type at overload resolution.
     */
    constructor(owner: ThirdBookDetailBinder, payload: ProvidedInstance) : this(0, owner, payload)

    constructor(owner: Map.Entry<*, *>, payload: EventPayload) : this(1, owner, payload)

    constructor(owner: TaskDispatcher, payload: TaskRequest) : this(5, owner, payload)

    constructor(owner: HotSearchModel, payload: HotSearchRepository) : this(6, owner, payload)

    constructor(owner: BookRepository, payload: UserReviewItem) : this(7, owner, payload)

    constructor(owner: ReadHistoryEntry, payload: String) : this(8, owner, payload)

    constructor(owner: TextDownloadManager, payload: List<ChapterDownloadTask>) : this(9, owner, payload)

    constructor(owner: ChapterDownloadTask, payload: ChapterEntry?) : this(10, owner, payload)

    constructor(owner: SearchActivity, payload: SearchFragment) : this(11, owner, payload)

    constructor(owner: ThirdBookWebViewActivity, payload: String) : this(12, owner, payload)

    constructor(owner: List<LocalBook>, payload: ShelfViewModel) : this(13, owner, payload)

    constructor(owner: ChapterPreloader, payload: Ref.ObjectRef<*>) : this(14, owner, payload)

    /**
     * A bare response is wrapped in an ObjectRef so that kind 14 always reads it through
     * holder.element, whichever constructor was used.
     */
    constructor(owner: ChapterPreloader, payload: HttpResponse<*>) : this(14, owner, Ref.ObjectRef<HttpResponse<*>>().also { it.element = payload })

    constructor(owner: ChapterPaginator, payload: ChapterResult) : this(15, owner, payload)

    /**
     * The same owner type as kind 14, but a ChapterEntry payload selects the status-update branch.
     */
    constructor(owner: ChapterPreloader, payload: ChapterEntry) : this(16, owner, payload)

    constructor(owner: ChapterRefreshTask, payload: HttpResponse<*>) : this(17, owner, payload)

    /**
     * A list payload selects the catalogue branch; a response payload selects the book-detail
     * branch.
     */
    constructor(owner: ChapterRefreshTask, payload: List<ChapterEntry>) : this(18, owner, payload)

    constructor(owner: List<ChapterEntry>, payload: TxtChapterLoader) : this(19, owner, payload)

    constructor(owner: EndPageViewHolder, payload: EndPageView) : this(20, owner, payload)
}
