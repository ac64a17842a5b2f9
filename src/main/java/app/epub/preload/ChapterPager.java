/*
 * Tracks a reading position in an EPUB book as a chapter index and a page index, and moves it page
 * by page and across chapter edges. Page lists come from the shared ChapterCache through
 * getPageList, while ChapterLoader loads chapters and reports back through onChapterLoaded.
 * Navigation methods set chapterIndex, reverse and pending offsets before asking for a load, so
 * that onChapterLoaded can place the page: the last page after a backward move, or the page
 * holding a pending offset. After each move updateCurrentPage and updateFlags recompute
 * currentPage, atStart and atEnd, and notifyPageChanged passes the change to the controller and
 * has neighbouring chapters preloaded.
 */
package app.epub.preload;

import android.app.Activity;
import android.text.TextUtils;

import com.draletro.reader.books.lighthouse.read.epub.engine.EPubPageType;
import com.draletro.reader.books.lighthouse.read.epub.EPubReaderController;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import analytics.AnalyticsEvent;
import analytics.ReadingEvents;
import app.book.Book;
import app.bookcache2.ChapterCache;
import layout.PageInfo;
import page.PageBatch;
import page.PageItem;

public class ChapterPager implements ChapterLoader.LoadListener
{
    public String bookId;
    public String chapterId;
    public int chapterIndex;
    public int initialOffset;
    /**
     * Loads chapter text and calls back onChapterLoaded; its getPageCount() is compared against
     * chapterIndex throughout this class as the number of chapters.
     */
    public ChapterLoader chapters;
    public PageListener listener;
    /**
     * Zero-based position in the page list of chapterIndex.
     */
    public int pageIndex;
    /**
     * Set by updateCurrentPage, by a seek or by a load error; it keeps its old value when
     * pageIndex falls outside the list.
     */
    public PageItem currentPage;
    /**
     * True until the first successful onChapterLoaded, which places the page by initialOffset
     * instead of by pageIndex.
     */
    public boolean firstLoad;
    /**
     * Character offset still to be sought; a positive value makes onChapterLoaded call
     * seekToOffset, which resets it to 0 once a page is chosen.
     */
    public int pendingOffset;
    /**
     * Like pendingOffset but matched by seekToPosition against PageInfo start and end positions;
     * consulted only when pendingOffset is 0.
     */
    public int pendingPageOffset;
    public boolean atStart;
    public boolean atEnd;
    public boolean chapterChanged;
    public boolean pendingNav;
    public boolean isLastChapter;
    /**
     * Set by prevPage so that onChapterLoaded opens the newly loaded chapter on its last page
     * instead of its first.
     */
    public boolean reverse;
    /**
     * Once true, getPageList returns null and updateCurrentPage and updateFlags do nothing.
     */
    public AtomicBoolean closed;
    /**
     * Batch last fetched from ChapterCache, reused until its chapter index differs from
     * chapterIndex or its pages are null or empty.
     */
    public PageBatch cachedChapter;

    /**
     * The listener is only used by casting it to EPubReaderController, so another implementation would
     * throw ClassCastException.
     */
    public interface PageListener
    {
    }

    /**
     * Registers itself as the loader's listener, so loads started by this pager come back through
     * onChapterLoaded.
     */
    public ChapterPager(String bookId, String bookPath, int chapterIndex, int initialOffset)
    {
        this.chapterId = null;
        this.listener = null;
        this.pageIndex = 0;
        this.currentPage = null;
        this.firstLoad = true;
        this.pendingOffset = 0;
        this.pendingPageOffset = 0;
        this.atStart = false;
        this.atEnd = false;
        this.chapterChanged = false;
        this.pendingNav = false;
        this.reverse = false;
        this.closed = new AtomicBoolean(false);
        this.cachedChapter = null;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.initialOffset = initialOffset;
        this.chapters = new ChapterLoader(bookId, bookPath);
        this.chapters.listener = this;
    }

