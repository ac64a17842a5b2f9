/*
 * Models a PAGE_ONGOING page carrying the book's update frequency, the book detail and recommended
 * books. equals and hashCode use pageId and updateFreq, so pages that differ only in frequency are
 * distinct keys. isBefore adds startIndex and status to that, while isAfter needs only pageId and
 * startIndex. bookDetail and recommendBooks take no part in any comparison.
 */
package app.reader.page;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.model.TXTBookUpdateFreq;
import com.draletro.reader.read.txt.loader.PageType;
import com.draletro.reader.read.txt.loader.TXTPageStatus;

import java.util.List;

import app.reader.chapter.TxtPage;

public final class OngoingPage extends TxtPage {
    public final TXTBookUpdateFreq updateFreq;
    public final BookDetailModel bookDetail;
    public final List<ListBook> recommendBooks;

    @Override
    public boolean isBefore(TxtPage other) {
        // The updateFreq check is null-aware: two null frequencies match, but null against a value
        // does not.
        return other instanceof OngoingPage && Intrinsics.areEqual(pageId, other.pageId) && startIndex == other.startIndex && Intrinsics.areEqual(updateFreq, ((OngoingPage) other).updateFreq) && pageStatus == other.pageStatus;
    }

    @Override
    public boolean isAfter(TxtPage other) {
        return other instanceof OngoingPage && Intrinsics.areEqual(pageId, other.pageId) && startIndex == other.startIndex;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof OngoingPage) && Intrinsics.areEqual(pageId, ((OngoingPage) o).pageId) && Intrinsics.areEqual(updateFreq, ((OngoingPage) o).updateFreq);
    }

    @Override
    public int hashCode() {
        int hash = pageId.hashCode();
        TXTBookUpdateFreq freq = updateFreq;
        // A null frequency hashes to the bare pageId hash: for example, hash 5 with frequency hash
        // 2 gives 5*31+2 = 157, while hash 5 with null gives 5. This stays consistent with equals,
        // because equal pages share the same frequency.
        return freq != null ? hash * 31 + freq.hashCode() : hash;
    }

    public OngoingPage(String chapterId, int chapterNo, String chapterTitle, TXTPageStatus pageStatus, final TXTBookUpdateFreq updateFreq, final BookDetailModel bookDetail, final List<ListBook> recommendBooks) {
        super(chapterId, chapterNo, chapterTitle, PageType.PAGE_ONGOING, pageStatus);
        Intrinsics.checkNotNullParameter(chapterId, "chapterId");
        Intrinsics.checkNotNullParameter(chapterTitle, "chapterName");
        // Only these three are checked; frequency, detail and recommendations may be null.
        Intrinsics.checkNotNullParameter(pageStatus, "status");
        this.updateFreq = updateFreq;
        this.bookDetail = bookDetail;
        this.recommendBooks = recommendBooks;
    }
}
