/*
 * Loads an EPUB chapter's pages into the shared ChapterCache for a reader pager. loadChapter
 * returns true at once on a cache hit. Otherwise it shows a loading page and queues a
 * ChapterOpenTask if the book isn't open yet, or a PageLoadTask that parses, paginates and caches
 * the chapter. Those tasks run on a three-thread executor but serialize on lock, and report back
 * on the main thread through notifyListener, which calls onChapterLoaded on the listener.
 * preloadAround posts PagePreloadTasks for neighbouring chapters to a separate handler thread, and
 * the next loadChapter on an opened book drops any that are still waiting.
 */
package app.epub.preload;

import android.os.Handler;
import android.os.HandlerThread;

import com.draletro.reader.books.lighthouse.read.epub.EPubReaderController;
import com.draletro.reader.books.lighthouse.read.epub.engine.EPubPageType;
import com.yuewen.readbase.model.Chapter;

import format.epub.common.chapter.EPubChapter;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.book.Book;
import app.bookcache2.ChapterCache;
import ebook.ActivityEvent;
import epub.EPubBook;
import layout.PageInfo;
import page.PageBatch;
import page.PageItem;
import parser.PageParser;
import app.repository.ShelfManager;
import epub.book.ChapterParser;
import epub.book.SpineModel;
import threads.NamedThreadFactory;
import app.epub.view.PageFlipView;

public class ChapterLoader {

    /**
     * Set once an open attempt has opened the book. After that, loadChapter takes the cache or
     * parse path instead of opening the book again.
     */
    public AtomicBoolean chapterReady = new AtomicBoolean(false);
    /**
     * Key under which this book's chapters are stored in and looked up from ChapterCache; it is
     * also stamped on every PageItem built by buildPages.
     */
    public String bookKey;
    /**
     * File that ChapterOpenTask opens through PageParser.openBook.
     */
    public String bookPath;
    /**
     * Every use casts this to ChapterPager; while it is null, loadChapter and preloadAround do
     * nothing and no results are delivered.
     */
    public LoadListener listener = null;
    /**
     * Once true, loadChapter and preloadAround refuse work and the main-thread callbacks drop
     * their results.
     */
    public AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * The opened book, cast to EPubBook wherever it is read. ChapterOpenTask assigns it on the
     * main thread (null if the open failed), and worker tasks read it and bail out whenever it is
     * null.
     */
    public ActivityEvent chapter = null;
    /**
     * Bound to a dedicated HandlerThread; preload tasks run here, not on the executor.
     */
    public Handler handler;
    /**
     * Monitor shared by PageLoadTask and PagePreloadTask, so at most one chapter per loader is
     * parsed and paginated at a time, even with three executor threads.
     */
    public final byte[] lock = new byte[0];
    /**
     * Runs ChapterOpenTask and PageLoadTask.
     */
    public ThreadPoolExecutor executor;
    /**
     * preloadAround does nothing until this is set to true.
     */
    public boolean preloadEnabled = false;

    /**
     * Marker type: the code here casts every listener to ChapterPager, so any other implementation
     * fails with ClassCastException.
     */
    public interface LoadListener {
    }

    /**
     * 章节页数据加载任务 加载结束回调
     */
    public class PageLoadTask extends LoadTask {

        public final ChapterLoader loader;
        public final int chapterIndex;
        public final String chapterName;

        /**
         * LoadTask holds the first loader weakly for the posted callbacks, while the second is
         * kept strongly for use during work; loadChapter passes the same loader for both.
         */
        public PageLoadTask(ChapterLoader loadtask, ChapterLoader loader, int chapterIndex, String chapterName) {
            super(loadtask);
            this.loader = loader;
            this.chapterIndex = chapterIndex;
            this.chapterName = chapterName;
        }

