/*
 * Loads the chapters of one book as paged text and reports each result to a Listener as a
 * ChapterResult holding TxtPage objects. Two sentinel entries, chapterNo -1 for the cover and -2
 * for the end page, sit on either side of the real chapters in chapterItems. indexOfChapter,
 * nextChapter and previousChapter move across that combined sequence. Work that needs files or
 * layout is queued on a thread pool as task objects built with a reference to this loader, while
 * cached, unavailable or unknown chapters are answered at once through notifyChapterLoaded. Many
 * entry points return early once cancelled is set.
 */
package app.reader.chapter;

import static kotlin.collections.CollectionsKt.arrayListOf;

import android.os.SystemClock;

import threads.NamedThreadFactory;
import app.reader.chapterlock.ChapterLockManager;
import app.dispatch.DispatchRunnable;
import app.reader.page.ContentPage;
import app.reader.page.CoverPage;
import app.reader.page.EndPage;
import app.reader.page.OngoingPage;
import app.reader.page.UnavailablePage;
import app.readhistory.ChapterEntry;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ReadHistoryItem;
import app.storage.CachePathsKt;

import com.draletro.reader.basic.constant.ChapterStatus;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.read.txt.loader.ChapterLoadStatus;
import com.draletro.reader.read.txt.loader.PageType;
import com.draletro.reader.read.txt.loader.TXTPageStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

public final class TxtChapterLoader {

    public final String bookId;

    public final PageConfig pageConfig;
    public Listener listener;

    /**
     * Sentinel for the cover, with chapterNo -1 and id "-1". setChapters sets its downloadStep to
     * the chapter count, and setBookDetail replaces its title with the book name.
     */
    public final ChapterEntry beginItem = new ChapterEntry(-1, String.valueOf(-1), "book_begin", ChapterStatus.PUBLISHED);
    /**
     * Sentinel for the end page, with chapterNo -2 and id "-2". It is never added to chapterItems
     * and is only matched by chapterNo or id.
     */
    public final ChapterEntry endItem = new ChapterEntry(-2, String.valueOf(-2), "book_end", ChapterStatus.PUBLISHED);
    public final String cacheDir;
    /**
     * Keyed by chapter id. Only notifyChapterLoaded fills it, with successful results for
     * published, non-sentinel chapters, and loadChapter reads it before queuing a paginator.
     */
    public final ChapterCache<ChapterResult> chapterCache = new ChapterCache<>();
    /**
     * Current chapter order, replaced wholesale by setChapters. List positions are what
     * indexOfChapter returns and what next/previous navigation steps through.
     */
    public final List<ChapterEntry> chapterItems = new ArrayList<>();
    /**
     * The queue is unbounded, so extra tasks wait behind the three core threads instead of
     * starting threads up to the maximum of seven.
     */
    public final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(3, 7, 0L,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>(),
                    new NamedThreadFactory("txt_loader", null),
                    new ThreadPoolExecutor.DiscardOldestPolicy());

    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Set from elapsedRealtime in setBookDetail. A value <= 0 means no detail has been timestamped
     * yet and is handed to ChapterLoadTask as a boolean.
     */
    public long loadTimestamp;
    public ReadHistoryEntry bookMeta;

    public BookDetailModel bookDetail;
    /**
     * Page size handed to each ChapterPaginator. It must be set before content chapters are
     * loaded.
     */
    public float viewWidth, viewHeight;

    /**
     * One instance is shared by every ChapterPaginator and related-chapter ChapterPreloader this
     * loader queues.
     */
    public final ChapterLockManager textLayout = new ChapterLockManager();

    public TxtChapterLoader(String bookId, PageConfig pageConfig, Listener listener) {
        this.bookId = bookId;
        this.pageConfig = pageConfig;
        this.listener = listener;
        // Derived from the book id once. loadBookInfo and loadRelatedChapter check it before
        // queuing work.
        this.cacheDir = CachePathsKt.getBookTextFile(bookId);
    }

    /**
     * Builds a one-page placeholder result with LOADING status. The assignment links the page's
     * chapter field to the result it sits in.
     */
    public ChapterResult createLoadingChapter(ChapterEntry chapterItem) {
        TxtPage waitingPage = createPage(chapterItem, TXTPageStatus.LOADING);
        return waitingPage.chapter = new ChapterResult(chapterItem.id,
                chapterItem.chapterNo,
                chapterItem.title == null ? "" : chapterItem.title,
                new ArrayList<>(Arrays.asList(waitingPage)),
                ChapterLoadStatus.LOADING
        );
    }

