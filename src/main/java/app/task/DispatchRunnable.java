/*
 * Runs one of several deferred jobs chosen by an int tag. Each constructor fixes the tag and fills
 * three untyped slots, and run() switches on the tag and casts the slots back to that
 * constructor's parameter types, so a tag and its slot types must always change together. Tags 5
 * and 6 report their outcome through ExecutorHolder.postOnMain, and tag 4 only updates read
 * history. Tags 7 and 8 splice loaded chapter pages into the reader's page adapter and push
 * DiffUtil updates over the flattened page list. Tags 9 and 10 forward data to a TxtChapterLoader,
 * and the last two relay a retrofit Call outcome to its Callback.
 */
package app.task;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import com.draletro.reader.basic.model.BookDetailWithChapterModel;
import com.draletro.reader.basic.text.TextDownloadManager;
import com.draletro.reader.books.lighthouse.basic.download.CheckedDownloadHelper;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.read.common.view.ReaderBottomBarView;
import com.draletro.reader.read.txt.AdapterListUpdateCallback;
import com.draletro.reader.read.txt.ReaderFragment;
import com.draletro.reader.read.txt.ReaderPageAdapter;
import com.draletro.reader.read.txt.ReaderViewModel;
import com.draletro.reader.read.txt.TXTReaderContentView;
import com.draletro.reader.read.txt.loader.ChapterLoadStatus;

import app.chapter.dao.ReadHistoryDaoImpl;
import app.readhistory.ChapterEntry;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ReadHistoryItem;
import app.reader.chapter.ChapterLoadTask;
import app.reader.chapter.ChapterPreloader;
import app.reader.chapter.ChapterResult;
import app.reader.chapter.TxtChapterLoader;
import app.reader.chapter.TxtPage;
import app.repository.ActionRunnable;
import app.repository.BookRepository;
import app.repository.ShelfManager;
import app.signals.SharedState;
import app.tasks2.DeleteResultRunnable;
import callback.DeleteCallback;
import diff.PageDiffCallback;
import app.executor.ExecutorHolder;
import app.reader.page.ContentPage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;


import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;

public final class DispatchRunnable implements Runnable {
    /**
     * Payload slots whose real types depend on kind; run() casts them without checks, so a wrong
     * pairing fails with ClassCastException at run time, not at construction.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Selects the branch in run(): 4 to 11 have their own cases, while 12 and any other value fall
     * to the default branch, which treats the slots as Call, Callback and Response.
     */
    public final int kind;
    /**
     * Kind 4: moves read-history rows from oldId to newId for the current user, then syncs
     * history.
     */
    public DispatchRunnable(BookRepository bookRepository, String oldId, String newId) {
        this.kind = 4;
        this.first = bookRepository;
        this.second = oldId;
        this.third = newId;
    }
    /**
     * Kind 5: marks the entry with status 1, adds it to the shelf under key, and reports the
     * result to the manager.
     */
    public DispatchRunnable(TextDownloadManager manager, ReadHistoryEntry entry, String key) {
        this.kind = 5;
        this.first = manager;
        this.second = entry;
        this.third = key;
    }
    /**
     * Kind 6: deletes the book file resolved from name and reports whether that worked to the
     * callback.
     */
    public DispatchRunnable(CheckedDownloadHelper manager, String name, DeleteCallback callback) {
        this.kind = 6;
        this.first = manager;
        this.second = name;
        this.third = callback;
    }
    /**
     * Kind 7: delivers a loaded chapter to the fragment; the entry is the one that was requested,
     * and run() compares it with the view model to decide where the pages go.
     */
    public DispatchRunnable(ReaderFragment readerFragment, ChapterEntry entry, ChapterResult result) {
        this.kind = 7;
        this.first = readerFragment;
        this.second = entry;
        this.third = result;
    }
    /**
     * Kind 8: replaces the pages of a chapter that is already in the adapter with the given list.
     */
    public DispatchRunnable(ReaderFragment readerFragment, ChapterResult result, List list) {
        this.kind = 8;
        this.first = readerFragment;
        this.second = result;
        this.third = list;
    }
    /**
     * Kind 9: hands a chapter list and a starting entry to the preloader's loader.
     */
    public DispatchRunnable(ChapterPreloader chapterPreloader, List list, ChapterEntry chapterEntry) {
        this.kind = 9;
        this.first = chapterPreloader;
        this.second = list;
        this.third = chapterEntry;
    }
    /**
     * Kind 10: hands book details, with the response's cache flag, to the task's loader.
     */
    public DispatchRunnable(ChapterLoadTask chapterLoadTask, BookDetailWithChapterModel model, HttpResponse response) {
        this.kind = 10;
        this.first = chapterLoadTask;
        this.second = model;
        this.third = response;
    }
    /**
     * Kind 11: relays a failure to the callback.
     */
    public DispatchRunnable(Call outerCall, Callback callback, Throwable throwable) {
        this.kind = 11;
        this.first = outerCall;
        this.second = callback;
        this.third = throwable;
    }
    /**
     * Kind 12: relays a response, or a cancellation, to the callback.
     */
    public DispatchRunnable(Call outerCall, Callback callback, Response response) {
        this.kind = 12;
        this.first = outerCall;
        this.second = callback;
        this.third = response;
    }