        @Override
        public void work() {
            // A cheap early exit before waiting for the lock; cancellation is checked again once
            // the lock is held and after every long step.
            if (isCancelled()) {
                return;
            }
            // Held for the whole parse, paginate and cache sequence, so a PagePreloadTask for the
            // same chapter either finishes first or waits.
            synchronized (loader.lock) {
                if (isCancelled() || loader.chapter == null) {
                    return;
                }
                //第二次判断 可能其他线程已经加载到内存了 不需要重新加载
                if (ChapterCache.getInstance().getChapter(chapterIndex, loader.bookKey) != null) {
                    // Reports success with the requested index and name without parsing again.
                    postToMain(new RetryRunnable(this));
                    return;
                }
                boolean success = true;
                String errinfo = null;
                ChapterParser chapterParser = null;
                int pageIndex = chapterIndex;
                try {
                    // A parse that throws counts as a failed read: chapterParser stays null and
                    // the recovery below runs.
                    chapterParser = PageParser.parseChapter(((EPubBook) loader.chapter).spineModel, chapterIndex);
                } catch (Throwable throwable) {
                    System.gc();
                }
                if (isCancelled()) {
                    return;
                }
                if (loader.chapter == null) {
                    return;
                }
                if (chapterParser == null) {
                    //读取失败
                    SpineModel spineModel = loader.chapter != null ? ((EPubBook) loader.chapter).spineModel : null;
                    int pageCount = spineModel != null ? spineModel.pageCount() : 0;
                    // An index outside the spine is clamped and parsed once more: with 12 spine
                    // entries, 15 becomes 11 and -1 becomes 0. An in-range index that failed is
                    // not retried.
                    if (pageCount > 0 && pageIndex < 0) {
                        pageIndex = 0;
                        chapterParser = PageParser.parseChapter(spineModel, pageIndex);
                    } else if (pageCount > 0 && pageIndex > pageCount - 1) {
                        pageIndex = pageCount - 1;
                        chapterParser = PageParser.parseChapter(spineModel, pageIndex);
                    }
                    if (isCancelled()) {
                        return;
                    }
                    if (loader.chapter == null) {
                        return;
                    }
                    if (chapterParser == null) {
                        // Still no parser after clamping, so failure is reported with the index
                        // tried last.
                        postToMain(new FailureRunnable(this, pageIndex));
                        return;
                    }
                    // Reached only after a clamped retry succeeded, so the pager and the saved
                    // reading position move to the index actually loaded.
                    postToMain(new ReadProgressRunnable(this, pageIndex));
                }

                List<PageInfo> chapter = null;
                try {
                    // A throw leaves the page list null, which leads to the 'too large' message
                    // below.
                    chapter = PageParser.paginate(chapterParser);
                } catch (Throwable throwable) {
                    System.gc();
                }
                if (isCancelled()) {
                    return;
                }
                if (loader.chapter == null) {
                    return;
                }
                // Yields null for a null or empty page list, in which case nothing is cached.
                Vector<PageItem> data = buildPages(loader, pageIndex, chapter);
                if (isCancelled()) {
                    return;
                }
                if (loader.chapter == null) {
                    return;
                }
                boolean cached = false;
                if (data != null && !data.isEmpty()) {
                    // Stored under the clamped index, which is also the index reported, so the
                    // result and the cache key agree.
                    PageBatch batch = new PageBatch();
                    batch.chapterIndex = pageIndex;
                    batch.pages = data;
                    ChapterCache.getInstance().putChapter(pageIndex, loader.bookKey, batch);
                    cached = true;
                }
                // An empty page list leaves errinfo null, so the result is a failure with no
                // message.
                if (chapter == null) {
                    errinfo = "The chapter is too large to open.";
                }
                if (cached) {
                    // Reads back the batch just stored; if the cache no longer returns it, the
                    // load is reported as failed with the same message as a pagination failure.
                    PageBatch batch = ChapterCache.getInstance()
                            .getChapter(pageIndex, loader.bookKey);
                    if (batch == null) {
                        success = false;
                    }
                    if (batch == null) {
                        System.gc();
                        errinfo = "The chapter is too large to open.";
                    }
                    cached = success;
                }
                // 回调
                postToMain(new ResultRunnable(this, pageIndex, cached, errinfo));
            }
        }


        /**
         * Runs on the main thread and reports a failed load with no message, using the index tried
         * last and the originally requested name; it drops the result once the weak loader
         * reference is gone.
         */
        public class FailureRunnable implements Runnable {
            public final PageLoadTask task;
            public final int chapterIndex;

            public FailureRunnable(PageLoadTask task, int chapterIndex) {
                this.task = task;
                this.chapterIndex = chapterIndex;
            }

            @Override
            public void run() {
                ChapterLoader loader = task.getLoader();
                if (loader != null) {
                    notifyListener(loader, chapterIndex, task.chapterName, false, null);
                }
            }
        }

        /**
         * Moves the pager to the clamped chapter and saves it as the book's position with the
         * current time. Skipped after destroy. The listener must be a ChapterPager and its listener a
         * EPubReaderController, or the casts throw.
         */
        public class ReadProgressRunnable implements Runnable {
            public final PageLoadTask task;
            public final int chapterIndex;

            public ReadProgressRunnable(PageLoadTask task, int chapterIndex) {
                this.task = task;
                this.chapterIndex = chapterIndex;
            }

