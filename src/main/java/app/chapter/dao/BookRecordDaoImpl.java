package app.chapter.dao;

import androidx.room.RoomDatabase;

import app.readhistory.BookRecord;
import room.EntityInsertionAdapter;
import sqlite.SqliteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Writes BookRecord rows. The two flags are nullable Booleans, and the table keeps all three of
 * their states.
 */
public final class BookRecordDaoImpl implements BookRecordDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<BookRecord> insertionAdapter;

    public BookRecordDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<BookRecord>(database) {
            @Override
            public void bind(final SqliteStatement statement, final BookRecord record) {
                String bookId = record.bookId;
                if (bookId == null) {
                    statement.delegate.bindNull(1);
                } else {
                    statement.delegate.bindString(1, bookId);
                }

                // null becomes SQL NULL, true becomes 1 and false becomes 0. This lets a record
                // read back keep "unset" apart from false.
                Boolean flag = record.firstOpen;
                Integer nullValue = null;
                Integer flagValue;
                if (flag == null) {
                    flagValue = null;
                } else if (flag) {
                    flagValue = 1;
                } else {
                    flagValue = 0;
                }

                if (flagValue == null) {
                    statement.delegate.bindNull(2);
                } else {
                    long firstOpenValue = flagValue;
                    statement.delegate.bindLong(2, firstOpenValue);
                }

                // Same mapping for firstScroll, bound to slot 3.
                flag = record.firstScroll;
                if (flag == null) {
                    flagValue = nullValue;
                } else if (flag) {
                    flagValue = 1;
                } else {
                    flagValue = 0;
                }

                if (flagValue == null) {
                    statement.delegate.bindNull(3);
                } else {
                    long firstScrollValue = flagValue;
                    statement.delegate.bindLong(3, firstScrollValue);
                }
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, a row that clashes on a unique or primary key is removed and
                // replaced. All three columns are overwritten, including with NULL.
                return "INSERT OR REPLACE INTO `book_record` (`book_id`,`first_open`,`first_scroll`) VALUES (?,?,?)";
            }
        };
        new AtomicBoolean(false);
    }
}
