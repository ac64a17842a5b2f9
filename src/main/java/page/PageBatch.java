package page;

import java.util.Vector;

/**
 * The pages of one chapter.
 */
public final class PageBatch {
    public int chapterIndex;
    public Vector<PageItem> pages;
}