            @Override
            public void run() {
                ChapterLoader loader = task.getLoader();
                if (loader != null) {
                    if (loader.destroyed.get()) {
                        return;
                    }
                    LoadListener listener = loader.listener;
                    if (listener != null) {
                        ChapterPager pager = (ChapterPager) listener;
                        pager.chapterIndex = chapterIndex;
                        if (pager.listener != null) {
                            EPubReaderController controller = (EPubReaderController) pager.listener;
                            Book readRecord = controller.readRecord;
                            if (readRecord != null) {
                                // 记录阅读进度并保存
                                readRecord.position = (long) chapterIndex;
                                controller.readRecord.progress = System.currentTimeMillis();
                                ShelfManager.INSTANCE.saveBookItemAsync(controller.readRecord);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Reports a cache hit found under the lock as success, with the task's original index and
         * name and no message.
         */
        public class RetryRunnable implements Runnable {
            public final PageLoadTask task;

            public RetryRunnable(PageLoadTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                ChapterLoader loader = task.getLoader();
                if (loader != null) {
                    notifyListener(loader, task.chapterIndex, task.chapterName, true, null);
                }
            }
        }

        /**
         * Carries the final outcome of the load; success is true only when a non-empty batch was
         * stored and read back.
         */
        public class ResultRunnable implements Runnable {
            public final PageLoadTask task;
            public final int chapterIndex;
            public final boolean success;
            public final String errorMessage;

            public ResultRunnable(PageLoadTask task, int pageIndex, boolean isSuccess,
                    String errorMessage) {
                this.task = task;
                // The field holds the possibly clamped index that the batch was cached under.
                this.chapterIndex = pageIndex;
                this.success = isSuccess;
                this.errorMessage = errorMessage;
            }

            @Override
            public void run() {
                ChapterLoader loader = task.getLoader();
                if (loader != null) {
                    notifyListener(loader, chapterIndex, task.chapterName, success, errorMessage);
                }
            }
        }

    }

    /**
     * 构造
     */
    public ChapterLoader(String bookKey, String bookPath) {
        // Three fixed threads with an unbounded queue, so while the pool runs, extra loads wait in
        // line rather than being rejected.
        executor = new ThreadPoolExecutor(3, 3,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(),
                new NamedThreadFactory("epub_loader", null),
                new ThreadPoolExecutor.DiscardOldestPolicy());
        this.bookKey = bookKey;
        this.bookPath = bookPath;
        // A separate looper for preloads, so loadChapter can drop queued preloads with
        // removeCallbacksAndMessages without touching executor work.
        HandlerThread handlerThread = new HandlerThread("epub_chapter_preload");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Wraps each PageInfo in a content PageItem for chapter pageIndex, returning null for a null
     * or empty list. Each page is compared with the previous page after that page was adjusted,
     * and an overlapping page is changed in place: if the previous page ends at 120 and this one
     * starts at 100, both its start and its end become 121.
     */
    public static Vector<PageItem> buildPages(ChapterLoader loader, int pageIndex,
            List<PageInfo> pageInfos) {
        Vector<PageItem> data = null;
        if (pageInfos != null && !pageInfos.isEmpty()) {
            data = new Vector<>();
            for (int j = 0; j < pageInfos.size(); j++) {
                PageInfo pageInfo = pageInfos.get(j);
                if (j - 1 >= 0) {
                    PageInfo PreviousPageInfo = pageInfos.get(j - 1);
                    // 与上一页重叠时，把本页起止位置移到上一页结束之后
                    if (pageInfo.startIndex < PreviousPageInfo.endIndex) {
                        int fixLine = PreviousPageInfo.endIndex + 1;
                        pageInfo.startIndex = fixLine;
                        pageInfo.endIndex = fixLine;
                    }
                }
                PageItem pageItem = new PageItem(loader.bookKey, pageIndex, null, pageInfo,
                        EPubPageType.PAGE_TYPE_CONTENT);
                data.add(pageItem);
            }
        }
        return data;
    }

    /**
     * Number of entries in the opened book's spine, or 0 before the book is open or when it has no
     * spine; preloadAround uses it as the upper bound.
     */
    public int getPageCount() {
        return chapter == null ? 0 :
                ((EPubBook) chapter).spineModel != null ? ((EPubBook) chapter).spineModel.pageCount() : 0;
    }

    /**
     * Passes a load result to the pager's onChapterLoaded, unless the loader is destroyed or has
     * no listener; the runnables here call it on the main thread.
     */
    public static void notifyListener(ChapterLoader loader, int chapterIndex, String chapterName,
            boolean success, String errorMessage) {
        if (loader.destroyed.get()) {
            return;
        }
        LoadListener listener = loader.listener;
        if (listener != null) {
            ((ChapterPager) listener).onChapterLoaded(chapterIndex, chapterName, success, errorMessage);
        }
    }

    /**
     * Looks up the given book's chapter entry by index and returns its name, or null when no book
     * is given or the entry is null. The book is passed explicitly because ChapterOpenTask calls
     * this before loader.chapter is assigned.
     */
    public final String getChapterName(ActivityEvent chapter, int chapterIndex) {
        if (chapter != null) {
            EPubBook ePubBook = (EPubBook) chapter;
            Chapter hepChapter = (EPubChapter) ePubBook.chapters.get(chapterIndex);
            if (hepChapter != null) {
                return hepChapter.getChapterName();
            }
        }
        return null;
    }

    /**
     * 加载章节 书籍未打开时先异步打开书籍；已打开时有两种情况， 1、章节缓存还没缓存好，异步线程去缓存； 2、章节已经缓存了，直接返回 true
     *
     * @param chapterIndex 要加载的章节
     * @param fromChapterLoaded 章节已缓存时是否回调监听
     */
    public final boolean loadChapter(int chapterIndex, boolean fromChapterLoaded) {

        // 监听为空或已销毁时不加载
        if (listener == null) {
            return false;
        }
        if (destroyed.get()) {
            return false;
        }
        if (chapterReady.get()) {
            // 书籍已打开：开始任务之前，把之前的preload 相关的任务全部取消
            handler.removeCallbacksAndMessages(null);
            PageBatch batch = ChapterCache.getInstance().getChapter(chapterIndex, bookKey);
            if (batch != null) {
                // With fromChapterLoaded set, the hit is also reported to the listener, with a
                // null name.
                if (fromChapterLoaded) {
                    notifyListener(ChapterLoader.this, chapterIndex, null, true, null);
                }
                return true;
            }
            // 章节还没缓存好，显示加载页并异步线程去缓存
            String chapterName = getChapterName(chapter, chapterIndex);
            LoadListener listener = this.listener;
            if (listener != null) {
                ChapterPager pager = (ChapterPager) listener;
                PageItem loadingPage = new PageItem(pager.bookId, chapterIndex, chapterName, null,
                        EPubPageType.PAGE_TYPE_LOADING);
                // Resets the pager to a single loading placeholder for this chapter.
                pager.pageIndex = 0;
                pager.currentPage = loadingPage;
                // A pending navigation is consumed here: the flip animation is cancelled and the
                // flip view is rebound to the controller's current page before night mode is
                // applied.
                if (pager.pendingNav) {
                    pager.pendingNav = false;
                    if (pager.listener != null) {
                        EPubReaderController controller = (EPubReaderController) pager.listener;
                        PageFlipView pageView = controller.pageView;
                        if (pageView != null && controller.pager != null) {
                            pageView.cancelAnimation();
                            pageView.bindAdjacentPage(controller.pager.currentPage, null);
                            pageView.applyNightMode();
                        }
                    }
                } else {
                    if (pager.listener != null) {
                        ((EPubReaderController) pager.listener).updateNightModeView();
                    }
                }
            }
            // The result arrives later through notifyListener; this call returns false.
            executor.execute(new PageLoadTask(this, this, chapterIndex, chapterName));
        } else {
            // 书籍尚未打开：显示加载页并异步打开书籍
            LoadListener listener = this.listener;
            if (listener != null) {
                ChapterPager pager = (ChapterPager) listener;
                // A closed pager is left untouched, but the open task is still queued.
                if (!pager.closed.get()) {
                    pager.pageIndex = 0;
                    PageItem loadingPage = new PageItem(pager.bookId, chapterIndex, null, null,
                            EPubPageType.PAGE_TYPE_LOADING);
                    pager.currentPage = loadingPage;
                    if (pager.listener != null) {
                        ((EPubReaderController) pager.listener).updateNightModeView();
                    }
                }
            }
            // Each call made before an open succeeds queues its own open task.
            executor.execute(new ChapterOpenTask(this, this, chapterIndex));
        }
        // false means the chapter is not ready yet, not that loading failed.
        return false;
    }

    /**
     * Queues background caching of the chapters just after and just before chapterIndex, but only
     * once the book is open and preloading is enabled. With 10 chapters, index 9 queues only 8 and
     * index 1 queues only 2, since index 0 is never posted from here.
     */
    public void preloadAround(int chapterIndex) {
        if (listener == null) {
            return;
        }
        if (!preloadEnabled) {
            return;
        }
        if (destroyed.get()) {
            return;
        }
        if (!chapterReady.get()) {
            return;
        }
        if (chapter == null) {
            return;
        }
        int pageCount = getPageCount();
        if (chapterIndex + 1 < pageCount) {
            handler.post(new PagePreloadTask(this, this, chapterIndex + 1));
        }
        if (chapterIndex - 1 > 0) {
            handler.post(new PagePreloadTask(this, this, chapterIndex - 1));
        }
    }

    /**
     * Same as loadChapter, except that a cache hit is only returned and not reported to the
     * listener.
     */
    public boolean requestChapter(int chapterIndex) {
        return loadChapter(chapterIndex, false);
    }

}
