/*
 * Describes one chapter of a book: its id, name, index and status, plus mutable loading
 * bookkeeping (load time, last index, download step, page count). Identity rests on the chapter id
 * alone.
 */
package app.readhistory;

import com.draletro.reader.basic.constant.ChapterStatus;

public class ChapterEntry {
    public String chapterId;
    public String chapterName;
    public int chapterIndex;
    public ChapterStatus status;
    public long loadTime;
    /**
     * lastIndex starts at -1 and downloadStep at 0 until a caller sets them.
     */
    public int lastIndex = -1;
    public int downloadStep = 0;
    public int pageCount;
    /** The same id, name and index under the names the TXT chapter loader reads them by. */
    public final String id;
    public String title;
    public final int chapterNo;

    public ChapterEntry(int chapterIndex, String chapterId, String chapterName, ChapterStatus status) {
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterIndex = chapterIndex;
        this.status = status;
        // id and chapterNo are final copies taken at construction. Later writes to chapterId or
        // chapterIndex do not reach them, while title is not final and can be changed on its own.
        this.id = chapterId;
        this.title = chapterName;
        this.chapterNo = chapterIndex;
    }

    @Override
    public boolean equals(Object obj) {
        // Only chapterId decides equality, in line with hashCode below. Name, status and the load
        // fields are ignored.
        return (obj instanceof ChapterEntry) && ((ChapterEntry) obj).chapterId.equals(this.chapterId);
    }

    @Override
    public int hashCode() {
        return chapterId == null ? 0 : chapterId.hashCode();
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public ChapterStatus getStatus() {
        return status;
    }
}
