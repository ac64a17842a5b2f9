/*
 * Models a page of book text: the laid-out lines between startOffset and endOffset, with a
 * progress value, a style and a hasMore flag. equals and hashCode use pageId plus both offsets.
 * isBefore also requires equal startIndex and status, while isAfter needs only pageId and
 * startIndex.
 */
package app.reader.page;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.read.txt.loader.PageType;
import com.draletro.reader.read.txt.loader.TXTPageStatus;

import java.util.List;

import app.readhistory.Bookmark2;
import app.reader.chapter.TxtLine;
import app.reader.chapter.TxtPage;

public final class ContentPage extends TxtPage {
    
    public final List<TxtLine> lines;
    public final int startOffset;
    public final int endOffset;
    /**
     * The constructor sets neither contentStyle nor progress, so they start as null and 0.
     */
    public Bookmark2 contentStyle;
    public float progress;
    public final boolean hasMore;

    @Override
    public boolean isBefore(TxtPage other) {
        // Two pages of one chapter with offsets 0–500 match here only if their status is also the
        // same, so a status change counts as a different page.
        return other instanceof ContentPage && Intrinsics.areEqual(other.pageId, this.pageId) && this.startIndex == other.startIndex && ((ContentPage) other).startOffset == this.startOffset && ((ContentPage) other).endOffset == this.endOffset && this.pageStatus == other.pageStatus;
    }

    @Override
    public boolean isAfter(TxtPage other) {
        return other instanceof ContentPage && Intrinsics.areEqual(this.pageId, other.pageId) && this.startIndex == other.startIndex;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ContentPage) && Intrinsics.areEqual(((ContentPage) o).pageId, this.pageId) && ((ContentPage) o).startOffset == this.startOffset && ((ContentPage) o).endOffset == this.endOffset;
    }

    @Override
    public int hashCode() {
        // Example: pageId hash 7 with offsets 100 and 400 gives (7*31+100)*31+400 = 10227.
        return ((this.pageId.hashCode() * 31) + this.startOffset) * 31 + this.endOffset;
    }

    public ContentPage(String chapterId, int chapterNo, String chapterName, TXTPageStatus pageStatus, List<TxtLine> lines, int startOffset, int endOffset, boolean hasMore) {
        super(chapterId, chapterNo, chapterName, PageType.PAGE_TYPE_CONTENT, pageStatus);
        
        // Only status is null-checked; chapterId, chapterName and lines pass through unchecked.
        Intrinsics.checkNotNullParameter(pageStatus, "status");
        

        this.lines = lines;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.hasMore = hasMore;
    }
}
