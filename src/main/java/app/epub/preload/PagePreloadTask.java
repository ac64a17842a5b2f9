/*
 * Parses, paginates and caches one neighbouring chapter in the background, so a later loadChapter
 * finds it in ChapterCache. preloadAround posts it to the loader's handler thread. It takes the
 * same lock as PageLoadTask, reports nothing, and gives up quietly on failure, cancellation or a
 * missing book.
 */
package app.epub.preload;

import java.util.List;
import java.util.Vector;

import app.bookcache2.ChapterCache;
import epub.EPubBook;
import layout.PageInfo;
import page.PageBatch;
import page.PageItem;
import parser.PageParser;
import epub.book.ChapterParser;
import epub.book.SpineModel;

public class PagePreloadTask extends LoadTask {

    public final ChapterLoader loader;
    /**
     * Holds the chapter index passed by preloadAround.
     */
    public final int pageIndex;

    public PagePreloadTask(ChapterLoader loadtask, ChapterLoader loader, int pageIndex) {
        super(loadtask);
        this.loader = loader;
        this.pageIndex = pageIndex;
    }

    @Override
    public void work() {
        if (isCancelled()) {
            return;
        }
        // 已缓存且未取消时无需预加载
        if (ChapterCache.getInstance().getChapter(pageIndex, loader.bookKey) != null && !isCancelled()) {
            return;
        }
        // Taken for the whole job, so a PageLoadTask for the same chapter waits and then finds the
        // batch in its second cache check.
        synchronized (loader.lock) {
            if (loader.chapter == null) {
                return;
            }
            SpineModel spineModel = ((EPubBook) loader.chapter).spineModel;
            if (spineModel == null) {
                return;
            }
            ChapterParser chapterParser = null;
            try {
                // No clamping or retry here: an out-of-range or unreadable chapter is simply not
                // cached.
                chapterParser = PageParser.parseChapter(spineModel, pageIndex);
            } catch (Throwable throwable) {
                System.gc();
            }
            if (chapterParser == null) {
                return;
            }
            if (isCancelled()) {
                return;
            }
            if (loader.chapter == null) {
                return;
            }
            List<PageInfo> pretchapter = null;
            try {
                pretchapter = PageParser.paginate(chapterParser);
            } catch (Throwable throwable) {
                System.gc();
            }
            if (isCancelled()) {
                return;
            }
            // Unlike PageLoadTask, an empty or failed pagination is dropped without any message.
            if (pretchapter == null || pretchapter.isEmpty() || loader.chapter == null) {
                return;
            }
            Vector<PageItem> data = ChapterLoader.buildPages(loader, pageIndex, pretchapter);
            if (isCancelled()) {
                return;
            }
            if (loader.chapter == null) {
                return;
            }
            PageBatch batch = new PageBatch();
            batch.chapterIndex = pageIndex;
            batch.pages = data;
            // Put into the cache without being read back or reported to the listener.
            ChapterCache.getInstance().putChapter(pageIndex, loader.bookKey, batch);
        }
    }
}