    /**
     * A chapter edge can be crossed only from the edge page. Example with 5 chapters: moving
     * forward from chapter 2 needs pageIndex 4 of 5 pages, or an empty list, and chapter 4 can
     * never move forward. A missing list counts as 1 page, so any pageIndex of 0 or more passes
     * the forward test.
     */
    public final boolean canMove(boolean forward) {
        int pageCount = this.getPageCount();
        if (forward) {
            final int chapterCount = this.chapters.getPageCount();
            return this.chapterIndex < chapterCount - 1 && (pageCount - 1 <= this.pageIndex || pageCount == 0);
        }
        return this.chapterIndex > 0 && (this.pageIndex == 0 || pageCount == 0);
    }
    
    /**
     * Returns null when closed or when ChapterCache has no batch; an empty list is fetched again
     * on each call, so pages that reach the cache later are picked up.
     */
    public final Vector<PageItem> getPageList() {
        if (this.closed.get()) {
            return null;
        }
        if (this.cachedChapter == null || this.cachedChapter.chapterIndex != this.chapterIndex || this.cachedChapter.pages == null || this.cachedChapter.pages.isEmpty()) {
            this.cachedChapter = ChapterCache.getInstance().getChapter(this.chapterIndex, this.bookId);
        }
        return (this.cachedChapter != null) ? this.cachedChapter.pages : null;
    }
    
    /**
     * A missing list counts as one page while an empty list gives 0; canMove and prevPage rely on
     * this difference.
     */
    public final int getPageCount() {
        Vector<PageItem> pageList = this.getPageList();
        return (pageList == null) ? 1 : pageList.size();
    }
    
    /**
     * Crosses into the next chapter when canMove allows, otherwise moves one page within the
     * chapter. An in-chapter move returns true even when nothing changed; false comes only from
     * loadChapter, and by then chapterIndex and pageIndex already point at the new chapter's first
     * page.
     */
    public boolean nextPage() {
        if (this.canMove(true)) {
            final int newChapterIndex = this.chapterIndex + 1;
            if (0 <= newChapterIndex && newChapterIndex < this.chapters.getPageCount()) {
                boolean b;
                if (0 <= newChapterIndex) {
                    this.reverse = false;
                    this.chapterChanged = true;
                    this.pendingNav = true;
                    this.chapterIndex = newChapterIndex;
                    this.pageIndex = 0;
                    b = this.chapters.loadChapter(newChapterIndex, false);
                    if (b) {
                        this.notifyPageChanged();
                    }
                    if (b) {
                        if (this.getPageCount() > 0) {
                            this.pageIndex = 0;
                            this.updateCurrentPage();
                        }
                        this.updateFlags();
                    }
                }
                else {
                    b = false;
                }
                return b;
            }
        }
        final int pageCount = this.getPageCount();
        // Example: on page 4 of 5 in the last chapter pageIndex stays 4 and updateFlags then sets
        // atEnd.
        if (pageCount > 0 && this.pageIndex < pageCount - 1) {
            ++this.pageIndex;
            this.updateCurrentPage();
        }
        this.updateFlags();
        return true;
    }
    
    /**
     * Mirror of nextPage that sets reverse. pageIndex moves to the previous chapter's last page
     * only after loadChapter returns true; if the load completes later through onChapterLoaded,
     * reverse makes it land on the last page there.
     */
    public boolean prevPage() {
        if (this.canMove(false)) {
            final int newChapterIndex = this.chapterIndex - 1;
            if (0 <= newChapterIndex) {
                boolean b;
                if (0 <= newChapterIndex) {
                    this.reverse = true;
                    this.chapterChanged = true;
                    this.pendingNav = true;
                    this.chapterIndex = newChapterIndex;
                    b = this.chapters.loadChapter(newChapterIndex, false);
                    if (b) {
                        if (this.getPageCount() > 0) {
                            // Example: a 12-page chapter gives pageIndex 11, and a missing list,
                            // counted as 1 page, gives 0.
                            this.pageIndex = this.getPageCount() - 1;
                            this.updateCurrentPage();
                        }
                        this.updateFlags();
                        this.notifyPageChanged();
                    }
                }
                else {
                    this.atStart = true;
                    b = true;
                }
                return b;
            }
        }
        if (this.getPageCount() > 0 && this.pageIndex > 0) {
            --this.pageIndex;
            this.updateCurrentPage();
        }
        this.updateFlags();
        return true;
    }
    
