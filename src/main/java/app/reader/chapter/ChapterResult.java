/*
 * Holds one loaded chapter: its id, index, name, load status and list of pages, plus links and
 * caches set after construction. Equality and hashing use only the chapter id, so two results for
 * the same chapter match in sets and maps even when their pages differ.
 */
package app.reader.chapter;

import android.util.SparseArray;

import com.draletro.reader.read.txt.loader.ChapterLoadStatus;

import java.util.List;
import java.util.Objects;

import app.readhistory.ChapterEntry;
import app.reader.page.AdPage;

/* -------------------------------------------------------------------------
 * Chapter Result
 * ------------------------------------------------------------------------- */

public final class ChapterResult {

    public final String chapterId;   // 当前章节id
    public final int chapterIndex; // 当前章节下标
    public final String chapterName;// 当前章节名称
    /** pages of this chapter */
    public final List<TxtPage> lines;
    public final ChapterLoadStatus loadStatus;

    /**
     * Mutable fields, left null or false by the constructor, for callers to fill in later.
     */
    public ChapterResult nextResult;
    public SparseArray<AdPage> lineCache;
    public boolean isLast;

    public ChapterResult(String chapterId, int chapterIndex, String chapterName, List<? extends TxtPage> lines,
                         ChapterLoadStatus status) {
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
        this.chapterName = chapterName;

        this.lines = (List<TxtPage>) lines;
        this.loadStatus = status;
    }

    /** Drops the line cache and recycles every page. */
    public void releaseLines() {
        // Only the cache is cleared; the pages stay in the list after onRecycle() runs on each of
        // them.
        lineCache = null;
        for (TxtPage page : lines) {
            page.onRecycle();
        }
    }
    public ChapterEntry pageInfo;

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ChapterResult)) return false;
        final ChapterResult ci = (ChapterResult) other;
        // Compares ids with Objects.equals, so two results with null ids are equal.
        return Objects.equals(ci.chapterId, this.chapterId);
    }

    @Override
    public int hashCode() {
        return this.chapterId.hashCode();
    }
}
