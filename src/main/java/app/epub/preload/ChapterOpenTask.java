/*
 * Opens the book file off the main thread, then on the main thread installs the result in the
 * ChapterLoader and updates the reader. When the pager is open and has a controller, a failed open
 * logs the event, shows a toast and finishes the activity. A successful open logs the event, marks
 * the controller paused, fires onReady and records the pager's chapter id. Whenever a book was
 * installed, the requested chapter is loaded again through loadChapter, which now takes the
 * opened-book path.
 */
package app.epub.preload;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.read.epub.EPubReaderController;
import com.draletro.reader.books.lighthouse.read.epub.engine.EPubPageType;

import analytics.ReadingEvents;
import ebook.ActivityEvent;
import epub.EPubBook;
import page.PageItem;
import parser.PageParser;

public class ChapterOpenTask extends LoadTask {

    public final ChapterLoader loader;
    public final int chapterIndex;

    /**
     * As in PageLoadTask, the first loader is held weakly for the posted callback and the second
     * strongly for the open.
     */
    public ChapterOpenTask(ChapterLoader loadtask, ChapterLoader loader, int chapterIndex) {
        super(loadtask);
        this.loader = loader;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void work() {
        ActivityEvent openedBook = null;
        try {
            openedBook = PageParser.openBook(loader.bookPath, null);
        } catch (Throwable throwable) {
            // A throwing open is handled like a null result.
            System.gc();
        }
        // Set only when the book opened, before the cancel check, so later loadChapter calls never
        // queue another open; after a failed open they try again and end in the failure below.
        if (openedBook != null) {
            loader.chapterReady.compareAndSet(false, true);
        }
        if (isCancelled()) {
            return;
        }
        // Read from the freshly opened book because loader.chapter is assigned only later, on the
        // main thread; null when the open failed.
        String chapterName = loader.getChapterName(openedBook, chapterIndex);
        ActivityEvent result = openedBook;
        postToMain(new Runnable() {
            @Override
            public void run() {
                ChapterLoader loader = getLoader();
                if (loader != null) {
                    ActivityEvent openedBook = result;
                    int chapterIndex = ChapterOpenTask.this.chapterIndex;
                    // After destroy, the book is not installed and nothing is reported.
                    if (loader.destroyed.get()) {
                        return;
                    }
                    // Assigned even when null, so after a failed open, worker tasks find no book
                    // and return early.
                    loader.chapter = openedBook;
                    ChapterLoader.LoadListener listener = loader.listener;
                    if (listener != null) {
                        boolean opened = openedBook != null;
                        ChapterPager pager = (ChapterPager) listener;
                        if (!pager.closed.get()) {
                            if (!opened) {
                                if (pager.listener != null) {
                                    EPubReaderController controller = (EPubReaderController) pager.listener;
                                    controller.paused = false;
                                    ReadingEvents.logReading(controller.activity, controller.readRecord,
                                            false);
                                    ToastUtils.showShort(R.string.failed_to_open);
                                    controller.activity.finish();
                                }
                            } else {
                                if (pager.listener != null) {
                                    EPubReaderController controller = (EPubReaderController) pager.listener;
                                    controller.paused = true;
                                    ReadingEvents.logReading(controller.activity, controller.readRecord,
                                            true);
                                    EPubReaderController.ReaderListener l = controller.listener;
                                    if (l != null) {
                                        l.onReady();
                                    }
                                }
                                ActivityEvent chapterInfo = pager.chapters.chapter;
                                // The id comes from pager.chapters.chapter, not from the book
                                // opened here.
                                pager.chapterId = chapterInfo == null ? null : ((EPubBook) chapterInfo).uniqueId;
                                if (!TextUtils.isEmpty(chapterName)) {
                                    PageItem currentPage = pager.currentPage;
                                    // The view is refreshed only when a chapter name was found and
                                    // the pager still shows the loading placeholder for this same
                                    // chapter.
                                    if (currentPage != null && pager.listener != null &&
                                            currentPage.chapterIndex == chapterIndex &&
                                            currentPage.pageType ==
                                                    EPubPageType.PAGE_TYPE_LOADING) {
                                        ((EPubReaderController) pager.listener).updateNightModeView();
                                    }
                                }
                            }
                        }
                    }
                    // chapterReady was already set in work, so this call finds the book open and
                    // either reports a cache hit (fromChapterLoaded is true) or queues a
                    // PageLoadTask.
                    if (loader.chapter != null) {
                        loader.loadChapter(chapterIndex, true);
                    }
                }
            }
        });
    }
}
