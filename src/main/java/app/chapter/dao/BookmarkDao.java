package app.chapter.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import app.readhistory.Bookmark2;

/**
 * DAO of the txt_bookmark table.
 */
public interface BookmarkDao {
    int countBookmarks(String gaid, String userId);

    void deleteBookmarksExcept(String gaid, String userId, String bookId, List<String> markIds);

    void insertBookmark(Bookmark2 bookmark);

    void markSynced(String bookId, String gaid, String userId);

    int updateGaid(String oldGaid, String newGaid, String userId);

    /** The book's bookmarks for this device and user, newest first, kept up to date. */
    LiveData<List<Bookmark2>> getByBookLiveData(String bookId, String gaid, String userId);
}
