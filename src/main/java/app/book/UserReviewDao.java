/*
 * Declares the user review writes, deletes keyed by a book id or a file id, and one observable
 * read.
 */
package app.book;

import androidx.lifecycle.LiveData;

import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;

/**
 * DAO of the user_reviews table.
 */
public interface UserReviewDao {
    void insert(UserReviewItem item);

    void deleteByBookId(String bookId);

    void deleteByFileId(String fileId);

    /**
     * One query covers several book ids.
     */
    LiveData<UserReviewItem> getReviewsLiveData(String[] bookIds);
}
