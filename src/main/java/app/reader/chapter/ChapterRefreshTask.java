/*
 * Builds the closing page shown after a book's last loaded chapter, refreshing book data first
 * when that may be stale. The constructor posts a RefreshStartRunnable; execute() then decides
 * whether to re-download the book detail, whether the chapter list has grown, and either posts the
 * next new chapter or calls finishLoad(). finishLoad() gathers the author's other books and update
 * frequency and wraps an OngoingPage or EndPage in a ChapterResult posted by DispatchTask. Every
 * network step is followed by a cancellation check, and post() drops work once the task is
 * cancelled.
 */
package app.reader.chapter;

import android.os.SystemClock;

import com.blankj.utilcode.util.NetworkUtils;
import com.draletro.reader.basic.model.AuthorBooksResponseBody;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.basic.model.BookDetailWithChapterModel;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.model.TXTBookUpdateFreq;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.read.txt.loader.ChapterLoadStatus;
import com.draletro.reader.read.txt.loader.TXTPageStatus;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

import retrofit2.Response;

import app.repository.BookRepository;
import app.readhistory.ChapterEntry;
import app.readhistory.ReadHistoryEntry;
import app.dispatch.DispatchRunnable;
import app.scheduler.DispatchTask;
import refresh.RefreshStartRunnable;
import app.reader.page.EndPage;
import app.reader.page.OngoingPage;

/* -------------------------------------------------------------------------
 * Chapter Refresh Task
 * ------------------------------------------------------------------------- */

/**
 * 刷新列表
 */
public final class ChapterRefreshTask extends ChapterTask {

    public final String bookId;
    /**
     * An elapsedRealtime() reading, compared against the current one to limit detail reloads to
     * one per hour.
     */
    public final long lastFetchTime;

    /**
     * The detail already known to the caller; used whenever no fresh one is fetched and as the
     * fallback after failures.
     */
    public final BookDetailModel bookDetail;
    public final ReadHistoryEntry chapterInfo;
    /**
     * Supplies the id, index and name of the closing page.
     */
    public final ChapterEntry endChapterItem;
    /**
     * The chapter the reader currently ends on; a changed chapter list is detected against it.
     */
    public final ChapterEntry startChapter;

    public final boolean isFirstLoad;
    /**
     * Weak so a pending refresh does not keep the loader alive.
     */
    public final WeakReference<TxtChapterLoader> callbackRef;

    public static final int INITIAL_STATE = 0;

    /**
     * @param startChapter may be null
     */
    public ChapterRefreshTask(
            String bookId, long lastFetchTime,
            BookDetailModel bookDetail, ReadHistoryEntry chapterInfo,
            ChapterEntry endChapterItem, ChapterEntry startChapter,
            boolean isFirstLoad, TxtChapterLoader loader
    ) {
        this.bookId = bookId;
        this.lastFetchTime = lastFetchTime;
        this.bookDetail = bookDetail;
        this.chapterInfo = chapterInfo;
        this.endChapterItem = endChapterItem;
        this.startChapter = startChapter;
        this.isFirstLoad = isFirstLoad;
        this.callbackRef = new WeakReference<>(loader);

        // Runs from the constructor through post(), so it is skipped only if the task is already
        // cancelled.
        post(new RefreshStartRunnable(this));
    }

