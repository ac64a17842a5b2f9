package app.book;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.draletro.reader.basic.constant.BookFileSource;

import java.util.ArrayList;
import java.util.List;

import dbhelper.DBUtil;
import persistence.DeleteOrUpdateAdapter;
import persistence.InsertAdapter;
import persistence.RoomSqlStatement;
import statement.StatementWrapper;
import app.status.BookFileSourceResolver;
import app.util2.AppServices;

/**
 * Room-style access to the BookItem table. Each Book maps to one row of 24 columns, and the insert
 * list, the update list, the bind numbering and the Book constructor call all follow the same
 * column order. Rows are matched by bookId for delete and update.
 */
public final class BookItemDaoImpl implements BookItemDao {
    public final RoomDatabase __db;
    
    /**
     * Uses INSERT OR ABORT. In SQLite, a row that breaks a table constraint makes the statement
     * fail instead of replacing the existing row.
     */
    public final InsertAdapter<Book> __insertionAdapterOfBookItem;
    
    public final DeleteOrUpdateAdapter<Book> __deletionAdapterOfBookItem;
    
    public final DeleteOrUpdateAdapter<Book> __updateAdapterOfBookItem;
    
    /**
     * Turns the stored integer back into a BookFileSource when rows are read. The insert and
     * update adapters write the number directly.
     */
    public final BookFileSourceResolver __bookFileSourceResolver = new BookFileSourceResolver();
    
