/*
 * Room statements for the DownloadTaskItem table: insert and update bind all eight columns through
 * bindColumns, and delete binds only the key. insert and delete each run their adapter inside a
 * transaction on the given database.
 */
package search;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.download.DownloadTaskItem;

/**
 * Room access to the DownloadTaskItem table: fileId is stored as bookId, fileName as speed and
 * timestamp as createTime. Rows are matched by bookId.
 */
public final class DownloadTaskDaoImpl implements DownloadTaskDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<DownloadTaskItem> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<DownloadTaskItem> deletionAdapter;
    public final EntityDeletionOrUpdateAdapter<DownloadTaskItem> updateAdapter;

    public DownloadTaskDaoImpl(RoomDatabase database) {
        this.database = database;
        // INSERT OR REPLACE means saving an item whose fileId already has a row overwrites that
        // row instead of failing.
        this.insertionAdapter = new EntityInsertionAdapter<DownloadTaskItem>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `DownloadTaskItem` (`bookId`,`savePath`,`downloadUrl`,`totalByte`,`speed`,`downloadStatus`,`offsetByte`,`createTime`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DownloadTaskItem item) {
                bindColumns(statement, item);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DownloadTaskItem>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `DownloadTaskItem` WHERE `bookId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DownloadTaskItem item) {
                // Only the key is bound, so the item's other fields play no part in which row is
                // deleted.
                statement.bindString(1, item.getFileId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DownloadTaskItem>(database) {
            @Override
            public String createQuery() {
                // OR ABORT: a constraint conflict on this statement makes it fail rather than
                // replace.
                return "UPDATE OR ABORT `DownloadTaskItem` SET `bookId` = ?,`savePath` = ?,`downloadUrl` = ?,`totalByte` = ?,`speed` = ?,`downloadStatus` = ?,`offsetByte` = ?,`createTime` = ? WHERE `bookId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DownloadTaskItem item) {
                bindColumns(statement, item);
                // Parameter 9 is the WHERE key and takes the same fileId as column 1, so bookId is
                // rewritten to its current value.
                statement.bindString(9, item.getFileId());
            }
        };
    }

    /**
     * Bind indexes 1 to 8 follow the column order written in the insert and update queries;
     * reordering either query needs this changed too.
     */
    static void bindColumns(SupportSQLiteStatement statement, DownloadTaskItem item) {
        statement.bindString(1, item.getFileId());
        statement.bindString(2, item.getSavePath());
        statement.bindString(3, item.getDownloadUrl());
        statement.bindLong(4, item.getTotalByte());
        // fileName (the speed column) is the only string here that may be null and is stored as
        // SQL NULL; the other strings are bound as they are.
        if (item.getFileName() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, item.getFileName());
        }
        statement.bindString(6, item.getDownloadStatus());
        statement.bindLong(7, item.getOffsetByte());
        statement.bindLong(8, item.getTimestamp());
    }

    @Override
    public void insert(DownloadTaskItem item) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(item);
            // Success is marked just before endTransaction; if the adapter throws, this is skipped
            // and endTransaction rolls the transaction back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(DownloadTaskItem[] items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handleMultiple runs the delete once per array element inside this one transaction,
            // so a failure part-way rolls back the earlier deletes.
            deletionAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
