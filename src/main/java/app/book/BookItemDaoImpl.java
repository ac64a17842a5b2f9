/*
 * Maps Book objects to rows of the BookItem table and back. The constructor builds three statement
 * adapters whose SQL text and bind indexes must agree column by column: an insert over 24 columns,
 * a delete keyed on bookId, and an update that rewrites all 24 columns of the row whose bookId
 * matches. getAllBooks reads every row into a Book, turning the stored number in the source column
 * back into a BookFileSource through the shared resolver, and update runs the update adapter
 * inside its own transaction. Several Book fields are stored under other column names (fileId in
 * bookId, placementId in psid, progress in readTime), so the pairings in the bind methods matter
 * more than the names.
 */
package app.book;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;

import com.draletro.reader.basic.constant.BookFileSource;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.status.BookFileSourceResolver;

/**
 * Both query methods begin with assertNotSuspendingTransaction, so they are blocking calls and are
 * meant to run off any coroutine-based transaction.
 */
public final class BookItemDaoImpl implements BookItemDao {
    /**
     * Every adapter below is tied to this database, and all queries and transactions in this class
     * go through it.
     */
    public final RoomDatabase database;
    
    /**
     * Prepared insert for one Book; INSERT OR ABORT makes a constraint conflict, such as an
     * existing key, fail the statement instead of replacing the stored row.
     */
    public final EntityInsertionAdapter<Book> __insertionAdapterOfBookItem;
    
    /**
     * Prepared delete that matches rows by the bookId column, which is filled from the Book's
     * fileId.
     */
    public final EntityDeletionOrUpdateAdapter<Book> __deletionAdapterOfBookItem;
    
    /**
     * Prepared full-row update; it takes 25 bind values because the key is bound once as the new
     * bookId and again in the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter<Book> __updateAdapterOfBookItem;
    
    /**
     * Turns the int in the source column back into a BookFileSource when rows are read; writes go
     * the other way through the enum's getValue.
     */
    public final BookFileSourceResolver __bookFileSourceResolver = new BookFileSourceResolver();
    
