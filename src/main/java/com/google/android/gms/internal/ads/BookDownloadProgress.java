package com.google.android.gms.internal.ads;

import com.draletro.reader.basic.repositories.event.SnackBarEvent;
import com.liulishuo.okdownload.DownloadTask;

import app.book.Book;
import app.executor.ExecutorHolder;
import app.repository.ShelfManager;
import app.sync.AppEvents;
import app.task.DispatchTask;
import app.tasks2.TaskRunnable;
import com.draletro.reader.books.lighthouse.basic.util.BookFileUtils;

/**
 * The app's progress listener of one book's download (the minifier put it in this package). Each
 * step posts the book id, so the shelf redraws that book; the end of a download also shows the
 * snack bar.
 */
public class BookDownloadProgress {
    public final String bookId;
    public long offset;
    public String speed;

    public BookDownloadProgress(String bookId) {
        this.bookId = bookId;
    }

    /** Progress: bytes so far and the readable speed. */
    public void onProgress(long offset, String speed) {
        this.offset = offset;
        this.speed = speed;
        AppEvents.INSTANCE.postFileId(bookId);
    }

    /** The download completed. */
    public void onCompleted(DownloadTask task) {
        Book book = ShelfManager.INSTANCE.findBookItem(bookId);
        if (book != null) {
            // the file's info (title, size, md5) goes to the backend: a PDF's by DispatchTask, an EPUB's by TaskRunnable
            ExecutorHolder.executor.execute(BookFileUtils.isPdf(book.localPath) ? new DispatchTask(book) : new TaskRunnable(book));
        }
        AppEvents.INSTANCE.postSnackBar(SnackBarEvent.BOOK_END_DOWNLOAD);
        AppEvents.INSTANCE.postFileId(bookId);
    }

    /** The download failed for good. */
    public void onFailed(DownloadTask task, Exception cause) {
        AppEvents.INSTANCE.postFileId(bookId);
    }

    /** The download ended for another cause. */
    public void onEnded() {
        AppEvents.INSTANCE.postFileId(bookId);
    }
}