    @Override
    public void execute() {
        if (isCancelled()) return;

        // With no current chapter there is nothing to compare, so the closing page is built at
        // once from the constructor detail.
        if (startChapter == null) {
            finishLoad(TXTPageStatus.SUCCESS, this.bookDetail);
            return;
        }

        // Result status
        TXTPageStatus resultStatus;

        // Step 1: get book detail if necessary
        BookDetailModel bookDetail = null;
        //   - if not completed, refresh book detail if needed
        boolean bookCompleted = isBookCompleted();
        if (!bookCompleted) {
            // reload at most once an hour
            boolean shouldReload = (SystemClock.elapsedRealtime() - lastFetchTime) >= 3600000L;
            // Example: lastFetchTime 1000000 and now 4500000 gives 3500000 ms, under 3600000, so
            // the constructor detail is reused.
            if (shouldReload) {
                // download book detail
                HttpResponse<BookDetailWithChapterModel> response = BookRepository.getInstance()
                        .fetchBookDetailRemote(bookId, false);
                if (isCancelled()) return;

                boolean isSuccessful = response != null && response.isSuccessful();
                // A failed detail fetch ends the refresh here with an error page; the constructor
                // detail is used because nothing new is available.
                if (!isSuccessful) {
                    // NetworkUtils.isConnected() true gives OTHER_ERROR, false gives NETWORK_ERROR.
                    resultStatus = NetworkUtils.isConnected() ?
                            TXTPageStatus.OTHER_ERROR : TXTPageStatus.NETWORK_ERROR;
                    finishLoad(resultStatus, this.bookDetail);
                    return;
                }

                final BookDetailWithChapterModel finalBookDetail = response.getData();
                // The whole response is dispatched so the fresh detail can be stored, while this
                // method carries on with its data.
                post(new DispatchRunnable(this, response));

                bookDetail = finalBookDetail;
            } else {
                bookDetail = this.bookDetail;
            }
        } else {
            //   - if completed, return current book detail anyway
            bookDetail = this.bookDetail;
        }

        // need to refresh chapter list if there is new chapter
        String lastChapterId = bookDetail == null ? null : bookDetail.getLastChapterId();
        // A null detail gives a null last-chapter id, so a refresh runs unless the current
        // chapter's id is also null.
        boolean needRefresh = !Objects.equals(startChapter.chapterId, lastChapterId);

        // Step 2: if need to refresh
        List<ChapterEntry> chapterItems = null;
        if (needRefresh) {
            // Step 2.1: download chapter list if network is available
            boolean networkValid = NetworkUtils.isConnected();
            // Without a connection the sync is skipped and the page reports NETWORK_ERROR.
            if (networkValid) {
                // download chapter list and local
                int syncResult = BookRepository.getInstance().syncChapterList(bookId);
                // The sync result is kept only for the unchanged-list case below, where -1 turns
                // into OTHER_ERROR.
                if (isCancelled()) return;

                chapterItems = BookRepository.getInstance().getLocalChapters(bookId);
                if (isCancelled()) return;
                // Step 2.2: compare the list with the current chapter
                final ChapterEntry referenceItem = (ChapterEntry) CollectionsKt.lastOrNull(chapterItems);
                // The list counts as unchanged when its last entry equals the current chapter,
                // meaning no chapters were appended.
                if (Objects.equals(referenceItem, this.startChapter)) {
                    // no data change
                    resultStatus = syncResult == -1 ?
                            TXTPageStatus.OTHER_ERROR : TXTPageStatus.SUCCESS;
                } else {
                    // is changed
                    final List<ChapterEntry> finalChapterItems = chapterItems;
                    post(new DispatchRunnable(this, finalChapterItems));

                    // number the chapters and find the first one after the current chapter
                    ChapterEntry nextChapter = null;
                    if (startChapter != null) {
                        // Each entry gets its position as lastIndex and the list size as
                        // downloadStep; with 10 entries they get 0 to 9 and 10.
                        int count = chapterItems.size();
                        int i = 0;
                        for (ChapterEntry item : chapterItems) {
                            int index = i++;
                            item.lastIndex = index;
                            item.downloadStep = count;

                            // Picks the first entry in list order with a higher chapterIndex; with
                            // the current chapter at 5 and indexes 3 to 8, chapter 6 is chosen.
                            if (item.chapterIndex > startChapter.chapterIndex && nextChapter == null) {
                                nextChapter = item;
                            }
                        }
                    }
                    // Step 2.3: post the next chapter
                    if (nextChapter != null) {
                        final ChapterEntry finalNextChapter = nextChapter;
                        // Returns without finishLoad(), so no closing page is built when a next
                        // chapter exists.
                        post(new DispatchTask(this, finalNextChapter));
                        return;
                    }

                    resultStatus = TXTPageStatus.SUCCESS;
                }

            } else {
                // no network
                resultStatus = TXTPageStatus.NETWORK_ERROR;
            }
        } else {
            resultStatus = TXTPageStatus.SUCCESS;
        }

        // Falls back to the constructor detail only when none was resolved above.
        finishLoad(resultStatus, bookDetail != null ? bookDetail : this.bookDetail);
    }