    /**
     * No statement is executed here; the adapters only keep the database and supply their SQL and
     * bind logic for later use.
     */
    public BookItemDaoImpl(RoomDatabase database) {
        this.database = database;
        this.__insertionAdapterOfBookItem = new EntityInsertionAdapter<Book>(database) {
            @Override
            
            public String createQuery() {
                // The column order fixes the bind indexes in bind below, starting at 1 for bookId,
                // so adding, removing or moving a column means renumbering every later bind call.
                return "INSERT OR ABORT INTO `BookItem` (`bookId`,`lastFileId`,`fileIds`,`localPath`,`bookName`,`downLoadUrl`,`sizeB`,`source`,`coverPath`,`blockId`,`blockTitle`,`searchName`,`searchAuthorName`,`bookDetailUrl`,`psid`,`isbn1`,`isbn2`,`isbn3`,`position`,`position2`,`readPercent`,`userId`,`readTime`,`addTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            
            public void bind(SupportSQLiteStatement stmt, Book value) {
                // The bookId column is filled from the Book's fileId, so that field is the row's
                // identity for the delete and update adapters as well.
                if (value.fileId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.fileId);
                }
                if (value.lastFileId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.lastFileId);
                }
                if (value.fileIds == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.fileIds);
                }
                if (value.localPath == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.localPath);
                }
                if (value.bookName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.bookName);
                }
                if (value.downloadUrl == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.downloadUrl);
                }
                // sizeB takes fileSize, a primitive, so it has no null branch.
                stmt.bindLong(7, value.fileSize);
                // The source is stored as its numeric value
                final long _tmp = value.source.getValue();
                stmt.bindLong(8, _tmp);
                if (value.coverPath == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.coverPath);
                }
                if (value.blockId == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.blockId);
                }
                if (value.blockTitle == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.blockTitle);
                }
                if (value.searchName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.searchName);
                }
                if (value.searchAuthorName == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.searchAuthorName);
                }
                if (value.bookDetailUrl == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.bookDetailUrl);
                }
                // The psid column holds placementId, and getAllBooks passes it back as the 15th
                // constructor argument.
                if (value.placementId == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.placementId);
                }
                if (value.isbn1 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.isbn1);
                }
                if (value.isbn2 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.isbn2);
                }
                if (value.isbn3 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.isbn3);
                }
                // position, position2 and readPercent are boxed, so a null is stored as SQL NULL
                // and getAllBooks restores it as null rather than 0.
                if (value.position == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, value.position);
                }
                if (value.position2 == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindLong(20, value.position2);
                }
                if (value.readPercent == null) {
                    stmt.bindNull(21);
                } else {
                    // readPercent is widened to double for binding and read back with getFloat;
                    // widening a float to double loses nothing, so a value such as 0.25f comes
                    // back exact.
                    stmt.bindDouble(21, value.readPercent);
                }
                if (value.userId == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.userId);
                }
                // readTime is written from progress and addTime from addedTime; both are
                // primitives.
                stmt.bindLong(23, value.progress);
                stmt.bindLong(24, value.addedTime);
            }
        };
        this.__deletionAdapterOfBookItem = new EntityDeletionOrUpdateAdapter<Book>(database) {
            @Override
            
            public String createQuery() {
                // Only the key is bound, so no other field of the passed Book affects which row is
                // removed.
                return "DELETE FROM `BookItem` WHERE `bookId` = ?";
            }

            @Override
            
            public void bind(SupportSQLiteStatement stmt, Book value) {
                if (value.fileId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.fileId);
                }
            }
        };
        this.__updateAdapterOfBookItem = new EntityDeletionOrUpdateAdapter<Book>(database) {
            @Override
            
            public String createQuery() {
                // The first 24 placeholders set every column in insert order and the 25th selects
                // the row by its current bookId. OR ABORT makes a constraint conflict fail the
                // statement, while a Book whose key matches no row changes nothing.
                return "UPDATE OR ABORT `BookItem` SET `bookId` = ?,`lastFileId` = ?,`fileIds` = ?,`localPath` = ?,`bookName` = ?,`downLoadUrl` = ?,`sizeB` = ?,`source` = ?,`coverPath` = ?,`blockId` = ?,`blockTitle` = ?,`searchName` = ?,`searchAuthorName` = ?,`bookDetailUrl` = ?,`psid` = ?,`isbn1` = ?,`isbn2` = ?,`isbn3` = ?,`position` = ?,`position2` = ?,`readPercent` = ?,`userId` = ?,`readTime` = ?,`addTime` = ? WHERE `bookId` = ?";
            }

            @Override
            
            public void bind(SupportSQLiteStatement stmt, Book value) {
                // Indexes 1 to 24 repeat the insert binding exactly; both bind methods must stay
                // in step with their SQL strings.
                if (value.fileId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.fileId);
                }
                if (value.lastFileId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.lastFileId);
                }
                if (value.fileIds == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.fileIds);
                }
                if (value.localPath == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.localPath);
                }
                if (value.bookName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.bookName);
                }
                if (value.downloadUrl == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.downloadUrl);
                }
                stmt.bindLong(7, value.fileSize);
                // The source is stored as its numeric value
                final long _tmp = value.source.getValue();
                stmt.bindLong(8, _tmp);
                if (value.coverPath == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.coverPath);
                }
                if (value.blockId == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.blockId);
                }
                if (value.blockTitle == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.blockTitle);
                }
                if (value.searchName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.searchName);
                }
                if (value.searchAuthorName == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.searchAuthorName);
                }
                if (value.bookDetailUrl == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.bookDetailUrl);
                }
                if (value.placementId == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.placementId);
                }
                if (value.isbn1 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.isbn1);
                }
                if (value.isbn2 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.isbn2);
                }
                if (value.isbn3 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.isbn3);
                }
                if (value.position == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, value.position);
                }
                if (value.position2 == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindLong(20, value.position2);
                }
                if (value.readPercent == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindDouble(21, value.readPercent);
                }
                if (value.userId == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.userId);
                }
                stmt.bindLong(23, value.progress);
                stmt.bindLong(24, value.addedTime);
                // The key is bound a second time for the WHERE clause, so for a Book with fileId
                // "f1" the row whose bookId is "f1" is rewritten and its key stays "f1".
                if (value.fileId == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.fileId);
                }
            }
        };
    }

    @Override
    
    public List<Book> getAllBooks() {
        final String _sql = "SELECT * FROM BookItem";
        // The query has zero bind arguments; the pooled query object goes back to the pool through
        // release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room's guard against running this blocking read while a suspending transaction is
        // active.
        database.assertNotSuspendingTransaction();
        // The cursor is not copied and no cancellation signal is passed, so rows are read straight
        // from this cursor, which the finally block closes.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop; a missing column makes
            // the lookup throw instead of reading the wrong field.
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfLastFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastFileId");
            final int _cursorIndexOfFileIds = CursorUtil.getColumnIndexOrThrow(_cursor, "fileIds");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
            final int _cursorIndexOfDownLoadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downLoadUrl");
            final int _cursorIndexOfSizeB = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeB");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfCoverPath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverPath");
            final int _cursorIndexOfBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "blockId");
            final int _cursorIndexOfBlockTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "blockTitle");
            final int _cursorIndexOfSearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "searchName");
            final int _cursorIndexOfSearchAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "searchAuthorName");
            final int _cursorIndexOfBookDetailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bookDetailUrl");
            final int _cursorIndexOfPsid = CursorUtil.getColumnIndexOrThrow(_cursor, "psid");
            final int _cursorIndexOfIsbn1 = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn1");
            final int _cursorIndexOfIsbn2 = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn2");
            final int _cursorIndexOfIsbn3 = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn3");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfPosition2 = CursorUtil.getColumnIndexOrThrow(_cursor, "position2");
            final int _cursorIndexOfReadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "readPercent");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "readTime");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
            // Sized from the row count so the list does not grow during the loop.
            final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Book _item;
                final String _tmpBookId;
                _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                final String _tmpLastFileId;
                _tmpLastFileId = _cursor.getString(_cursorIndexOfLastFileId);
                final String _tmpFileIds;
                _tmpFileIds = _cursor.getString(_cursorIndexOfFileIds);
                final String _tmpLocalPath;
                _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                final String _tmpBookName;
                _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
                final String _tmpDownLoadUrl;
                _tmpDownLoadUrl = _cursor.getString(_cursorIndexOfDownLoadUrl);
                final long _tmpSizeB;
                // sizeB, readTime and addTime are read as primitives with no isNull test, unlike
                // the boxed position and percentage columns below.
                _tmpSizeB = _cursor.getLong(_cursorIndexOfSizeB);
                final BookFileSource _tmpSource;
                final int _tmp;
                // Reverses the getValue conversion used by both bind methods, through the resolver
                // shared by all reads.
                _tmp = _cursor.getInt(_cursorIndexOfSource);
                _tmpSource = __bookFileSourceResolver.findByValue(_tmp);
                final String _tmpCoverPath;
                _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath);
                final String _tmpBlockId;
                _tmpBlockId = _cursor.getString(_cursorIndexOfBlockId);
                final String _tmpBlockTitle;
                _tmpBlockTitle = _cursor.getString(_cursorIndexOfBlockTitle);
                final String _tmpSearchName;
                _tmpSearchName = _cursor.getString(_cursorIndexOfSearchName);
                final String _tmpSearchAuthorName;
                _tmpSearchAuthorName = _cursor.getString(_cursorIndexOfSearchAuthorName);
                final String _tmpBookDetailUrl;
                _tmpBookDetailUrl = _cursor.getString(_cursorIndexOfBookDetailUrl);
                final String _tmpPsid;
                _tmpPsid = _cursor.getString(_cursorIndexOfPsid);
                final String _tmpIsbn1;
                _tmpIsbn1 = _cursor.getString(_cursorIndexOfIsbn1);
                final String _tmpIsbn2;
                _tmpIsbn2 = _cursor.getString(_cursorIndexOfIsbn2);
                final String _tmpIsbn3;
                _tmpIsbn3 = _cursor.getString(_cursorIndexOfIsbn3);
                final Long _tmpPosition;
                // Testing isNull first keeps a NULL position distinct from a stored 0.
                if (_cursor.isNull(_cursorIndexOfPosition)) {
                    _tmpPosition = null;
                } else {
                    _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
                }
                final Long _tmpPosition2;
                if (_cursor.isNull(_cursorIndexOfPosition2)) {
                    _tmpPosition2 = null;
                } else {
                    _tmpPosition2 = _cursor.getLong(_cursorIndexOfPosition2);
                }
                final Float _tmpReadPercent;
                if (_cursor.isNull(_cursorIndexOfReadPercent)) {
                    _tmpReadPercent = null;
                } else {
                    // Read as a float to match the Float field, undoing the widening to double
                    // done when binding.
                    _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
                }
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final long _tmpReadTime;
                _tmpReadTime = _cursor.getLong(_cursorIndexOfReadTime);
                final long _tmpAddTime;
                _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
                // The arguments follow the Book constructor's parameter order, which here matches
                // the table's column order; because most of them are Strings, a change in that
                // order would swap fields without any compile error.
                _item = new Book(_tmpBookId,_tmpLastFileId,_tmpFileIds,_tmpLocalPath,_tmpBookName,_tmpDownLoadUrl,_tmpSizeB,_tmpSource,_tmpCoverPath,_tmpBlockId,_tmpBlockTitle,_tmpSearchName,_tmpSearchAuthorName,_tmpBookDetailUrl,_tmpPsid,_tmpIsbn1,_tmpIsbn2,_tmpIsbn3,_tmpPosition,_tmpPosition2,_tmpReadPercent,_tmpUserId,_tmpReadTime,_tmpAddTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when a column lookup or conversion
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs the update adapter in its own transaction: if handle throws, setTransactionSuccessful
     * is skipped and endTransaction rolls the change back. The row count from handle is discarded,
     * so a Book whose key is not in the table returns normally.
     */
    @Override
    public void update(final Book item) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            __updateAdapterOfBookItem.handle(item);
            database.setTransactionSuccessful();
        } finally {
            // In finally so every beginTransaction is paired with an end, which commits or rolls
            // back.
            database.endTransaction();
        }
    }
}
