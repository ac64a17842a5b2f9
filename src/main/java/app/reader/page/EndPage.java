/*
 * Models a PAGE_END page holding the book detail, a style entry and a list of recommended books.
 * equals and hashCode use pageId alone. isBefore also requires equal startIndex and status, and
 * isAfter only startIndex, so no comparison looks at the detail, style or recommendations.
 */
package app.reader.page;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.read.txt.loader.PageType;
import com.draletro.reader.read.txt.loader.TXTPageStatus;

import java.util.List;

import app.readhistory.ReadHistoryEntry;
import app.reader.chapter.TxtPage;

public final class EndPage extends TxtPage {
    public final BookDetailModel bookDetail;
    /**
     * endStyle is the only mutable field, and no comparison uses it.
     */
    public ReadHistoryEntry endStyle;
    public final List<ListBook> recommendBooks;

    @Override
    public boolean isBefore(TxtPage other) {
        // A change in bookDetail or recommendBooks alone leaves this true; only a status or
        // position change makes it false.
        return other instanceof EndPage && Intrinsics.areEqual(pageId, other.pageId) && startIndex == other.startIndex && pageStatus == other.pageStatus;
    }

    @Override
    public boolean isAfter(TxtPage other) {
        return other instanceof EndPage && Intrinsics.areEqual(pageId, other.pageId) && startIndex == other.startIndex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EndPage && Intrinsics.areEqual(pageId, ((EndPage) o).pageId);
    }

    @Override
    public int hashCode() {
        return pageId.hashCode();
    }

    public EndPage(String chapterId, int chapterNo, String chapterTitle, TXTPageStatus pageStatus, BookDetailModel bookDetail, ReadHistoryEntry endStyle, List<ListBook> recommendBooks) {
        super(chapterId, chapterNo, chapterTitle, PageType.PAGE_END, pageStatus);
        // The Kotlin checks throw when chapterId, title or status is null, naming the parameter;
        // the title is reported as "chapterName".
        Intrinsics.checkNotNullParameter(chapterId, "chapterId");
        Intrinsics.checkNotNullParameter(chapterTitle, "chapterName");
        Intrinsics.checkNotNullParameter(pageStatus, "status");
        this.bookDetail = bookDetail;
        this.endStyle = endStyle;
        this.recommendBooks = recommendBooks;
    }
}
