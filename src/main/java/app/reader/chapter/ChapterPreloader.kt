/*
 * Loads and caches chapters for one book on a background task and posts the results as runnables.
 * One constructor sets cache mode, which downloads chapter files around the current chapter. The
 * other sets a mode that resolves the reading position from the shelf and read history, fetches
 * book details and reconciles local and remote chapter lists. The fields change meaning with the
 * mode: in cache mode chapterLocks is a ChapterLockManager, while in the other mode execute fills
 * it with a read history record. Callers must call execute, and every step checks isCancelled so a
 * cancelled task stops early.
 */
package app.reader.chapter

import app.bookcache.BookDatabaseManager
import app.chapterlist.TaskAddRunnable
import app.dispatch.DispatchRunnable
import app.preferences.DeviceIdentity
import app.readhistory.ChapterEntry
import app.readhistory.ReadHistoryItem
import app.readhistory.ReadHistoryEntry
import app.reader.chapterlock.ChapterLockManager
import app.repository.BookRepository
import app.repository.RemoteConfigManager2
import app.repository.ShelfManager
import app.scheduler.ActionRunnable
import app.signals.SharedState
import app.task.DispatchTask
import app.task.DispatchRunnable as LocalChapterRunnable
import app.tasks2.TaskRunnable
import com.draletro.reader.basic.constant.ChapterStatus
import com.draletro.reader.basic.model.BookDetailWithChapterModel
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil
import java.io.File
import java.lang.ref.WeakReference

class ChapterPreloader : ChapterTask {
    @JvmField var preloadCount: Int = 0
    private val mode: Int
    @JvmField var chapterDir: String? = null
    @JvmField val listenerRef: WeakReference<TxtChapterLoader?>
    @JvmField var currentItem: Any? = null
    private val bookId: String
    @JvmField var chapterLocks: Any? = null

    constructor(bookId: String, chapterDir: String?, currentItem: ChapterEntry?,
                chapterDownloadLocks: ChapterLockManager, listener: TxtChapterLoader?){
        mode = MODE_CACHE;
        this.bookId = bookId;
        this.chapterDir = chapterDir;
        this.currentItem = currentItem;
        this.chapterLocks = chapterDownloadLocks;
        listenerRef = WeakReference<TxtChapterLoader?>(listener);
        val networkType = NetworkUtil.networkType;
        // The read and write of preloadCount happen under a lock on the shared user config object.
        // With no config, Wi-Fi preloads 3 chapters and other networks preload 1.
        synchronized(RemoteConfigManager2.getInstance().getUserConfigs()) {
            preloadCount = if(NetworkUtil.NetworkType.NETWORK_WIFI == networkType)
                RemoteConfigManager2.getInstance().getUserConfigs().preLoadChapters?.wifi ?: 3
            else
                RemoteConfigManager2.getInstance().getUserConfigs().preLoadChapters?.mobile ?: 1;
        }
    }

    /**
     * Leaves chapterDir, currentItem, chapterLocks and preloadCount unset; execute fills them
     * before using them.
     */
    constructor (bookId: String, listener: TxtChapterLoader?){
        mode = MODE_NONE;
        this.bookId = bookId;
        listenerRef = WeakReference<TxtChapterLoader?>(listener);
    }

