/*
 * Runnable that does one of three jobs, chosen by mode. With a TXTReaderContentView it calls
 * hideToolbars or showToolbars again, and those methods post it while their bars are not yet
 * measured. With a Context (mode 2) it scans four fixed folders under external storage for local
 * books and makes covers for up to three of them. It then posts the resulting LocalBook list to
 * the main thread.
 */
package com.draletro.reader.read.txt;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.draletro.reader.basic.model.LocalBook;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;

import java.io.File;
import java.util.ArrayList;

import app.executor.ExecutorHolder;
import kotlin.collections.CollectionsKt;
import app.repository.FileModifiedComparator;
import app.repository.LocalBookScanner;
import app.scheduler.ActionRunnable;

public final class ReaderTaskRunnable
implements Runnable {
    // 0 hides the toolbars, 1 shows them, 2 scans the device for local books
    public final int mode;
    /**
     * Animation length in milliseconds for modes 0 and 1; in mode 2 it is passed to the scanner as
     * the since argument.
     */
    public final long duration;
    /**
     * A TXTReaderContentView in modes 0 and 1, a Context in mode 2; each branch casts it to the
     * type it needs.
     */
    public final Object target;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                TXTReaderContentView contentView = (TXTReaderContentView) this.target;
                long duration = this.duration;
                contentView.hideToolbars(duration);
                return;
            }
            case 1: {
                TXTReaderContentView contentView = (TXTReaderContentView) this.target;
                long duration = this.duration;
                contentView.showToolbars(duration);
                return;
            }
            // Any mode other than 0 or 1 runs the scan.
            default: {
                long since = this.duration;
                Context context = (Context) this.target;
                // Every failure in the scan, including a cast or I/O error, ends in the outer
                // catch, so nothing is posted and no exception escapes the thread.
                try {
                    String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (absolutePath != null) {
                        // Each folder is scanned in turn and the results are pooled, so duplicates
                        // across folders are not merged.
                        Iterable directories = CollectionsKt.listOf(absolutePath
                                + "/WhatsApp/Media/WhatsApp Documents", absolutePath + "/Xender/other",
                                absolutePath + "/Download/PHXDownloads", absolutePath + "/Download");
                        ArrayList files = new ArrayList<>();
                        for (String directory : (Iterable<String>) directories) {
                            files.addAll(LocalBookScanner.scanLocalFiles(directory, since));
                        }
                        // When no files are found, nothing is posted at all.
                        if (!files.isEmpty()) {
                            // Sorted with FileModifiedComparator and cut to the first three. For
                            // example, seven found files yield three books.
                            Iterable latestFiles = CollectionsKt.take(
                                    CollectionsKt.sortedWith(files, new FileModifiedComparator<>()), 3);
                            ArrayList books = new ArrayList<>();
                            Application application = LightHouseApp.instance;
                            String coverDir = null;
                            File externalFilesDir = application.getExternalFilesDir(null);
                            String filesDir;
                            // With no usable external files folder, coverDir stays null.
                            if (externalFilesDir == null || !externalFilesDir.exists() && !externalFilesDir.mkdirs()) {
                                filesDir = null;
                            } else {
                                filesDir = externalFilesDir.getAbsolutePath();
                            }
                            if (filesDir != null) {
                                String coversPath = filesDir + File.separator + "book_covers";
                                File coversFolder = new File(coversPath);
                                if (coversFolder.exists() || coversFolder.mkdirs()) {
                                    try {
                                        // A .nomedia file keeps media scanners from indexing the
                                        // generated covers. A failure to create it is ignored.
                                        new File(coversFolder, ".nomedia").createNewFile();
                                    } catch (Throwable e) {}
                                    coverDir = coversFolder.getAbsolutePath();
                                }
                            }
                            for (File file : (Iterable<File>) latestFiles) {
                                String label = kotlin.io.FilesKt.getNameWithoutExtension(file);
                                // MD5 of the full path gives each file a stable cover name, so
                                // rescanning the same file reuses the same cover path.
                                String pathHash = com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(file.getAbsolutePath());
                                String coverPath;
                                // Without a cover folder, coverPath is empty and is still passed
                                // to createCover and stored on the LocalBook.
                                if (coverDir == null || coverDir.length() == 0) {
                                    coverPath = "";
                                } else {
                                    coverPath = coverDir + File.separator + pathHash + ".png";
                                }
                                BookCoverUtils.createCover(context, file.getAbsolutePath(), coverPath, label);
                                String bookPath = file.getAbsolutePath();
                                books.add(new LocalBook(bookPath, coverPath));
                            }
                            // Posted under the key local_books_scanner, wrapped in an
                            // ActionRunnable that carries the books.
                            ExecutorHolder.postOnMain("local_books_scanner", new ActionRunnable(books));
                        }
                    }
                } catch (Throwable e) {}
                return;
            }
        }
    }

    /**
     * Scan constructor: mode is fixed at 2 and duration is used as the scan's since value.
     */
    public ReaderTaskRunnable(long duration, Context context) {
        this.mode = 2;
        this.duration = duration;
        this.target = context;
    }

    /**
     * Toolbar constructor: mode 0 hides and 1 shows, with duration as the animation length.
     */
    public ReaderTaskRunnable(TXTReaderContentView contentView, long duration, int mode) {
        this.mode = mode;
        this.target = contentView;
        this.duration = duration;
    }
}
