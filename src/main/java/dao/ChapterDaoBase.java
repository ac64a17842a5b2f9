/*
 * Declares the reads and writes on a book's chapter records: by chapter id, as a whole list, as
 * limited windows before or after an index, and the last one.
 */
package dao;

import java.util.List;

import app.readhistory.ChapterEntry;

/**
 * DAO of a book's txt_chapter table.
 */
public interface ChapterDaoBase {
    void deleteByChapterId(String chapterId);

    void updateTimestamp(long timestamp);

    List<ChapterEntry> getAllChapters();

    ChapterEntry getChapter(String chapterId);

    List<ChapterEntry> getChaptersAfter(int index, int limit);

    List<ChapterEntry> getChaptersBefore(int index, int limit);

    ChapterEntry getLastChapter();
}