    /**
     * Builds and posts the closing page; status decides whether extra data is fetched, while the
     * ChapterResult itself is always SUCCESS and the page carries the real status.
     */
    private void finishLoad(TXTPageStatus resultStatus, BookDetailModel bookDetail) {
        List<ListBook> bookItems = null;
        // On any error status bookItems stays null rather than empty.
        if (resultStatus == TXTPageStatus.SUCCESS) { // load the author's other books

            // This reads the detail resolved in execute(), or the constructor detail when none was
            // resolved.
            String userId = bookDetail == null || bookDetail.getUserId() == null ? "" : bookDetail.getUserId();
            String authorName = bookDetail == null || bookDetail.getAuthorName() == null ? "" : bookDetail.getAuthorName();

            BookRepository bookRepository = BookRepository.getInstance();
            String detailBookId = bookDetail != null ? bookDetail.getBookId() : null;
            try {
                // A synchronous call on this worker thread; missing user id, author name or book
                // id are sent as empty strings.
                HttpResponse<AuthorBooksResponseBody> response = bookRepository.chapterApi.getAuthorBooks(
                        userId,
                        authorName,
                        detailBookId == null ? "" : detailBookId,
                        4
                ).execute().body();

                if (response != null && response.isSuccessful()) {
                    final AuthorBooksResponseBody data = response.getData();
                    // A successful response without data yields an empty list, not null.
                    bookItems = data != null ? data.getBooks() : Collections.emptyList();
                } else {
                    bookItems = Collections.emptyList();
                }
            } catch (Throwable t) {
                // Any exception, including network failures, leaves an empty list instead of
                // failing the page.
                bookItems = Collections.emptyList();
            }
        }

        // Checked after the author-books call, which can block for a while.
        if (isCancelled()) return;

        // A null detail counts as status 0, so it gets the ongoing page.
        final int completedStatus = bookDetail == null ? 0 : bookDetail.getCompletedStatus();
        TxtPage refreshChapter = null;
        // Status 0 gets an OngoingPage with update frequency; any other status gets an EndPage
        // with the shelf record.
        if (completedStatus == 0) {
            // get book update freq
            TXTBookUpdateFreq bookUpdateFreq = null;
            if (resultStatus == TXTPageStatus.SUCCESS) {
                BookRepository bookRepository = BookRepository.getInstance();
                // get data
                try {
                    // Fetched only after a successful refresh; a failed or thrown call leaves the
                    // frequency null.
                    Response<HttpResponse<TXTBookUpdateFreq>> execute =
                            bookRepository.chapterApi.getBookUpdateFreq(bookId).execute();
                    if (execute.isSuccessful()) {
                        HttpResponse<TXTBookUpdateFreq> body = execute.body();
                        bookUpdateFreq = body == null ? null : body.getData();
                    }
                } catch (Throwable t) {
                    // ignore
                }

                if (isCancelled()) return;
            }
            // The ongoing page takes the frequency, detail and author books, each of which may be
            // null.
            refreshChapter = new OngoingPage(
                    endChapterItem.chapterId, endChapterItem.chapterIndex,
                    endChapterItem.chapterName, resultStatus,
                    bookUpdateFreq, bookDetail, bookItems
            );
        } else {
            // The end page takes the shelf record passed to the constructor instead of an update
            // frequency.
            refreshChapter = new EndPage(
                    endChapterItem.chapterId, endChapterItem.chapterIndex,
                    endChapterItem.chapterName, resultStatus, bookDetail, chapterInfo, bookItems
            );
        }
        // The page fills one slot, positions 0 to 1, of its chapter.
        refreshChapter.startIndex = 0;
        refreshChapter.endIndex = 1;
        // The chapter name becomes an empty string when null; the page itself keeps the null.
        final ChapterResult chapter = new ChapterResult(
                endChapterItem.chapterId, endChapterItem.chapterIndex,
                endChapterItem.chapterName == null ? "" : endChapterItem.chapterName,
                CollectionsKt.arrayListOf(refreshChapter),
                ChapterLoadStatus.SUCCESS
        );
        // Back-link so the page can reach its chapter before it is posted.
        refreshChapter.chapter = chapter;
        post(new DispatchTask(this, chapter));
    }

    /**
     * A null detail counts as not completed, so the hourly reload check still applies.
     */
    private boolean isBookCompleted() {
        return (bookDetail != null ? bookDetail.getCompletedStatus() : 0) != 0;
    }

}
