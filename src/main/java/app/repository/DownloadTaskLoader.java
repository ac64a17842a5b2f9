/*
 * Attaches a download task to each book in a list and returns the same list. While
 * ShelfManager.initFlag is false, each book's task row is read from the Room table
 * DownloadTaskItem, found rows are handed to DownloadQueueManager, and the queue is then started;
 * once the flag is set, runs only look tasks up in the queue manager by fileId. The flag is set at
 * the end of every run, so the database is read only while it is still clear.
 */
package app.repository;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.book.Book;
import app.download.DownloadTaskItem;
import com.draletro.reader.books.lighthouse.basic.download.DownloadQueueManager;
import search.DownloadTaskDaoImpl;

import java.util.List;

public final class DownloadTaskLoader extends AsyncLiveData {

    public DownloadTaskLoader(List<Book> tasks) {
        this.tasks = tasks;
    }

    @Override
    public Object compute() {
        for (Book book : tasks) {
            // Checked per book, but the flag is only set after the loop, so one run takes the same
            // branch for all books.
            if (!ShelfManager.initFlag.get()) {
                String bookId = book.fileId;
                DownloadTaskDaoImpl dao = (DownloadTaskDaoImpl) ShelfManager.downloadTaskDao;
                RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM DownloadTaskItem WHERE bookId = ?", 1);
                // A null fileId binds SQL NULL; "bookId = NULL" matches no row, so such a book
                // gets a null task.
                if (bookId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, bookId);
                }
                dao.database.assertNotSuspendingTransaction();
                RoomDatabase database = dao.database;
                DownloadTaskItem dbItem = null;
                // The cursor and the pooled statement are released in the finally below even if
                // reading a row throws.
                Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    int bookIdIndex = CursorUtil.getColumnIndex(cursor, "bookId");
                    int savePathIndex = CursorUtil.getColumnIndex(cursor, "savePath");
                    int downloadUrlIndex = CursorUtil.getColumnIndex(cursor, "downloadUrl");
                    int totalByteIndex = CursorUtil.getColumnIndex(cursor, "totalByte");
                    int speedIndex = CursorUtil.getColumnIndex(cursor, "speed");
                    int downloadStatusIndex = CursorUtil.getColumnIndex(cursor, "downloadStatus");
                    int offsetByteIndex = CursorUtil.getColumnIndex(cursor, "offsetByte");
                    int createTimeIndex = CursorUtil.getColumnIndex(cursor, "createTime");
                    // Only the first matching row is read; further rows for the same bookId are
                    // ignored.
                    if (cursor.moveToFirst()) {
                        dbItem = new DownloadTaskItem(
                                cursor.getString(bookIdIndex),
                                cursor.getString(savePathIndex),
                                cursor.getString(downloadUrlIndex),
                                cursor.getLong(totalByteIndex),
                                cursor.getString(speedIndex),
                                cursor.getString(downloadStatusIndex),
                                cursor.getLong(offsetByteIndex),
                                cursor.getLong(createTimeIndex));
                    }
                } finally {
                    cursor.close();
                    statement.release();
                }
                // Books with no stored row are not enqueued, but their downloadTask is still
                // overwritten with null.
                if (dbItem != null) {
                    DownloadQueueManager.getInstance().enqueue(dbItem);
                }
                book.downloadTask = dbItem;
            } else {
                book.downloadTask = DownloadQueueManager.getInstance().findTask(book.fileId);
            }
        }
        // On the first run the queue starts once, after all found tasks are enqueued; with an
        // empty list it still starts and the flag is still set.
        if (!ShelfManager.initFlag.get()) {
            DownloadQueueManager.getInstance().startNext();
        }
        ShelfManager.initFlag.set(true);
        return tasks;
    }

    public final List<Book> tasks;
}
