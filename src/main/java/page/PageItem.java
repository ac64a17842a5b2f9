package page;

import com.draletro.reader.books.lighthouse.read.epub.engine.EPubPageType;

import layout.PageInfo;

/**
 * What the reader shows for one page: a content page with its laid-out info, or a loading or error
 * page of a chapter. detail is the error message of an error page.
 */
public final class PageItem {
    public final String bookId;
    public final int chapterIndex;
    public final String chapterName;
    public final PageInfo info;
    public final EPubPageType pageType;
    public String detail;

    public PageItem(String bookId, int chapterIndex, String chapterName, PageInfo info, EPubPageType pageType) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.chapterName = chapterName;
        this.info = info;
        this.pageType = pageType;
    }

    public int getStartOffset() {
        return info == null ? 0 : info.startIndex;
    }

    public int getEndOffset() {
        return info == null ? 0 : info.endIndex;
    }

    /**
     * The page's number in its chapter, from 0.
     */
    public int getPageIndex() {
        return info == null ? 0 : info.index;
    }
}