    public final void updateCurrentPage() {
        if (this.closed.get()) {
            return;
        }
        final Vector<PageItem> pageList = this.getPageList();
        if (pageList == null) {
            return;
        }
        if (0 <= this.pageIndex && this.pageIndex < pageList.size()) {
            this.currentPage = pageList.get(this.pageIndex);
        }
    }
    
    /**
     * Recomputes the edge flags. A missing or empty list makes atEnd need pageIndex 0; with 3
     * pages in the last chapter atEnd holds only at pageIndex 2.
     */
    public final void updateFlags() {
        if (this.closed.get()) {
            return;
        }
        final Vector<PageItem> pageList = this.getPageList();
        final int n = (pageList == null) ? 1 : pageList.size();
        final int chapterCount = this.chapters.getPageCount();
        // Uses >=, so an index past the chapter count also counts as the last chapter.
        this.isLastChapter = this.chapterIndex >= chapterCount - 1;
        this.atEnd = (this.isLastChapter && ((0 < n) ? (this.pageIndex == n - 1) : (this.pageIndex == n)));
        this.atStart = (this.chapterIndex == 0 && this.pageIndex == 0);
    }
    
    /**
     * Resets navigation state and stores chapterOffset as pendingOffset before loading, so a load
     * that finishes later still seeks to it in onChapterLoaded; an offset of 0 opens the first
     * page.
     */
    public void jumpToChapter(int chapterIndex, int chapterOffset) {
        this.chapterChanged = (chapterIndex != this.chapterIndex);
        this.reverse = false;
        this.pendingNav = false;
        this.chapterIndex = chapterIndex;
        this.pageIndex = 0;
        this.pendingOffset = chapterOffset;
        this.pendingPageOffset = 0;
        // When loadChapter returns true the page is placed here at once, then the controller is
        // told and neighbours are preloaded, as notifyPageChanged does.
        if (this.chapters.loadChapter(chapterIndex, false)) {
            if (chapterOffset > 0) {
                this.seekToOffset(chapterOffset);
            }
            else {
                this.updateCurrentPage();
            }
            this.updateFlags();
            final PageListener listener = this.listener;
            if (listener != null) {
                boolean chapterChanged = this.chapterChanged;
                EPubReaderController readerController = (EPubReaderController) listener;
                readerController.notifyPageChanged(chapterChanged);
            }
            this.chapters.preloadAround(this.chapterIndex);
        }
    }
    
