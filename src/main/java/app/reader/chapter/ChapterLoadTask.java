/*
 * Loads a book's detail on a worker thread and turns it into a one-page cover chapter for the
 * reader. The constructor posts an ActionRunnable to the main thread through post(); execute()
 * then fetches the detail, falls back to the shelf record when the fetch fails, and builds a
 * CoverPage wrapped in a ChapterResult. The result is posted back with a DispatchTask.
 * Cancellation is checked before and after the fetch, and post() itself drops work once the task
 * is cancelled.
 */
package app.reader.chapter;

import com.draletro.reader.basic.model.BookDetailWithChapterModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.read.txt.loader.ChapterLoadStatus;
import com.draletro.reader.read.txt.loader.TXTPageStatus;

import java.lang.ref.WeakReference;

import kotlin.collections.CollectionsKt;

import app.repository.BookRepository;
import app.repository.ShelfManager;
import app.readhistory.ChapterEntry;
import app.readhistory.ReadHistoryEntry;
import app.scheduler.DispatchTask;
import app.scheduler.ActionRunnable;
import app.task.DispatchRunnable;
import app.reader.page.CoverPage;

/**
 * 加载一个章节
 */
public final class ChapterLoadTask extends ChapterTask {

    /**
     * Identify the book and chapter; the chapter's id, index and name are copied into both the
     * cover page and its ChapterResult.
     */
    public final String bookId;
    public final ChapterEntry chapterItem;
    public final boolean useLocal;
    public final boolean notifyOnly;

    /**
     * Held weakly so a pending task does not keep the loader alive after the reader closes.
     */
    public final WeakReference<TxtChapterLoader> callbackRef;
    public static final int INITIAL_STATE = 0;

    /**
     * @param bookId           the book id
     * @param detailChapterItem   the chapter to load
     */
    public ChapterLoadTask(
            String bookId, ChapterEntry detailChapterItem,
            boolean useLocal, boolean notifyOnly, TxtChapterLoader loader
    ) {
        this.bookId = bookId;
        this.chapterItem = detailChapterItem;
        this.useLocal = useLocal;
        this.notifyOnly = notifyOnly;
        this.callbackRef = new WeakReference<>(loader);

        // Runs as soon as the task is built; it goes through post(), so a task cancelled before
        // this line posts nothing.
        post(new ActionRunnable(this));
    }

    @Override
    public void execute() {
        // Skips the network and disk work entirely when the task was cancelled before it started.
        if (isCancelled()) return;

        BookRepository bookRepository = BookRepository.getInstance();

        HttpResponse<BookDetailWithChapterModel> bookDetailResponse = bookRepository.getBookDetail(
                bookId,
                useLocal
        );
        BookDetailWithChapterModel bookDetail = null;
        // A null response and a failed one both take the shelf fallback.
        if (bookDetailResponse != null && bookDetailResponse.isSuccessful()) {
            bookDetail = bookDetailResponse.getData();
        } else {
            ShelfManager sm = ShelfManager.INSTANCE;
            ReadHistoryEntry shelfItem = sm.loadShelfItem(bookId);
            // A shelf record with count 0 or less is not used, so bookDetail stays null and the
            // chapter below is marked FAILED.
            if (shelfItem != null && shelfItem.count > 0) {
                bookDetail = new BookDetailWithChapterModel(shelfItem);
            }
        }

        // stop if cancelled meanwhile
        if (isCancelled()) return;

        // cover page
        ReadHistoryEntry chapterInfo = ShelfManager.INSTANCE.getShelfItem(bookId);
        // The cover page is built even without a detail; it then gets null detail and null
        // reviews.
        CoverPage coverChapter = new CoverPage(
                chapterItem.chapterId, chapterItem.chapterIndex,
                chapterItem.chapterName, bookDetail, chapterInfo,
                bookDetail != null ? bookDetail.getReviews() : null,
                TXTPageStatus.SUCCESS
        );
        // The cover occupies exactly one slot, positions 0 to 1, of its chapter.
        coverChapter.startIndex = 0;
        coverChapter.endIndex = 1;

        ChapterLoadStatus loadStatus = null;

        // The chapter's load status depends only on whether any detail was found, from the network
        // or from the shelf.
        if (bookDetail == null) {
            loadStatus = ChapterLoadStatus.FAILED;
        } else {
            loadStatus = ChapterLoadStatus.SUCCESS;
            final BookDetailWithChapterModel finalBookDetail = bookDetail;
            // Only a found detail is handed on, together with the raw response, which is
            // null-or-failed when the detail came from the shelf.
            post(new DispatchRunnable(this, finalBookDetail, bookDetailResponse));
        }

        // A null chapter name becomes an empty string here, though the cover page above keeps the
        // null.
        final ChapterResult coverResult = new ChapterResult(
                chapterItem.chapterId, chapterItem.chapterIndex,
                chapterItem.chapterName == null ? "" : chapterItem.chapterName,
                CollectionsKt.arrayListOf(coverChapter),
                loadStatus
        );
        // Back-link so the page can reach the chapter that holds it.
        coverChapter.chapter = coverResult;

        // Posted last, after any detail dispatch queued above.
        post(new DispatchTask(this, coverResult));
    }

}