    @Override // java.lang.Runnable
    public final void run() {
        // Cleared by any failure path in kinds 5 and 6 and then passed on as the reported outcome;
        // the other kinds ignore it.
        boolean success = true;
        switch (this.kind) {
            case 4: {
                BookRepository bookRepository = (BookRepository) this.first;
                String oldId = (String) this.second;
                String newId = (String) this.third;
                Objects.requireNonNull(bookRepository);
                try {
                    String userId = SharedState.getDefault().getUserId();
                    // reassignGaid returns a row count, so history is pushed only when at least
                    // one row moved; the pull below runs either way.
                    if (((ReadHistoryDaoImpl) bookRepository.readHistoryDao).reassignGaid(oldId, newId, userId) > 0) {
                        bookRepository.pushReadHistory();
                    }
                    bookRepository.pullReadHistory();
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            }
            case 5: {
                TextDownloadManager textDownloadManager = (TextDownloadManager) this.first;
                ReadHistoryEntry readHistoryEntry = (ReadHistoryEntry) this.second;
                String key = (String) this.third;
                Objects.requireNonNull(textDownloadManager);
                try {
                    // The status is set before the shelf call, so the entry keeps status 1 even
                    // when addToShelf throws and success is reported false.
                    readHistoryEntry.status = 1;
                    ShelfManager.INSTANCE.addToShelf(readHistoryEntry, key, true);
                } catch (Throwable ignored) {
                    success = false;
                }
                // Posts the outcome and the entry together, so the main-thread handler sees the
                // mutated entry whatever the result.
                ExecutorHolder.postOnMain("", new ActionRunnable(textDownloadManager, success, readHistoryEntry));
                return;
            }
            case 6: {
                CheckedDownloadHelper checkedDownloadHelper = (CheckedDownloadHelper) this.first;
                String name = (String) this.second;
                DeleteCallback deleteCallback = (DeleteCallback) this.third;
                Objects.requireNonNull(checkedDownloadHelper);
                try {
                    File file = checkedDownloadHelper.getBookFile(name);
                    // A file that is already missing counts as success; only a failed delete of an
                    // existing file, or an exception such as one from getBookFile, reports false.
                    if (file.exists() && !file.delete()) {
                        success = false;
                    }
                } catch (Throwable ignored) {
                    success = false;
                }
                ExecutorHolder.postOnMain("", new DeleteResultRunnable(deleteCallback, success));
                return;
            }
            case 7: {
                ReaderFragment readerFragment = (ReaderFragment) this.first;
                ChapterEntry chapterEntry = (ChapterEntry) this.second;
                ChapterResult chapterResult = (ChapterResult) this.third;
                int marker = ReaderFragment.INIT_MARKER;
                Intrinsics.checkNotNullParameter(readerFragment, "this$0");
                Intrinsics.checkNotNullParameter(chapterEntry, "$chapterItem");
                Intrinsics.checkNotNullParameter(chapterResult, "$chapter");
                // Three branches are tried in order: the current chapter, then pendingItem, then
                // pendingChapter. A result whose entry matches none of them is dropped without
                // touching the adapter.
                if (Intrinsics.areEqual(readerFragment.getViewModel().currentChapter, chapterEntry)) {
                    // When this result is the last one and carries a follow-up result and page
                    // info, the current chapter moves to pageInfo, matching the nextResult that
                    // replaces it in the adapter below.
                    if (chapterResult.isLast && chapterResult.nextResult != null && chapterResult.pageInfo != null) {
                        readerFragment.getViewModel().setCurrentChapterItem(chapterResult.pageInfo);
                    }
                    ReaderPageAdapter readerPageAdapter = readerFragment.pagesAdapter;
                    if (readerPageAdapter != null) {
                        // Linear search for the adapter slot holding a chapter with the same id;
                        // index ends at -1 when no slot matches.
                        Iterator<ChapterResult> it = readerPageAdapter.items.iterator();
                        int index = 0;
                        while (true) {
                            if (!it.hasNext()) {
                                index = -1;
                                break;
                            } else if (Intrinsics.areEqual(it.next().chapterId, chapterResult.chapterId)) {
                                break;
                            } else {
                                index++;
                            }
                        }
                        // The flattened page list must be captured before items changes, because
                        // the diff compares this snapshot with the list rebuilt afterwards.
                        ArrayList oldPages = new ArrayList();
                        for (ChapterResult result : readerPageAdapter.items) {
                            CollectionsKt.addAll(oldPages, result.lines);
                        }
                        // nextResult is shown only when isLast is true and it is non-null; in
                        // every other case the loaded result itself is shown.
                        ChapterResult replacement = chapterResult.nextResult;
                        if (!chapterResult.isLast || replacement == null) {
                            replacement = chapterResult;
                        }
                        // For the current chapter, a missing slot means the adapter holds other
                        // chapters, so the list is reset to only this chapter; a match is replaced
                        // in place and its neighbours stay.
                        if (index == -1) {
                            readerPageAdapter.items.clear();
                            readerPageAdapter.items.add(replacement);
                        } else {
                            readerPageAdapter.items.set(index, replacement);
                        }
                        ArrayList newPages = new ArrayList();
                        for (ChapterResult result : readerPageAdapter.items) {
                            CollectionsKt.addAll(newPages, result.lines);
                        }
                        // Offset 0 because both lists cover the whole adapter. Example: old
                        // chapters A(3 pages), B(2) and new B with 4 pages give changes from flat
                        // position 3 onward.
                        DiffUtil.calculateDiff(new PageDiffCallback(oldPages, newPages)).dispatchUpdatesTo(new AdapterListUpdateCallback(readerPageAdapter, 0));
                    }
                    // The saved reading position is restored only after a successful load; other
                    // statuses stop after the adapter update.
                    if (chapterResult.loadStatus == ChapterLoadStatus.SUCCESS) {
                        ReaderViewModel viewModel = readerFragment.getViewModel();
                        Objects.requireNonNull(viewModel);
                        ReadHistoryEntry readHistory = viewModel.readRecord;
                        int pageIndex = 0;
                        // Finds the page that contains the saved reading position.
                        findPosition:
                        {
                            String chapterId;
                            // The chapter id comes from readRecord, falling back to readingRecord
                            // when readRecord or its chapterId is null; with neither, the block
                            // exits and pageIndex stays 0.
                            if (readHistory == null || (chapterId = readHistory.chapterId) == null) {
                                ReadHistoryItem historyItem = viewModel.readingRecord;
                                if (historyItem == null) {
                                    break findPosition;
                                }
                                chapterId = historyItem.chapterId;
                            }
                            int position;
                            // The offset is read from readRecord whenever that record exists, even
                            // when the chapter id above came from readingRecord.
                            if (readHistory != null) {
                                position = readHistory.charOffset;
                            } else {
                                ReadHistoryItem historyItem = viewModel.readingRecord;
                                if (historyItem == null) {
                                    break findPosition;
                                }
                                position = historyItem.charOffset;
                            }
                            // Only a saved position inside this chapter is searched for; a
                            // position in another chapter leaves pageIndex at 0.
                            if (Intrinsics.areEqual(chapterResult.chapterId, chapterId)) {
                                Iterator<TxtPage> pageIterator = chapterResult.lines.iterator();
                                int index = 0;
                                while (pageIterator.hasNext()) {
                                    TxtPage page = pageIterator.next();
                                    int nextIndex = index + 1;
                                    // This guard trips only if the int index overflows past
                                    // Integer.MAX_VALUE.
                                    if (index < 0) {
                                        CollectionsKt.throwIndexOverflow();
                                        throw null;
                                    }
                                    // Non-content pages get the range 0 to 0, which matches no
                                    // position. Example: content pages [0,500) and [500,1000) with
                                    // position 730 give pageIndex 1.
                                    boolean isContent = page instanceof ContentPage;
                                    int start = isContent ? ((ContentPage) page).startOffset : 0;
                                    int end = isContent ? ((ContentPage) page).endOffset : 0;
                                    if (start <= position && position < end) {
                                        pageIndex = index;
                                        break;
                                    }
                                    index = nextIndex;
                                }
                            }
                        }
                        // Index 0 is also the not-found value, so no scroll happens then; the
                        // scroll target is the page's index within this chapter's lines.
                        if (pageIndex > 0) {
                            TXTReaderContentView contentView = readerFragment.contentView;
                            if (contentView != null) {
                                RecyclerView pagesRecyclerView = contentView.getPagesRecyclerView();
                                if (pagesRecyclerView != null) {
                                    pagesRecyclerView.scrollToPosition(pageIndex);
                                }
                            }
                        }
                        // getOrNull yields null when the chapter has no page at pageIndex, and the
                        // fragment is then told the current page is null.
                        TxtPage currentPage = CollectionsKt.getOrNull(chapterResult.lines, pageIndex);
                        readerFragment.onCurrentPageChanged(currentPage);
                        // The bookmark button follows content pages. A null page gives
                        // updateBookmarkState no bookmark.
                        if (currentPage == null || currentPage instanceof ContentPage) {
                            TXTReaderContentView contentView = readerFragment.contentView;
                            if (contentView != null) {
                                ReaderBottomBarView bottomBarView = contentView.getBottomBarView();
                                if (bottomBarView != null) {
                                    // The cast holds because the condition above lets only null or
                                    // a ContentPage through.
                                    ContentPage contentPage = (ContentPage) currentPage;
                                    bottomBarView.updateBookmarkState(contentPage != null ? contentPage.contentStyle : null);
                                }
                            }
                        }
                    }
                } else if (Intrinsics.areEqual(readerFragment.getViewModel().pendingItem, chapterEntry)) {
                    // For the pending item the same page-info swap applies, but it updates
                    // pendingItem instead of the current chapter.
                    if (chapterResult.isLast && chapterResult.nextResult != null && chapterResult.pageInfo != null) {
                        readerFragment.getViewModel().pendingItem = chapterResult.pageInfo;
                    }
                    ReaderPageAdapter readerPageAdapter = readerFragment.pagesAdapter;
                    if (readerPageAdapter != null) {
                        Iterator<ChapterResult> it = readerPageAdapter.items.iterator();
                        int index = 0;
                        while (true) {
                            if (!it.hasNext()) {
                                index = -1;
                                break;
                            } else if (Intrinsics.areEqual(it.next().chapterId, chapterResult.chapterId)) {
                                break;
                            } else {
                                index++;
                            }
                        }
                        ArrayList oldPages = new ArrayList();
                        for (ChapterResult result : readerPageAdapter.items) {
                            CollectionsKt.addAll(oldPages, result.lines);
                        }
                        ChapterResult replacement = chapterResult.nextResult;
                        if (!chapterResult.isLast || replacement == null) {
                            replacement = chapterResult;
                        }
                        if (index == -1) {
                            // An unmatched pending item is appended at the end, unlike the
                            // current-chapter case, which clears the list.
                            readerPageAdapter.items.add(replacement);
                        } else {
                            readerPageAdapter.items.set(index, replacement);
                        }
                        // Trims from the front until at most three chapters remain, calling
                        // releaseLines on each removed one. Example: four items lose index 0. The
                        // empty-list throw cannot be reached while size is above 3.
                        while (readerPageAdapter.items.size() > 3) {
                            List<ChapterResult> list = readerPageAdapter.items;
                            Intrinsics.checkNotNullParameter(list, "<this>");
                            if (!list.isEmpty()) {
                                list.remove(0).releaseLines();
                            } else {
                                throw new NoSuchElementException("List is empty.");
                            }
                        }
                        ArrayList newPages = new ArrayList();
                        for (ChapterResult result : readerPageAdapter.items) {
                            CollectionsKt.addAll(newPages, result.lines);
                        }
                        DiffUtil.calculateDiff(new PageDiffCallback(oldPages, newPages)).dispatchUpdatesTo(new AdapterListUpdateCallback(readerPageAdapter, 0));
                        return;
                    }
                    return;
                } else if (Intrinsics.areEqual(readerFragment.getViewModel().pendingChapter, chapterEntry)) {
                    ReaderPageAdapter readerPageAdapter = readerFragment.pagesAdapter;
                    if (readerPageAdapter != null) {
                        Iterator<ChapterResult> it = readerPageAdapter.items.iterator();
                        int index = 0;
                        while (true) {
                            if (!it.hasNext()) {
                                index = -1;
                                break;
                            } else if (Intrinsics.areEqual(it.next().chapterId, chapterResult.chapterId)) {
                                break;
                            } else {
                                index++;
                            }
                        }
                        ArrayList oldPages = new ArrayList();
                        for (ChapterResult result : readerPageAdapter.items) {
                            CollectionsKt.addAll(oldPages, result.lines);
                        }
                        if (index == -1) {
                            readerPageAdapter.items.add(0, chapterResult);
                        } else {
                            readerPageAdapter.items.set(index, chapterResult);
                        }
                        // Mirror of the forward case: the last chapters are dropped and released
                        // until three remain.
                        while (readerPageAdapter.items.size() > 3) {
                            CollectionsKt.removeLast(readerPageAdapter.items).releaseLines();
                        }
                        ArrayList newPages = new ArrayList();
                        for (ChapterResult result : readerPageAdapter.items) {
                            CollectionsKt.addAll(newPages, result.lines);
                        }
                        DiffUtil.calculateDiff(new PageDiffCallback(oldPages, newPages)).dispatchUpdatesTo(new AdapterListUpdateCallback(readerPageAdapter, 0));
                        return;
                    }
                    return;
                } else {
                    return;
                }
                return;
            }
            case 8: {
                ReaderFragment readerFragment = (ReaderFragment) this.first;
                ChapterResult chapterResult = (ChapterResult) this.second;
                List pages = (List) this.third;
                int marker = ReaderFragment.INIT_MARKER;
                Intrinsics.checkNotNullParameter(readerFragment, "this$0");
                Intrinsics.checkNotNullParameter(chapterResult, "$chapter");
                Intrinsics.checkNotNullParameter(pages, "$pages");
                ReaderPageAdapter readerPageAdapter = readerFragment.pagesAdapter;
                if (readerPageAdapter != null) {
                    // Copies id, index, name and status from the original result, so only the page
                    // list differs.
                    ChapterResult updated = new ChapterResult(chapterResult.chapterId, chapterResult.chapterIndex, chapterResult.chapterName, pages, chapterResult.loadStatus);
                    Iterator<ChapterResult> it = readerPageAdapter.items.iterator();
                    int index = 0;
                    int offset = 0;
                    // offset sums the page counts of the chapters before the match, giving that
                    // chapter's first flat adapter position. Example: A(3), B(5), C(2) with C
                    // matching gives offset 8.
                    while (true) {
                        if (!it.hasNext()) {
                            index = -1;
                            break;
                        }
                        ChapterResult next = it.next();
                        int nextIndex = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        } else if (Intrinsics.areEqual(next.chapterId, updated.chapterId)) {
                            break;
                        } else {
                            offset += next.lines.size();
                            index = nextIndex;
                        }
                    }
                    // A chapter no longer in the adapter gets no update.
                    if (index == -1) {
                        return;
                    }
                    ChapterResult existing = CollectionsKt.getOrNull(readerPageAdapter.items, index);
                    if (existing != null) {
                        List<TxtPage> oldLines = existing.lines;
                        if (oldLines == null) {
                            return;
                        }
                        List<TxtPage> newLines = updated.lines;
                        // The diff is computed on the chapter's own pages before the swap, then
                        // dispatched with offset so its positions shift into the flat adapter
                        // list.
                        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new PageDiffCallback(oldLines, newLines));
                        readerPageAdapter.items.set(index, updated);
                        diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(readerPageAdapter, offset));
                        return;
                    }
                    return;
                }
                return;
            }
            case 9: {
                ChapterPreloader chapterPreloader = (ChapterPreloader) this.first;
                List list = (List) this.second;
                ChapterEntry chapterEntry = (ChapterEntry) this.third;
                int marker = ChapterPreloader.MODE_NONE;
                Intrinsics.checkNotNullParameter(chapterPreloader, "this$0");
                // When the reference yields no loader, the chapter list is dropped.
                TxtChapterLoader txtChapterLoader = chapterPreloader.listenerRef.get();
                if (txtChapterLoader != null) {
                    // Passes the preloader's directory and preload count along with the list and
                    // the starting entry.
                    txtChapterLoader.setChapters(list, true, chapterPreloader.chapterDir, chapterPreloader.preloadCount, chapterEntry, false);
                    return;
                }
                return;
            }
            case 10: {
                ChapterLoadTask chapterLoadTask = (ChapterLoadTask) this.first;
                BookDetailWithChapterModel bookDetailWithChapterModel = (BookDetailWithChapterModel) this.second;
                HttpResponse response = (HttpResponse) this.third;
                int marker = ChapterLoadTask.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(chapterLoadTask, "this$0");
                TxtChapterLoader txtChapterLoader = chapterLoadTask.callbackRef.get();
                if (txtChapterLoader != null) {
                    // fromCache counts as false when there is no response.
                    txtChapterLoader.setBookDetail(bookDetailWithChapterModel, response != null && response.fromCache);
                    return;
                }
                return;
            }
            case 11: {
                Call outerCall = (Call) this.first;
                ((Callback) this.second).onFailure(outerCall, (Throwable) this.third);
                return;
            }
            // Handles kind 12 and any tag without its own case.
            default: {
                Call outerCall = (Call) this.first;
                Callback callback = (Callback) this.second;
                Response response = (Response) this.third;
                // A call cancelled before this runs gets onFailure with an IOException instead of
                // onResponse, even though a response arrived.
                if (outerCall.isCanceled()) {
                    callback.onFailure(outerCall, new IOException("Canceled"));
                    return;
                } else {
                    callback.onResponse(outerCall, response);
                    return;
                }
            }
        }
    }
}
