/*
 * Models a PAGE_UNAVAILABLE page that carries only the chapter fields and status held by TxtPage.
 * equals and hashCode use pageId alone. isBefore also needs equal startIndex and status, while
 * isAfter needs only startIndex.
 */
package app.reader.page;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.read.txt.loader.PageType;
import com.draletro.reader.read.txt.loader.TXTPageStatus;

import app.reader.chapter.TxtPage;

public final class UnavailablePage extends TxtPage {
    @Override
    public boolean isBefore(TxtPage other) {
        return other instanceof UnavailablePage && Intrinsics.areEqual(pageId, other.pageId) && startIndex == other.startIndex && pageStatus == other.pageStatus;
    }

    @Override
    public boolean isAfter(TxtPage other) {
        return other instanceof UnavailablePage && Intrinsics.areEqual(pageId, other.pageId) && startIndex == other.startIndex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnavailablePage && Intrinsics.areEqual(pageId, ((UnavailablePage) o).pageId);
    }

    @Override
    public int hashCode() {
        return pageId.hashCode();
    }

    public UnavailablePage(String chapterId, int chapterNo, String chapterTitle, TXTPageStatus pageStatus) {
        super(chapterId, chapterNo, chapterTitle, PageType.PAGE_UNAVAILABLE, pageStatus);
        // Only status is null-checked here; chapterId and chapterTitle pass through to TxtPage
        // without a check.
        Intrinsics.checkNotNullParameter(pageStatus, "status");
    }
}