    /**
     * Picks the page kind from the entry, and UNAVAILABLE status wins over the sentinel numbers.
     * An end entry gives an EndPage only when bookDetail reports completed status 1. It gives an
     * OngoingPage otherwise, including while bookDetail is still null.
     */
    public TxtPage createPage(ChapterEntry chapterItem, TXTPageStatus status) {
        PageType type;
        if (chapterItem.status == ChapterStatus.UNAVAILABLE) {
            type = PageType.PAGE_UNAVAILABLE;
        } else if (chapterItem.chapterNo == -1) {
            type = PageType.PAGE_TYPE_COVER;
        } else if (chapterItem.chapterNo == -2) {
            boolean completed = false;
            if (bookDetail != null) {
                completed = bookDetail.getCompletedStatus() == 1;
            }
            if (completed) {
                type = PageType.PAGE_END;
            } else {
                type = PageType.PAGE_ONGOING;
            }
        } else {
            type = PageType.PAGE_TYPE_CONTENT;
        }

        TxtPage pageItem;
        switch (type) {
            case PAGE_UNAVAILABLE:
                pageItem = new UnavailablePage(
                        chapterItem.id,
                        chapterItem.chapterNo,
                        chapterItem.title == null ? "" : chapterItem.title,
                        status
                );
                break;
            case PAGE_ONGOING:
                pageItem = new OngoingPage(
                        chapterItem.id,
                        chapterItem.chapterNo,
                        chapterItem.title == null ? "" : chapterItem.title,
                        status,
                        null,
                        bookDetail,
                        null

                );
                break;
            case PAGE_END:
                pageItem = new EndPage(
                        chapterItem.id,
                        chapterItem.chapterNo,
                        chapterItem.title == null ? "" : chapterItem.title,
                        status,
                        bookDetail,
                        bookMeta,
                        null

                );
                break;
            case PAGE_TYPE_COVER:
                pageItem = new CoverPage(chapterItem.id,
                        chapterItem.chapterNo,
                        chapterItem.title == null ? "" : chapterItem.title,
                        null,
                        null,
                        null,
                        status);
                break;

            // Any other type falls through to a plain content page.
            default:
            case PAGE_TYPE_CONTENT:
                pageItem = new ContentPage(
                        chapterItem.id,
                        chapterItem.chapterNo,
                        chapterItem.title == null ? "" : chapterItem.title,
                        status,
                        null,
                        0,
                        0,
                        false
                );
        }

        // Every page built here covers the single-unit range 0 to 1.
        pageItem.startIndex = 0;
        pageItem.endIndex = 1;
        return pageItem;

    }


    /**
     * Returns true only when a result was delivered synchronously through notifyChapterLoaded. It
     * returns false when work was queued, when the loader is cancelled, or when the cover or end
     * page was requested. updateStatus is passed on as the isInitialLoad flag.
     */
    public boolean loadChapter(ChapterEntry chapterItem, boolean updateStatus) {

        int chapterNo = chapterItem.chapterNo;
        if (chapterNo == -1) {
            executor.execute(new ChapterLoadTask(
                    bookId, beginItem, loadTimestamp <= 0, updateStatus, this));
            return false;
        } else if (chapterNo == -2) {
            // The end page needs the last real chapter, so chapterItems must not be empty here,
            // since Kotlin's last throws NoSuchElementException on an empty list.
            executor.execute(
                    new ChapterRefreshTask(
                            bookId,
                            loadTimestamp,
                            bookDetail, bookMeta,
                            endItem,
                            CollectionsKt.last(chapterItems),
                            updateStatus,
                            TxtChapterLoader.this));
            return false;
        }
        int chapterPosition = indexOfChapter(chapterItem);
        if (cancelled.get()) {
            return false;
        }
        // Entries not in the list get a FAILED result with one OTHER_ERROR page, so callers still
        // receive a page to show.
        if (chapterPosition == -1) {
            TxtPage pageUnavailable = createPage(chapterItem, TXTPageStatus.OTHER_ERROR);
            notifyChapterLoaded(chapterItem,
                    pageUnavailable.chapter = new ChapterResult(
                            chapterItem.id,
                            chapterItem.chapterNo,
                            chapterItem.title == null ? "" : chapterItem.title,
                            arrayListOf(pageUnavailable),
                            ChapterLoadStatus.FAILED
                    ),
                    updateStatus);
            return true;
        } else {
            // Uses the list's own entry so that its current status, not the caller's copy, decides
            // the branch below.
            chapterItem = chapterItems.get(chapterPosition);
            // Unavailable chapters are answered with a SUCCESS result. notifyChapterLoaded will
            // not cache it, because caching needs PUBLISHED status.
            if (chapterItem.status == ChapterStatus.UNAVAILABLE) {
                UnavailablePage unavailablePage = new UnavailablePage(chapterItem.id,
                        chapterItem.chapterNo,
                        chapterItem.title == null ? "" : chapterItem.title,
                        TXTPageStatus.SUCCESS
                );

                unavailablePage.startIndex = 0;
                unavailablePage.endIndex = 1;
                notifyChapterLoaded(chapterItem,
                        unavailablePage.chapter = new ChapterResult(
                                chapterItem.id,
                                chapterItem.chapterNo,
                                chapterItem.title == null ? "" : chapterItem.title,
                                arrayListOf(unavailablePage),
                                ChapterLoadStatus.SUCCESS
                        ),
                        updateStatus);
                return true;
            }
            ChapterResult cachedChapter = chapterCache.get(chapterItem.id);
            if (cachedChapter == null) {
                // Chapter text lives at cacheDir/<chapter id>, and that path is handed to the
                // paginator.
                String text = cacheDir + File.separator + chapterItem.id;
                executor.execute(new ChapterPaginator(bookId, chapterItem, text, pageConfig, viewWidth, viewHeight, updateStatus, textLayout, this));
            } else {
                notifyChapterLoaded(chapterItem, cachedChapter, updateStatus);
                return true;
            }
        }
        return false;
    }