    public BookItemDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBookItem = new InsertAdapter<Book>(__db) {
            @Override
            
            public String createQuery() {
                // Placeholders 1 to 24 follow this column list. bind() must use the same numbers,
                // so adding or reordering a column means changing both.
                return "INSERT OR ABORT INTO `BookItem` (`bookId`,`lastFileId`,`fileIds`,`localPath`,`bookName`,`downLoadUrl`,`sizeB`,`source`,`coverPath`,`blockId`,`blockTitle`,`searchName`,`searchAuthorName`,`bookDetailUrl`,`psid`,`isbn1`,`isbn2`,`isbn3`,`position`,`position2`,`readPercent`,`userId`,`readTime`,`addTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            
            public void bind(StatementWrapper stmt, Book value) {
                // Every nullable text field gets an explicit bindNull branch, so a null field is
                // stored as SQL NULL rather than handed to bindString.
                if (value.bookId == null) {
                    stmt.delegate.bindNull(1);
                } else {
                    stmt.delegate.bindString(1, value.bookId);
                }
                if (value.lastFileId == null) {
                    stmt.delegate.bindNull(2);
                } else {
                    stmt.delegate.bindString(2, value.lastFileId);
                }
                if (value.fileIds == null) {
                    stmt.delegate.bindNull(3);
                } else {
                    stmt.delegate.bindString(3, value.fileIds);
                }
                if (value.localPath == null) {
                    stmt.delegate.bindNull(4);
                } else {
                    stmt.delegate.bindString(4, value.localPath);
                }
                if (value.bookName == null) {
                    stmt.delegate.bindNull(5);
                } else {
                    stmt.delegate.bindString(5, value.bookName);
                }
                if (value.downLoadUrl == null) {
                    stmt.delegate.bindNull(6);
                } else {
                    stmt.delegate.bindString(6, value.downLoadUrl);
                }
                // sizeB is a primitive, so this column is always written as a number and never
                // NULL from this adapter.
                stmt.delegate.bindLong(7, value.sizeB);
                // The source is stored as its numeric value
                final long _tmp = value.source.getValue();
                // source must not be null, because getValue() above would throw before the row is
                // written. getAllBooks reads this column with getInt, so stored values must fit in
                // an int.
                stmt.delegate.bindLong(8, _tmp);
                if (value.coverPath == null) {
                    stmt.delegate.bindNull(9);
                } else {
                    stmt.delegate.bindString(9, value.coverPath);
                }
                if (value.blockId == null) {
                    stmt.delegate.bindNull(10);
                } else {
                    stmt.delegate.bindString(10, value.blockId);
                }
                if (value.blockTitle == null) {
                    stmt.delegate.bindNull(11);
                } else {
                    stmt.delegate.bindString(11, value.blockTitle);
                }
                if (value.searchName == null) {
                    stmt.delegate.bindNull(12);
                } else {
                    stmt.delegate.bindString(12, value.searchName);
                }
                if (value.searchAuthorName == null) {
                    stmt.delegate.bindNull(13);
                } else {
                    stmt.delegate.bindString(13, value.searchAuthorName);
                }
                if (value.bookDetailUrl == null) {
                    stmt.delegate.bindNull(14);
                } else {
                    stmt.delegate.bindString(14, value.bookDetailUrl);
                }
                if (value.psid == null) {
                    stmt.delegate.bindNull(15);
                } else {
                    stmt.delegate.bindString(15, value.psid);
                }
                if (value.isbn1 == null) {
                    stmt.delegate.bindNull(16);
                } else {
                    stmt.delegate.bindString(16, value.isbn1);
                }
                if (value.isbn2 == null) {
                    stmt.delegate.bindNull(17);
                } else {
                    stmt.delegate.bindString(17, value.isbn2);
                }
                if (value.isbn3 == null) {
                    stmt.delegate.bindNull(18);
                } else {
                    stmt.delegate.bindString(18, value.isbn3);
                }
                // position and position2 are boxed, so NULL stays distinct from 0. getAllBooks
                // keeps that distinction with isNull checks.
                if (value.position == null) {
                    stmt.delegate.bindNull(19);
                } else {
                    stmt.delegate.bindLong(19, value.position);
                }
                if (value.position2 == null) {
                    stmt.delegate.bindNull(20);
                } else {
                    stmt.delegate.bindLong(20, value.position2);
                }
                // Written with bindDouble but read back with getFloat into a Float. A stored value
                // therefore only survives to float precision.
                if (value.readPercent == null) {
                    stmt.delegate.bindNull(21);
                } else {
                    stmt.delegate.bindDouble(21, value.readPercent);
                }
                if (value.userId == null) {
                    stmt.delegate.bindNull(22);
                } else {
                    stmt.delegate.bindString(22, value.userId);
                }
                // readTime and addTime are primitives and are always written, never NULL.
                stmt.delegate.bindLong(23, value.readTime);
                stmt.delegate.bindLong(24, value.addTime);
            }
        };
        // Delete matches on bookId only, and every other field of the passed Book is ignored. A
        // null bookId binds NULL, and `bookId = NULL` is never true in SQL, so no row is removed.
        this.__deletionAdapterOfBookItem = new DeleteOrUpdateAdapter<Book>(__db) {
            @Override
            
            public String createQuery() {
                return "DELETE FROM `BookItem` WHERE `bookId` = ?";
            }

            @Override
            
            public void bind(StatementWrapper stmt, Book value) {
                if (value.bookId == null) {
                    stmt.delegate.bindNull(1);
                } else {
                    stmt.delegate.bindString(1, value.bookId);
                }
            }
        };
        // Rewrites all 24 columns of the row whose bookId matches placeholder 25. A Book whose
        // bookId matches no row changes nothing.
        this.__updateAdapterOfBookItem = new DeleteOrUpdateAdapter<Book>(__db) {
            @Override
            
            public String createQuery() {
                return "UPDATE OR ABORT `BookItem` SET `bookId` = ?,`lastFileId` = ?,`fileIds` = ?,`localPath` = ?,`bookName` = ?,`downLoadUrl` = ?,`sizeB` = ?,`source` = ?,`coverPath` = ?,`blockId` = ?,`blockTitle` = ?,`searchName` = ?,`searchAuthorName` = ?,`bookDetailUrl` = ?,`psid` = ?,`isbn1` = ?,`isbn2` = ?,`isbn3` = ?,`position` = ?,`position2` = ?,`readPercent` = ?,`userId` = ?,`readTime` = ?,`addTime` = ? WHERE `bookId` = ?";
            }

            @Override
            
            public void bind(StatementWrapper stmt, Book value) {
                if (value.bookId == null) {
                    stmt.delegate.bindNull(1);
                } else {
                    stmt.delegate.bindString(1, value.bookId);
                }
                if (value.lastFileId == null) {
                    stmt.delegate.bindNull(2);
                } else {
                    stmt.delegate.bindString(2, value.lastFileId);
                }
                if (value.fileIds == null) {
                    stmt.delegate.bindNull(3);
                } else {
                    stmt.delegate.bindString(3, value.fileIds);
                }
                if (value.localPath == null) {
                    stmt.delegate.bindNull(4);
                } else {
                    stmt.delegate.bindString(4, value.localPath);
                }
                if (value.bookName == null) {
                    stmt.delegate.bindNull(5);
                } else {
                    stmt.delegate.bindString(5, value.bookName);
                }
                if (value.downLoadUrl == null) {
                    stmt.delegate.bindNull(6);
                } else {
                    stmt.delegate.bindString(6, value.downLoadUrl);
                }
                stmt.delegate.bindLong(7, value.sizeB);
                // The source is stored as its numeric value
                final long _tmp = value.source.getValue();
                stmt.delegate.bindLong(8, _tmp);
                if (value.coverPath == null) {
                    stmt.delegate.bindNull(9);
                } else {
                    stmt.delegate.bindString(9, value.coverPath);
                }
                if (value.blockId == null) {
                    stmt.delegate.bindNull(10);
                } else {
                    stmt.delegate.bindString(10, value.blockId);
                }
                if (value.blockTitle == null) {
                    stmt.delegate.bindNull(11);
                } else {
                    stmt.delegate.bindString(11, value.blockTitle);
                }
                if (value.searchName == null) {
                    stmt.delegate.bindNull(12);
                } else {
                    stmt.delegate.bindString(12, value.searchName);
                }
                if (value.searchAuthorName == null) {
                    stmt.delegate.bindNull(13);
                } else {
                    stmt.delegate.bindString(13, value.searchAuthorName);
                }
                if (value.bookDetailUrl == null) {
                    stmt.delegate.bindNull(14);
                } else {
                    stmt.delegate.bindString(14, value.bookDetailUrl);
                }
                if (value.psid == null) {
                    stmt.delegate.bindNull(15);
                } else {
                    stmt.delegate.bindString(15, value.psid);
                }
                if (value.isbn1 == null) {
                    stmt.delegate.bindNull(16);
                } else {
                    stmt.delegate.bindString(16, value.isbn1);
                }
                if (value.isbn2 == null) {
                    stmt.delegate.bindNull(17);
                } else {
                    stmt.delegate.bindString(17, value.isbn2);
                }
                if (value.isbn3 == null) {
                    stmt.delegate.bindNull(18);
                } else {
                    stmt.delegate.bindString(18, value.isbn3);
                }
                if (value.position == null) {
                    stmt.delegate.bindNull(19);
                } else {
                    stmt.delegate.bindLong(19, value.position);
                }
                if (value.position2 == null) {
                    stmt.delegate.bindNull(20);
                } else {
                    stmt.delegate.bindLong(20, value.position2);
                }
                if (value.readPercent == null) {
                    stmt.delegate.bindNull(21);
                } else {
                    stmt.delegate.bindDouble(21, value.readPercent);
                }
                if (value.userId == null) {
                    stmt.delegate.bindNull(22);
                } else {
                    stmt.delegate.bindString(22, value.userId);
                }
                stmt.delegate.bindLong(23, value.readTime);
                stmt.delegate.bindLong(24, value.addTime);
                // The WHERE key comes from the same bookId as column 1. An update through this
                // adapter therefore cannot move a row to a different bookId.
                if (value.bookId == null) {
                    stmt.delegate.bindNull(25);
                } else {
                    stmt.delegate.bindString(25, value.bookId);
                }
            }
        };
    }

