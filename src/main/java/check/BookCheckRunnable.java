package check;

import com.draletro.reader.books.lighthouse.basic.download.CheckedDownloadHelper;
import com.draletro.reader.books.lighthouse.basic.download.ResultObserver;

import java.io.File;

import app.executor.ExecutorHolder;

/**
 * Background check before a book is saved for download: its target folder must exist or be made.
 * The answer goes to the observer on the main thread.
 */
public final class BookCheckRunnable implements Runnable {
    public final CheckedDownloadHelper helper;
    public final String fileName;
    public final ResultObserver observer;

    public BookCheckRunnable(CheckedDownloadHelper helper, String fileName, ResultObserver observer) {
        this.helper = helper;
        this.fileName = fileName;
        this.observer = observer;
    }

    @Override
    public void run() {
        File folder = helper.getBookFile(fileName).getAbsoluteFile().getParentFile();
        boolean ok = folder != null && (folder.isDirectory() || folder.mkdirs());
        ExecutorHolder.mainHandler.post(() -> observer.onResult(ok));
    }
}