    /**
     * Replaces the chapter list, then picks the first chapter to open. lastPage -1 or an empty
     * lastRequest means the cover, and -2 means the end page when the list has chapters, else the
     * cover. Otherwise initialItem is opened, and
     * the cover is the fallback.
     */
    public void setChapters(List<? extends ChapterEntry> chapterList, boolean notifyDataChange, String lastRequest, int lastPage, ChapterEntry initialItem, boolean updateStatus) {

        if (cancelled.get()) {
            return;
        }
        // A null list leaves chapterItems empty rather than keeping the old chapters.
        chapterItems.clear();
        if (chapterList != null) {
            chapterItems.addAll(chapterList);
        }
        beginItem.downloadStep = chapterItems.size();
        endItem.downloadStep = chapterItems.size();

        if (listener != null) {
            listener.onChaptersUpdated(chapterList == null ? EmptyList.INSTANCE : chapterList);
        }

        if (notifyDataChange) {
            // Example: lastRequest "c12" with lastPage -2 and no chapters falls to the cover
            // branch, because the end page needs a last chapter.
            if (lastRequest == null || lastRequest.length() == 0 || lastPage == -1
                    || (lastPage == -2 && chapterItems.isEmpty())) {
                executor.execute(new ChapterLoadTask(bookId, beginItem, loadTimestamp <= 0, true, TxtChapterLoader.this));
            } else if (lastPage == -2) {
                executor.execute(
                        new ChapterRefreshTask(
                                bookId,
                                loadTimestamp,
                                bookDetail, bookMeta,
                                endItem,
                                CollectionsKt.last(chapterItems),
                                true,
                                TxtChapterLoader.this));
            } else if (initialItem != null) {

                // A saved position that names a different chapter from initialItem is reported
                // before the load, so the listener can remap it.
                if (!Objects.equals(lastRequest, initialItem.id)) {
                    if (listener != null) {
                        listener.onChapterReplaced(lastRequest, initialItem);
                    }
                }
                loadChapter(initialItem, true);
            } else {
                executor.execute(new ChapterLoadTask(bookId, beginItem, loadTimestamp <= 0, true, TxtChapterLoader.this));
            }
        }

        // Status dispatch runs only for a non-empty list, and independently of notifyDataChange.
        if (updateStatus && chapterList != null && !chapterList.isEmpty()) {
            executor.execute(new DispatchRunnable(chapterList, TxtChapterLoader.this));
        }
    }

