/*
 * Models a cover page holding the book detail, a ReadHistoryEntry used as cover style, and a
 * replaceable review list. equals and hashCode use only pageId, so cover pages with the same
 * pageId collapse to one key. isBefore is a strict match over pageId, startIndex, detail, style,
 * status and review count, while isAfter needs only pageId and startIndex.
 */
package app.reader.page;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.read.txt.loader.PageType;
import com.draletro.reader.read.txt.loader.TXTPageStatus;

import java.util.List;

import app.readhistory.ReadHistoryEntry;
import app.reader.chapter.TxtPage;

public final class CoverPage extends TxtPage {
    public final BookDetailModel bookDetail;
    public final ReadHistoryEntry coverStyle;
    /**
     * reviews is not final and may be replaced or set to null after construction; isBefore counts
     * null as zero reviews.
     */
    public List<? extends BookReviewModel> reviews;

    @Override
    public boolean isBefore(TxtPage other) {
        List<? extends BookReviewModel> list = this.reviews;
        // Review lists are compared by size only. Two lists of 3 different reviews still match,
        // but 3 reviews against null (counted as 0) do not.
        int size = list != null ? list.size() : 0;
        int otherSize = 0;
        // The other page's review count is read only when it is a CoverPage, which guards the
        // cast. Any other type keeps otherSize 0 and fails the instanceof test below.
        if (other instanceof CoverPage) {
            final List<? extends BookReviewModel> otherReviews = ((CoverPage) other).reviews;
            if (otherReviews != null) {
                otherSize = otherReviews.size();
            }
        }
        return other instanceof CoverPage
                && Intrinsics.areEqual(this.pageId, other.pageId)
                && this.startIndex == other.startIndex
                && Intrinsics.areEqual(this.bookDetail, ((CoverPage) other).bookDetail)
                && Intrinsics.areEqual(this.coverStyle, ((CoverPage) other).coverStyle)
                && this.pageStatus == other.pageStatus
                && size == otherSize;
    }

    @Override
    public boolean isAfter(TxtPage other) {
        return other instanceof CoverPage && Intrinsics.areEqual(this.pageId, other.pageId) && this.startIndex == other.startIndex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CoverPage && Intrinsics.areEqual(this.pageId, ((CoverPage)o).pageId);
    }

    @Override
    public int hashCode() {
        return this.pageId.hashCode();
    }

    public CoverPage(final String chapterId, final int chapterNo, final String chapterName, final BookDetailModel bookDetail, final ReadHistoryEntry coverStyle, final List<? extends BookReviewModel> reviews, final TXTPageStatus txtPageStatus) {
        super(chapterId, chapterNo, chapterName, PageType.PAGE_TYPE_COVER, txtPageStatus);
        // Only status is null-checked; bookDetail, coverStyle and reviews may be null and are
        // compared with the null-aware areEqual.
        Intrinsics.checkNotNullParameter(txtPageStatus, "status");
        this.bookDetail = bookDetail;
        this.coverStyle = coverStyle;
        this.reviews = reviews;
    }
}
