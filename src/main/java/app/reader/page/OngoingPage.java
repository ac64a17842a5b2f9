package app.reader.page;

import com.google.android.gms.internal.ads.xa_2;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.model.TXTBookUpdateFreq;
import com.draletro.reader.read.txt.loader.PageType;
import com.draletro.reader.read.txt.loader.TXTPageStatus;

import java.util.List;

import app.reader.chapter.TxtPage;

/**
 * Page shown for a book that is still being updated. updateFreq is part of equality and hashing,
 * but bookDetail and recommendBooks are not.
 */
public final class OngoingPage extends TxtPage {
    public final TXTBookUpdateFreq updateFreq;
    public final BookDetailModel bookDetail;
    public final List<ListBook> recommendBooks;

    @Override
    public boolean isBefore(TxtPage other) {
        // Also requires the same update frequency and status. isAfter checks page and start only.
        return other instanceof OngoingPage && xa_2.c(pageId, other.pageId) && startIndex == other.startIndex && xa_2.c(updateFreq, ((OngoingPage) other).updateFreq) && pageStatus == other.pageStatus;
    }

    @Override
    public boolean isAfter(TxtPage other) {
        return other instanceof OngoingPage && xa_2.c(pageId, other.pageId) && startIndex == other.startIndex;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof OngoingPage) && xa_2.c(pageId, ((OngoingPage) o).pageId) && xa_2.c(updateFreq, ((OngoingPage) o).updateFreq);
    }

    @Override
    public int hashCode() {
        int hash = pageId.hashCode();
        TXTBookUpdateFreq freq = updateFreq;
        // A null updateFreq adds nothing, so the hash is then just pageId's hash.
        return freq != null ? hash * 31 + freq.hashCode() : hash;
    }

    public OngoingPage(String chapterId, int chapterNo, String chapterTitle, TXTPageStatus pageStatus, final TXTBookUpdateFreq updateFreq, final BookDetailModel bookDetail, final List<ListBook> recommendBooks) {
        super(chapterId, chapterNo, chapterTitle, PageType.PAGE_ONGOING, pageStatus);
        xa_2.g(chapterId, "chapterId");
        xa_2.g(chapterTitle, "chapterName");
        xa_2.g(pageStatus, "status");
        this.updateFreq = updateFreq;
        this.bookDetail = bookDetail;
        this.recommendBooks = recommendBooks;
    }
}
