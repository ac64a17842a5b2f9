package app.chapter.dao;

import androidx.lifecycle.LiveData;

import app.readhistory.BookRecord;

/**
 * DAO of the book_record table.
 */
public interface BookRecordDao {
    LiveData<BookRecord> getBookRecordLiveData(String bookId);
}