    /**
     * Loader callback. On success it places the page, resolves any pending offset, refreshes flags
     * and notifies; on failure it shows an error page and may send an analytics event.
     */
    public void onChapterLoaded(int chapterIndex, String text, boolean success, final String detail) {
        if (success) {
            // The first successful load places the page by initialOffset; a negative chapter index
            // from the loader is taken as chapter 0.
            if (this.firstLoad) {
                final int offset = this.initialOffset;
                if (!this.closed.get()) {
                    if (chapterIndex < 0) {
                        this.chapterIndex = 0;
                    }
                    else {
                        this.chapterIndex = chapterIndex;
                    }
                    final Vector<PageItem> pageList = this.getPageList();
                    if (pageList != null) {
                        int size = pageList.size();
                        if (size > 0) {
                            // Example: pages covering [0,100) and [100,250) with initialOffset 120
                            // select pageIndex 1; an offset of 300 matches nothing and falls to
                            // the last page below.
                            for (int i = 0; i < size; ++i) {
                                final PageItem pageItem = pageList.get(i);
                                final int startOffset = pageItem.getStartOffset();
                                final int endOffset = pageItem.getEndOffset();
                                if (offset >= startOffset && offset < endOffset) {
                                    this.pageIndex = i;
                                    // Keeping the offset makes the pending seek further down run
                                    // seekToOffset, which finds the same page and clears
                                    // pendingOffset to 0.
                                    this.pendingOffset = offset;
                                    this.updateCurrentPage();
                                    break;
                                }
                            }
                            // The fallback applies only while currentPage is still null, so a page
                            // set earlier keeps it from running.
                            if (this.currentPage == null) {
                                this.pageIndex = size - 1;
                                this.updateCurrentPage();
                            }
                        }
                        else {
                            this.pageIndex = 0;
                            this.updateCurrentPage();
                        }
                        this.updateFlags();
                    }
                }
                // Cleared even when closed, so every later load takes the branch below.
                this.firstLoad = false;
            }
            else {
                final Vector<PageItem> pageList2 = this.getPageList();
                if (pageList2 != null) {
                    final int size = pageList2.size();
                    // Later loads keep pageIndex, except that a backward move lands on the last
                    // page and a forward index past the end is clamped to the last page.
                    if (this.reverse) {
                        if (size > 0) {
                            this.pageIndex = size - 1;
                        }
                    }
                    else if (size > 0) {
                        if (this.pageIndex > size - 1) {
                            this.pageIndex = size - 1;
                        }
                    }
                    else if (this.pageIndex < 0) {
                        this.pageIndex = 0;
                    }
                }
            }
            // A pending character offset wins over a pending page position; with neither, the page
            // at pageIndex is taken.
            final int pendingOffset = this.pendingOffset;
            if (pendingOffset > 0) {
                this.seekToOffset(pendingOffset);
            }
            else {
                final int pendingPageOffset = this.pendingPageOffset;
                if (pendingPageOffset > 0) {
                    this.seekToPosition(pendingPageOffset);
                }
                else {
                    this.updateCurrentPage();
                }
            }
            this.updateFlags();
            this.notifyPageChanged();
        }
        else {
            // Error page built from the loader's text and detail for the reported chapter index,
            // with pageIndex reset to 0.
            final PageItem currentPage = new PageItem(this.bookId, chapterIndex, text, null, EPubPageType.PAGE_TYPE_ERROR);
            currentPage.detail = detail;
            this.pageIndex = 0;
            this.currentPage = currentPage;
            this.updateFlags();
            // notifyPageChanged runs updateCurrentPage, so the error page stays current only while
            // getPageList yields no page at index 0 for chapterIndex.
            this.notifyPageChanged();
            // Sent only with a non-empty detail and a listener; built-in books report
            // "preinstalled" as both block title and block id.
            if (!TextUtils.isEmpty(detail)) {
                final PageListener listener2 = this.listener;
                if (listener2 != null) {
                    final EPubReaderController controller = (EPubReaderController)listener2;
                    final Activity activity = controller.activity;
                    final Book readRecord = controller.readRecord;
                    final AnalyticsEvent analyticsEvent = new AnalyticsEvent(activity);
                    analyticsEvent.eventName = "f_O_failOpenChap";
                    analyticsEvent.eventType = "O";
                    analyticsEvent.pageType = ReadingEvents.sourceOf(readRecord);
                    analyticsEvent.pageId = readRecord.fileId;
                    analyticsEvent.sessionId = readRecord.placementId;
                    String blockTitle;
                    if (readRecord.isBuiltIn()) {
                        blockTitle = "preinstalled";
                    }
                    else {
                        blockTitle = readRecord.blockTitle;
                    }
                    analyticsEvent.blockTitle = blockTitle;
                    String blockId;
                    if (!readRecord.isBuiltIn()) {
                        blockId = readRecord.blockId;
                    }
                    else {
                        blockId = "preinstalled";
                    }
                    analyticsEvent.blockId = blockId;
                    analyticsEvent.send();
                }
            }
        }
    }
    
    public boolean isLoading() {
        return this.currentPage != null && this.currentPage.pageType == EPubPageType.PAGE_TYPE_LOADING;
    }
    
    /**
     * Checks ChapterCache only and starts no load: true when the previous chapter is already
     * cached with pages.
     */
    public boolean hasPrevPage() {
        final int n = this.chapterIndex - 1;
        if (n < 0) {
            return false;
        }
        final PageBatch batch = ChapterCache.getInstance().getChapter(n, this.bookId);
        return batch != null && !batch.pages.isEmpty();
    }
    
    /**
     * Same check for the next chapter, false past the last chapter index.
     */
    public boolean hasNextPage() {
        final int n = this.chapterIndex + 1;
        if (n > this.chapters.getPageCount() - 1) {
            return false;
        }
        final PageBatch batch = ChapterCache.getInstance().getChapter(n, this.bookId);
        return batch != null && !batch.pages.isEmpty();
    }
    