    /**
     * Central delivery point for every result. isInitialLoad decides whether onLoadFinished also
     * fires after onChapterLoaded.
     */
    public void notifyChapterLoaded(ChapterEntry requestItem, ChapterResult chapterResult, boolean isInitialLoad) {

        if (cancelled.get()) {
            return;
        }

        ChapterEntry chapterItem = requestItem;

        // Prefers the list's current entry so that caching and the listener see its latest status.
        // The requested entry is kept when it cannot be resolved.
        ChapterEntry freshItem = resolveChapterItem(requestItem);
        if (freshItem != null) {
            chapterItem = freshItem;
        }
        boolean cacheable = false;
        // cacheable becomes true for any SUCCESS result, but only published real chapters enter
        // the cache. Cover, end and unavailable results are reported without being stored.
        if (chapterResult.loadStatus == ChapterLoadStatus.SUCCESS) {
            ChapterEntry chapterItem2 = chapterItem;
            if (chapterItem2.status == ChapterStatus.PUBLISHED && chapterItem2.chapterNo != -1 && chapterItem2.chapterNo != -2) {
                chapterCache.set(chapterItem2.id, chapterResult);
            }
            cacheable = true;
        }
        if (listener != null) {
            listener.onChapterLoaded(chapterItem, chapterResult, "");
        }
        // On failure the reported status comes from the first page. Example: loadChapter's
        // unknown-chapter result gives onLoadFinished(false, OTHER_ERROR). An empty page list or a
        // null page status also maps to OTHER_ERROR.
        if (isInitialLoad) {
            TXTPageStatus status;
            if (cacheable) {
                status = TXTPageStatus.SUCCESS;
            } else {
                TxtPage firstPage = CollectionsKt.firstOrNull(chapterResult.lines);
                if (firstPage != null) {
                    status = firstPage.pageStatus;
                    if (status == null) {
                        status = TXTPageStatus.OTHER_ERROR;
                    }
                } else {
                    status = TXTPageStatus.OTHER_ERROR;
                }
            }
            if (listener != null) {
                listener.onLoadFinished(cacheable, status);
            }
        }
    }


    /**
     * Tries three lookups in turn: the entry's lastIndex hint, then position chapterNo - 1, then a
     * scan outward from that guess. Returns -1 on an empty list or when no id matches.
     */
    public int indexOfChapter(ChapterEntry requestItem) {
        if (!chapterItems.isEmpty()) {
            int matchIndex = requestItem.lastIndex;
            if (matchIndex >= 0
                    && matchIndex < chapterCount()
                    && Objects.equals(chapterItems.get(matchIndex).id, requestItem.id)) {
                return matchIndex;
            }

            int guessIndex = requestItem.chapterNo - 1;
            if (guessIndex >= 0
                    && guessIndex < chapterCount()
                    && Objects.equals(chapterItems.get(guessIndex).id, requestItem.id)) {
                return guessIndex;
            }

            // Search outward from the position implied by the chapter number.
            int leftIndex = guessIndex - 1;
            int rightIndex = guessIndex + 1;
            while (leftIndex >= 0 || rightIndex < chapterCount()) {
                if (leftIndex >= 0 && leftIndex < chapterCount() && Objects.equals(chapterItems.get(leftIndex).id, requestItem.id)) {
                    return leftIndex;
                }
                if (rightIndex >= 0 && rightIndex < chapterCount() && Objects.equals(chapterItems.get(rightIndex).id, requestItem.id)) {
                    return rightIndex;
                }
                leftIndex--;
                rightIndex++;
            }
            return -1;
        }
        return -1;
    }

    public int chapterCount() {
        return chapterItems.size();
    }

    /**
     * requestId must not be null. Empty ids, the book id, the cover id and unknown ids all resolve
     * to the cover, and only the end id resolves to endItem.
     */
    public ChapterEntry findChapter(String requestId) {
        if (requestId.length() != 0 && !Objects.equals(requestId, bookId) && !Objects.equals(requestId, beginItem.id)) {
            if (Objects.equals(requestId, endItem.id)) {
                return endItem;
            }
            for (ChapterEntry chapterItem : chapterItems) {
                if (Objects.equals(requestId, chapterItem.id)) {
                    return chapterItem;
                }
            }
            return beginItem;
        }
        return beginItem;
    }

    /**
     * Returns null for an empty list, even from the cover. The last chapter leads to endItem. The
     * end entry is looked up like any other, so it yields null when no listed chapter has its id.
     */
    public ChapterEntry nextChapter(ChapterEntry chapterItem) {
        if (chapterCount() <= 0) {
            return null;
        } else if (Objects.equals(chapterItem, beginItem) || chapterItem.chapterNo == -1) {
            return chapterItems.get(0);
        } else {
            int position = indexOfChapter(chapterItem);
            if (position == -1) {
                return null;
            }
            int nextPosition = position + 1;
            return (nextPosition >= 0
                    && nextPosition < chapterCount()) ?
                    chapterItems.get(nextPosition) :
                    endItem;
        }
    }