    /**
     * Loads every BookItem row. There is no ORDER BY, so list order is whatever SQLite returns. An
     * empty table gives an empty list, not null.
     */
    @Override
    
    public List<Book> getAllBooks() {
        final String _sql = "SELECT * FROM BookItem";
        final RoomSqlStatement _statement = RoomSqlStatement.acquire(_sql, 0);
        __db.b();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop. Row mapping therefore
            // does not rely on the column order of SELECT *.
            final int _cursorIndexOfBookId = AppServices.getColumnIndexSafe(_cursor, "bookId");
            final int _cursorIndexOfLastFileId = AppServices.getColumnIndexSafe(_cursor, "lastFileId");
            final int _cursorIndexOfFileIds = AppServices.getColumnIndexSafe(_cursor, "fileIds");
            final int _cursorIndexOfLocalPath = AppServices.getColumnIndexSafe(_cursor, "localPath");
            final int _cursorIndexOfBookName = AppServices.getColumnIndexSafe(_cursor, "bookName");
            final int _cursorIndexOfDownLoadUrl = AppServices.getColumnIndexSafe(_cursor, "downLoadUrl");
            final int _cursorIndexOfSizeB = AppServices.getColumnIndexSafe(_cursor, "sizeB");
            final int _cursorIndexOfSource = AppServices.getColumnIndexSafe(_cursor, "source");
            final int _cursorIndexOfCoverPath = AppServices.getColumnIndexSafe(_cursor, "coverPath");
            final int _cursorIndexOfBlockId = AppServices.getColumnIndexSafe(_cursor, "blockId");
            final int _cursorIndexOfBlockTitle = AppServices.getColumnIndexSafe(_cursor, "blockTitle");
            final int _cursorIndexOfSearchName = AppServices.getColumnIndexSafe(_cursor, "searchName");
            final int _cursorIndexOfSearchAuthorName = AppServices.getColumnIndexSafe(_cursor, "searchAuthorName");
            final int _cursorIndexOfBookDetailUrl = AppServices.getColumnIndexSafe(_cursor, "bookDetailUrl");
            final int _cursorIndexOfPsid = AppServices.getColumnIndexSafe(_cursor, "psid");
            final int _cursorIndexOfIsbn1 = AppServices.getColumnIndexSafe(_cursor, "isbn1");
            final int _cursorIndexOfIsbn2 = AppServices.getColumnIndexSafe(_cursor, "isbn2");
            final int _cursorIndexOfIsbn3 = AppServices.getColumnIndexSafe(_cursor, "isbn3");
            final int _cursorIndexOfPosition = AppServices.getColumnIndexSafe(_cursor, "position");
            final int _cursorIndexOfPosition2 = AppServices.getColumnIndexSafe(_cursor, "position2");
            final int _cursorIndexOfReadPercent = AppServices.getColumnIndexSafe(_cursor, "readPercent");
            final int _cursorIndexOfUserId = AppServices.getColumnIndexSafe(_cursor, "userId");
            final int _cursorIndexOfReadTime = AppServices.getColumnIndexSafe(_cursor, "readTime");
            final int _cursorIndexOfAddTime = AppServices.getColumnIndexSafe(_cursor, "addTime");
            // The list is sized from the cursor's row count, so it does not regrow while filling.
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
                _tmpSizeB = _cursor.getLong(_cursorIndexOfSizeB);
                final BookFileSource _tmpSource;
                final int _tmp;
                // The stored number is resolved back into a BookFileSource. The resolver must
                // accept every value the adapters have written.
                _tmp = _cursor.getInt(_cursorIndexOfSource);
                _tmpSource = __bookFileSourceResolver.fromValue(_tmp);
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
                // The isNull check keeps a NULL position as null. Without it, getLong would have
                // to produce a number for NULL.
                final Long _tmpPosition;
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
                    _tmpReadPercent = _cursor.getFloat(_cursorIndexOfReadPercent);
                }
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final long _tmpReadTime;
                _tmpReadTime = _cursor.getLong(_cursorIndexOfReadTime);
                final long _tmpAddTime;
                _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
                // The argument order must match the Book constructor. Most arguments are Strings,
                // so swapping two of them would still compile and silently store fields in the
                // wrong place.
                _item = new Book(_tmpBookId,_tmpLastFileId,_tmpFileIds,_tmpLocalPath,_tmpBookName,_tmpDownLoadUrl,_tmpSizeB,_tmpSource,_tmpCoverPath,_tmpBlockId,_tmpBlockTitle,_tmpSearchName,_tmpSearchAuthorName,_tmpBookDetailUrl,_tmpPsid,_tmpIsbn1,_tmpIsbn2,_tmpIsbn3,_tmpPosition,_tmpPosition2,_tmpReadPercent,_tmpUserId,_tmpReadTime,_tmpAddTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on every path, including when mapping a row throws, so the cursor is closed and
            // the statement released exactly once.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Writes every column of item over the row with the same bookId.
     */
    @Override
    public void update(final Book item) {
        __db.b();
        __db.c();
        try {
            __updateAdapterOfBookItem.handle(item);
            // Reached only if handle returned without throwing. The call in finally runs on every
            // path.
            __db.m();
        } finally {
            __db.h();
        }
    }
}
