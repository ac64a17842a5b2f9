/*
 * Chains a positive result into the download: it calls the helper's requestDownload and, if that
 * also reports true, builds a task for the helper's book file, calls onTaskReady, and enqueues the
 * task with a DownloadProgressListener unless interceptDownload claims it. A false result at
 * either step ends the chain without any report to the progress listener.
 */
package com.draletro.reader.books.lighthouse.basic.download;

import android.app.Activity;

import com.google.android.gms.internal.ads.BookDownloadProgress;

import com.draletro.reader.books.lighthouse.basic.download.ResultObserver;
import com.liulishuo.okdownload.DownloadTask;

public class StartDownloadCallback implements ResultObserver {
    public final BaseDownloadHelper downloader;
    public final Activity activity;
    public final String bookId;
    public final String fileName;
    public final BookDownloadProgress progressListener;

    public StartDownloadCallback(BaseDownloadHelper downloader,
                                 Activity activity,
                                 String bookId,
                                 String fileName,
                                 BookDownloadProgress listener) {
        this.downloader = downloader;
        this.activity = activity;
        this.bookId = bookId;
        this.fileName = fileName;
        this.progressListener = listener;
    }

    @Override
    public void onResult(boolean ok) {
        if (ok) {
            downloader.requestDownload(activity, bookId, fileName, new ResultObserver() {
                @Override
                public void onResult(boolean ok) {
                    if (ok) {
                        // bookId is passed as the task's URL argument, and the file comes from
                        // whichever getBookFile the helper provides.
                        DownloadTask task = BaseDownloadHelper.createTask(bookId, downloader.getBookFile(fileName));
                        downloader.onTaskReady(task);
                        if (!downloader.interceptDownload(task, progressListener)) {
                            task.enqueue(new DownloadProgressListener(downloader, progressListener));
                        }
                    }
                }
            });
        }
    }
}
