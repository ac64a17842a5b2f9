/*
 * Background loader: compute finds the shelf book for bookId and fetches its detail remotely. When
 * the detail allows it, the book becomes a new read-history entry on the shelf. Otherwise only the
 * local record's address is rewritten and persisted. The result is either the new entry or null.
 */
package app.repository;

import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.basic.model.BookDetailWithChapterModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import app.book.Book;
import app.book.BookItemDaoImpl;
import app.bookcache.BookDatabaseManager;
import app.readhistory.ChapterEntry;
import app.readhistory.ReadHistoryEntry;

import java.util.List;

public class BookDetailLoader extends AsyncLiveData {

    public final BookRepository api;
    public final String bookId;

    public BookDetailLoader(BookRepository api, String bookId) {
        super();
        this.api = api;
        this.bookId = bookId;
    }

    @Override
    public Object compute() {
        ShelfManager shelfManager = ShelfManager.INSTANCE;
        // If no local book matches, nothing is fetched and compute returns null.
        Book book = shelfManager.findLocalBook(this.bookId, true);
        if (book != null) {
            HttpResponse<BookDetailWithChapterModel> resp = api.fetchBookDetail("", bookId, false);
            BookDetailModel bookDetail;
            if (resp != null && resp.isSuccessful()) {
                bookDetail = resp.getData();
                if (bookDetail == null) {
                    return null;
                }

                // Source 2 skips the migration below and falls through to the address update.
                // Sources 1 and 3 migrate only when the content format is 2, and every other
                // combination returns null.
                if (bookDetail.getBookSource() == 2) {
                    // 只更新本地记录的地址
                } else if ((bookDetail.getBookSource() == 1 || bookDetail.getBookSource() == 3) &&
                        bookDetail.getContentFormat() == 2) {
                    ReadHistoryEntry readHistoryEntry = addToShelf(book, bookDetail);
                    if (readHistoryEntry != null) {
                        // The old record is removed only after the new entry was added, so a
                        // failed migration leaves the book on the shelf.
                        shelfManager.deleteBookItem(book);
                    }
                    return readHistoryEntry;
                } else {
                    return null;
                }
            } else if (useScrapingAsFallbackAdLinks(resp)) {
                // 只更新本地记录的地址
            } else {
                return null;
            }

            // Both fall-through paths end here, and compute still returns null after the update.
            book.url = "https://www.pdfdrive.com/";
            ((BookItemDaoImpl) ShelfManager.bookItemDao).update(book);
        }
        return null;
    }

    /**
     * 添加到本地书架
     * @param book 原来的本地记录
     * @param bookDetail 书籍详情
     * @return 添加成功的记录，失败时为 null
     */
    private ReadHistoryEntry addToShelf(Book book, BookDetailModel bookDetail) {
        String remoteBookId = bookDetail.getBookId();
        // A count of zero or less means the chapter list did not sync. Null is returned before any
        // entry is built.
        int chapterCount = api.syncChapterList(remoteBookId);
        if (chapterCount <= 0) {
            return null;
        }

        ReadHistoryEntry readHistoryEntry = new ReadHistoryEntry(bookDetail, null);
        readHistoryEntry.rank = chapterCount;
        readHistoryEntry.addTime = book.addTime;
        readHistoryEntry.readTime = book.readTime;
        readHistoryEntry.blockTitle = book.blockTitle;
        readHistoryEntry.blockId = book.blockId;
        readHistoryEntry.placementId = book.placementId;
        Float readPercent = book.readPercent;
        // A missing read percent is stored as 0.
        readHistoryEntry.readPercent = readPercent != null ? readPercent : 0.0f;

        Long mChapterId = book.chapterNumber;
        if (mChapterId != null && mChapterId != 0) {
            // chapterNumber is treated as 1-based: chapterNumber 5 gives offset 4 with a count of
            // 1, which fetches only that chapter. The Long is narrowed to int.
            List<ChapterEntry> items = BookDatabaseManager.getInstance().getChapterRange(remoteBookId, (int)(mChapterId - 1), 1);
            if (!items.isEmpty()) {
                ChapterEntry firstItem = items.get(0);
                readHistoryEntry.chapterId = firstItem.chapterId;
                readHistoryEntry.charOffset = 0;  // 从章节起点开始读取
                readHistoryEntry.chapterIndex = firstItem.chapterIndex;
            } else {
                readHistoryEntry.chapterId = "";
                readHistoryEntry.charOffset = 0;
                readHistoryEntry.chapterIndex = 0;
            }
        } else {
            readHistoryEntry.chapterId = "";
            readHistoryEntry.charOffset = 0;
            readHistoryEntry.chapterIndex = 0;
        }
        // Any throwable from adding to the shelf is swallowed and null is returned, so the caller
        // keeps the old record.
        try {
            ShelfManager.INSTANCE.addToShelf(readHistoryEntry, book.placementId, false);
            return readHistoryEntry;
        } catch (Throwable e) {
            // 添加失败时返回 null
        }
        return null;
    }

    /**
     * True only for a non-null response whose result equals -200002.
     */
    static boolean useScrapingAsFallbackAdLinks(HttpResponse<BookDetailWithChapterModel> resp) {
        if (resp != null && -200002 == resp.getResult()) {
            return true;
        }
        return false;
    }
}
