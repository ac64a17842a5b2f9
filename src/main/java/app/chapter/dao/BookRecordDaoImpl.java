/*
 * Room DAO for the book_record table. An insertion adapter writes a whole BookRecord with INSERT
 * OR REPLACE. getBookRecordLiveData hands BookRecordQuery to the invalidation tracker, so the read
 * is redone whenever book_record changes. The two Boolean flags stay tri-state, stored as 1, 0 or
 * NULL.
 */
package app.chapter.dao;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.readhistory.BookRecord;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BookRecordDaoImpl implements BookRecordDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<BookRecord> insertionAdapter;

    public BookRecordDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<BookRecord>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final BookRecord record) {
                // Bind positions follow the column order in createQuery: 1 is book_id, 2 is
                // first_open and 3 is first_scroll.
                String bookId = record.bookId;
                if (bookId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, bookId);
                }

                // true becomes 1, false becomes 0 and null becomes SQL NULL, so BookRecordQuery
                // can read back all three states; for example, firstOpen = false binds 0 at
                // position 2.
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
                    statement.bindNull(2);
                } else {
                    long firstOpenValue = flagValue;
                    statement.bindLong(2, firstOpenValue);
                }

                // The same three-way mapping is repeated for first_scroll, reusing nullValue,
                // which is always null, for the null case.
                flag = record.firstScroll;
                if (flag == null) {
                    flagValue = nullValue;
                } else if (flag) {
                    flagValue = 1;
                } else {
                    flagValue = 0;
                }

                if (flagValue == null) {
                    statement.bindNull(3);
                } else {
                    long firstScrollValue = flagValue;
                    statement.bindLong(3, firstScrollValue);
                }
            }

            @Override
            public String createQuery() {
                // When the new row clashes with an existing row's unique key, OR REPLACE swaps in
                // the new row instead of failing.
                return "INSERT OR REPLACE INTO `book_record` (`book_id`,`first_open`,`first_scroll`) VALUES (?,?,?)";
            }
        };
        new AtomicBoolean(false);
    }

    @Override
    public LiveData<BookRecord> getBookRecordLiveData(final String bookId) {
        // The query comes from Room's pool with one argument slot; BookRecordQuery releases it
        // when finalized.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM book_record WHERE book_id = ?", 1);
        if (bookId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, bookId);
        }
        // The false flag means the read does not run inside a transaction; the LiveData emits null
        // while no row matches bookId.
        return database.getInvalidationTracker().createLiveData(new String[]{"book_record"}, false, new BookRecordQuery(this, statement));
    }
}
