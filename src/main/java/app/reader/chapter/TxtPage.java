/*
 * Base for the pages a chapter is split into, holding identity, type and load status as final
 * fields. pageIndex starts at -1, and callers set the position and range fields. Subclasses define
 * ordering through isBefore and isAfter.
 */
package app.reader.chapter;

import com.draletro.reader.read.txt.loader.PageType;
import com.draletro.reader.read.txt.loader.TXTPageStatus;

public abstract class TxtPage {
    public final String pageId;
    public final int chapterNo;
    public final String chapterTitle;
    public final PageType pageType;
    public final TXTPageStatus pageStatus;
    public int pageIndex, startIndex, endIndex;

    /**
     * Back-reference to the ChapterResult that holds this page. The loader sets it when it wraps
     * the page.
     */
    public ChapterResult chapter;

    public TxtPage(String pageId, int chapterNo, String chapterTitle, PageType pageType, TXTPageStatus pageStatus) {
        this.pageId = pageId;
        this.chapterNo = chapterNo;
        this.chapterTitle = chapterTitle;
        this.pageType = pageType;
        this.pageStatus = pageStatus;
        this.pageIndex = -1;
    }

    public void onRecycle() {
    }

    abstract public boolean isBefore(TxtPage page);

    abstract public boolean isAfter(TxtPage page);


}
