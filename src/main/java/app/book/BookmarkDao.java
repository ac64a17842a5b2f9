package app.book;

/**
 * DAO of the book_mark table (bookmarks of book files).
 */
public interface BookmarkDao {
    void deleteByBookId(String bookId);
}