    override fun execute() {
        if(mode == MODE_NONE)  {
            // 此模式下 chapterDir 保存章节id，preloadCount 保存章节序号
            currentItem = ShelfManager.getInstance().loadShelfItem(bookId);
            this.chapterLocks = SharedState.getDefault().getUserId().let {
                BookRepository.getInstance().
                readHistoryDao.loadItem(DeviceIdentity.gaid, it, bookId);
            }
            // The shelf item takes priority over the read history record for both the chapter id
            // and the index, and the index falls back to 0.
            this.chapterDir = ((currentItem as ReadHistoryEntry?)?.chapterId)?:(chapterLocks as ReadHistoryItem?)?.chapterId;
            this.preloadCount = (currentItem as ReadHistoryEntry?)?.chapterIndex ?:
            (chapterLocks as ReadHistoryItem?)?.chapterIndex  ?: 0;
            // The second argument is true when no chapter id could be resolved.
            var response: HttpResponse<BookDetailWithChapterModel> = BookRepository.getInstance().
            getBookDetail(bookId, chapterDir.isNullOrEmpty())
            if(isCancelled()) return;
            if(!response.isSuccessful()) {
                // 从本地获取
                val shelfItem : ReadHistoryEntry? = ShelfManager.getInstance().loadShelfItem(bookId)
                // A shelf item counts as a fallback only if its count is positive, so a failed
                // request with no usable shelf data stays a failure.
                if(shelfItem != null && shelfItem.count > 0) {
                    response = HttpResponse.success(BookDetailWithChapterModel(shelfItem));
                }
            }
            // The detail result is posted before the failure check, so listeners get it in both
            // cases, and a failure then also posts TaskRunnable.
            post(DispatchRunnable(this, response));
            if(!response.isSuccessful()) {
                post(TaskRunnable(this));
                return;
            }
            // 从本地加载
            val cacheList = BookRepository.
            getInstance().getLocalChapters(bookId);
            if(isCancelled()) return;
            // The local list counts as deprecated when it is empty or has no entry with the saved
            // chapter id. The strict lookup here ignores index neighbours, and a match is posted
            // right away so reading can start before the remote sync.
            val deprecated = cacheList.isEmpty() ||
                null == selectChapter(cacheList, chapterDir, preloadCount, false).
                also { if(null != it) post(LocalChapterRunnable(this, cacheList, it)) };
            // 从远端加载
            val error = BookRepository.getInstance().syncChapterList(bookId);
            if(isCancelled()) return;
            // A sync error of -1 ends the task. DispatchTask is posted only when the local list
            // gave no usable chapter.
            if(error == -1) {
                if(deprecated) {
                    post(DispatchTask(this));
                }
                return;
            }
            val newChapterItems = BookRepository.getInstance().getLocalChapters(bookId);
            if(isCancelled()) return
            if(deprecated && newChapterItems.isNullOrEmpty()) {
                post(ActionRunnable(this));
            } else {
                // The lenient lookup can fall back to a nearby index, but its result is passed on
                // only when the local list was deprecated.
                post(TaskAddRunnable(this, newChapterItems,  deprecated,
                    selectChapter(newChapterItems, chapterDir, preloadCount, true).
                    let { if(deprecated) it else null }));
            }
        } else {
            if(!isCancelled()){
                // Chapters at and after the current index are downloaded first, then chapters
                // before it, each range limited by preloadCount.
                val currentIndex = (currentItem as ChapterEntry).chapterIndex
                val mList : List<ChapterEntry> = BookDatabaseManager.getInstance().
                getChapterRange(this.bookId, currentIndex, preloadCount);
                if(!isCancelled()){
                    for (chapter in mList) {
                        downloadChapter(chapter)
                        if(isCancelled()) return;
                    }
                    val chapters : List<ChapterEntry> = BookDatabaseManager.getInstance().
                    getChaptersBefore(this.bookId, currentIndex, preloadCount);
                    if(isCancelled()) return;
                    for (chapter in chapters){
                        downloadChapter(chapter);
                        if(isCancelled()) break;
                    }
                }
            }
        }
    }

    /**
     * The per-chapter lock is held while the file is checked and fetched. Any Throwable is
     * swallowed, so one failed chapter does not stop the loop, and the unlock still runs.
     */
    fun downloadChapter(chapter: ChapterEntry) {
        try {
            (chapterLocks as ChapterLockManager).lock2(chapter.chapterId);
            val cacheFile = File(chapterDir + File.separator + chapter.chapterId);
            // A file that is missing or zero-length is fetched only for PUBLISHED or UPDATABLE
            // chapters. If the fetch changes the chapter status, the chapter is posted.
            if(!cacheFile.exists() || cacheFile.length() <= 0) {
                if(chapter.status == ChapterStatus.PUBLISHED || chapter.status == ChapterStatus.UPDATABLE) {
                    val status: ChapterStatus = chapter.status;
                    BookRepository.getInstance().fetchChapterContent(bookId, cacheFile.absolutePath, chapter);
                    if(chapter.status != status) {
                        post(DispatchRunnable(this, chapter));
                    }
                }
            }
        } catch(e:Throwable) {
        }
        (chapterLocks as ChapterLockManager).unlock(chapter.chapterId);
    }

    /**
     * Every entry is changed as the loop runs: lastIndex gets its list position and downloadStep
     * gets the list size. This happens even when nothing is selected.
     */
    fun selectChapter(chapters: List<ChapterEntry>, chapterId: String?,
                      chapterIndex: Int, nullable: Boolean) : ChapterEntry ?{
        var current: ChapterEntry? = null;
        var previous: ChapterEntry? = null;
        var next: ChapterEntry? = null;
        val size : Int = chapters.size;
        var index = 0;
        for (value in chapters) {
            var cur : Int = index;
            value.lastIndex = cur++;
            value.downloadStep = size;
            // With duplicate ids, the last match wins.
            if(value.chapterId == chapterId) {
                current = value;
            }
            // next and previous are the first entries in list order that lie above or below the
            // target, not the nearest ones. For indices 0 to 4 and a target of 2 with no id match,
            // next is index 3 but previous is index 0.
            if(next == null && value.chapterIndex > (chapterIndex)) {
                next = value;
            }
            if(previous == null && value.chapterIndex < (chapterIndex)) {
                previous = value;
            }
            index = cur;
        }
        // An id match is always returned. Otherwise, with nullable false the result is null, and
        // with nullable true next is preferred over previous.
        return if (null != current) current else
            (if(nullable) next ?: previous else null);
    }

    companion object {
        const val MODE_NONE = 0;
        private const val MODE_CACHE = 1;
    }
}