    /**
     * Picks the page whose [start, end) range holds n and clears pendingOffset. Null items count
     * as [0, 0) and never match. With no match, n before the first page gives page 0 and n past
     * the last end gives the last page; otherwise pageIndex and pendingOffset stay as they were.
     */
    public final void seekToOffset(final int n) {
        final Vector<PageItem> pageList = this.getPageList();
        boolean b;
        if (pageList != null && pageList.size() > 0) {
            b = false;
            for (int i = 0; i < pageList.size(); ++i) {
                final PageItem pageItem = pageList.get(i);
                int startOffset;
                if (pageItem == null) {
                    startOffset = 0;
                }
                else {
                    startOffset = pageItem.getStartOffset();
                }
                int endOffset;
                if (pageItem == null) {
                    endOffset = 0;
                }
                else {
                    endOffset = pageItem.getEndOffset();
                }
                if (n >= startOffset && n < endOffset) {
                    this.pageIndex = i;
                    this.pendingOffset = 0;
                    b = true;
                    break;
                }
            }
            // Example: pages [0,100) and [100,250) with n 300 pick page 1; n 250 is neither inside
            // nor past the last end, so nothing changes and pendingOffset remains for a later
            // onChapterLoaded.
            if (!b) {
                if (pageList.get(0).getStartOffset() > n) {
                    this.pageIndex = 0;
                    this.pendingOffset = 0;
                }
                else if (pageList.get(pageList.size() - 1).getEndOffset() < n) {
                    this.pageIndex = pageList.size() - 1;
                    this.pendingOffset = 0;
                }
            }
            this.currentPage = pageList.get(this.pageIndex);
        }
    }
    
    /**
     * Same search as seekToOffset, but on the offsets of each page's PageInfo start and end
     * positions, clearing pendingPageOffset; a missing info or position counts as offset 0.
     */
    public final void seekToPosition(final int n) {
        final Vector<PageItem> pageList = this.getPageList();
        boolean b;
        if (pageList != null && pageList.size() > 0) {
            b = false;
            for (int i = 0; i < pageList.size(); ++i) {
                final PageItem pageItem = pageList.get(i);
                int offset;
                if (pageItem != null && pageItem.info != null && pageItem.info.start != null) {
                    offset = pageItem.info.start.getOffset();
                }
                else {
                    offset = 0;
                }
                int offset2;
                if (pageItem != null && pageItem.info != null && pageItem.info.end != null) {
                    offset2 = pageItem.info.end.getOffset();
                }
                else {
                    offset2 = 0;
                }
                if (n >= offset && n < offset2) {
                    this.pageIndex = i;
                    this.pendingPageOffset = 0;
                    b = true;
                    break;
                }
            }
            if (!b) {
                final PageInfo firstInfo = pageList.get(0).info;
                int firstOffset;
                if (firstInfo != null && firstInfo.start != null) {
                    firstOffset = firstInfo.start.getOffset();
                }
                else {
                    firstOffset = 0;
                }
                if (firstOffset > n) {
                    this.pageIndex = 0;
                    this.pendingPageOffset = 0;
                }
                else {
                    final PageInfo lastInfo = pageList.get(pageList.size() - 1).info;
                    int lastOffset;
                    if (lastInfo != null && lastInfo.end != null) {
                        lastOffset = lastInfo.end.getOffset();
                    }
                    else {
                        lastOffset = 0;
                    }
                    if (lastOffset < n) {
                        this.pageIndex = pageList.size() - 1;
                        this.pendingPageOffset = 0;
                    }
                }
            }
            this.currentPage = pageList.get(this.pageIndex);
        }
    }
    
    /**
     * Every successful load and chapter move ends here: currentPage and flags are refreshed,
     * chapterChanged goes to the controller, and the loader preloads chapters around chapterIndex.
     */
    public final void notifyPageChanged() {
        this.updateCurrentPage();
        this.updateFlags();
        final PageListener listener = this.listener;
        if (listener != null) {
            final boolean chapterChanged = this.chapterChanged;
            final EPubReaderController controller = (EPubReaderController)listener;
            controller.notifyPageChanged(chapterChanged);
        }
        this.chapters.preloadAround(this.chapterIndex);
    }
}