    /**
     * Mirror of nextChapter. The end page leads back to the last chapter and the first chapter
     * leads to the cover. The cover itself resolves to null unless its id is listed.
     */
    public ChapterEntry previousChapter(ChapterEntry chapterItem) {
        if (chapterCount() <= 0) {
            return null;
        } else if (Objects.equals(chapterItem, endItem) || chapterItem.chapterNo == -2) {
            return CollectionsKt.last(chapterItems);
        } else {
            int position = indexOfChapter(chapterItem);
            if (position == -1) {
                return null;
            } else if (position == 0) {
                return beginItem;
            } else {
                int previousPosition = position - 1;
                return (previousPosition >= 0
                        && previousPosition < chapterCount()) ?
                        chapterItems.get(previousPosition) :
                        null;
            }
        }
    }

    /**
     * Maps sentinel numbers to the shared sentinel instances, whatever entry was passed. Real
     * chapters resolve to the list's instance, or to null when the id is absent.
     */
    public ChapterEntry resolveChapterItem(ChapterEntry chapterItem) {
        if (chapterItem.chapterNo == -1) {
            return beginItem;
        } else if (chapterItem.chapterNo == -2) {
            return endItem;
        } else {
            int position = indexOfChapter(chapterItem);
            return position != -1 ? chapterItems.get(position) : null;
        }
    }


    /**
     * Loads without the initial-load flag, so the result reaches onChapterLoaded but no
     * onLoadFinished follows.
     */
    public boolean requestChapter(ChapterEntry chapterItem) {
        return loadChapter(chapterItem, false);
    }

    /**
     * Unlike most methods here, this forwards even after cancellation.
     */
    public void notifyStatus(boolean valid, TXTPageStatus status) {
        if (listener != null) {
            listener.onLoadFinished(valid, status);
        }

    }

    /**
     * Sends the listener a LOADING placeholder built for the entry.
     */
    public void notifyChapterPrepared(ChapterEntry chapterItem) {
        if (cancelled.get()) {
            return;
        }

        ChapterResult chapterResult = createLoadingChapter(chapterItem);
        if (listener != null) {
            listener.onChapterPrepared(chapterItem, chapterResult);
        }
    }

    /**
     * With notify set, the status is copied onto the shared list entry, and the update is dropped
     * if the entry is not found. Without it, the caller's entry is forwarded untouched.
     */
    public void updateChapterStatus(ChapterEntry requestItem, boolean notify) {
        if (cancelled.get()) {
            return;
        }
        if (notify) {
            ChapterEntry chapterItem = resolveChapterItem(requestItem);
            if (chapterItem == null) {
                return;
            }
            chapterItem.status = requestItem.status;
            if (listener != null) {
                listener.onChapterUpdated(chapterItem);
            }
        } else if (listener != null) {
            listener.onChapterUpdated(requestItem);
        }
    }

    /**
     * A null detail is still stored and reported, but the cover title and loadTimestamp stay as
     * they were. alreadyDelayed keeps the earlier timestamp.
     */
    public void setBookDetail(BookDetailModel detailModel, boolean alreadyDelayed) {
        if (cancelled.get()) {
            return;
        }

        bookDetail = detailModel;
        if (detailModel != null) {
            beginItem.title = detailModel.getName();
            if (!alreadyDelayed) {
                loadTimestamp = SystemClock.elapsedRealtime();
            }
        }

        if (listener != null) {
            listener.onBookDetailLoaded(detailModel);
        }
    }

    /**
     * An empty cache path fails at once with OTHER_ERROR instead of queuing the preloader.
     */
    public void loadBookInfo() {
        if (cacheDir == null || cacheDir.length() == 0) {
            if (listener != null) {
                listener.onLoadFinished(false, TXTPageStatus.OTHER_ERROR);
            }
        } else {
            executor.execute(new ChapterPreloader(bookId, this));
        }
    }

    public void loadRelatedChapter(ChapterEntry relativeChapterItem) {
        // Only null is checked here, so an empty path still queues the preloader.
        if (cacheDir != null) {
            executor.execute(new ChapterPreloader(bookId, cacheDir, relativeChapterItem, textLayout, this));
        }
    }

    /**
     * Every call site checks for null first, so the listener may be cleared. onChapterLoaded
     * always receives an empty toast from this class.
     */
    public interface Listener {

        void onLoadFinished(boolean success, TXTPageStatus status);

        void onBookDetailLoaded(BookDetailModel detail);

        void onChaptersUpdated(List<? extends ChapterEntry> chapters);

        void onChapterPrepared(ChapterEntry item, ChapterResult result);

        void onChapterLoaded(ChapterEntry item, ChapterResult result, String toast);

        void onChapterUpdated(ChapterEntry item);

        void onChapterReplaced(String oldId, ChapterEntry newItem);

        void onBookInfoReady(BookDetailModel detail, ReadHistoryEntry book, ReadHistoryItem info);
    }
}
