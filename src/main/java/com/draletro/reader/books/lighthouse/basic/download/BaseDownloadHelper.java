/*
 * Defines the default download hooks: requestDownload approves at once, getBookFile places a book
 * in the app's internal files directory, and interceptDownload returns false so the caller
 * enqueues the task itself. createTask builds the okdownload task that callers use, and subclasses
 * override the hooks to add checks, queueing or cancellation.
 */
package com.draletro.reader.books.lighthouse.basic.download;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.internal.ads.BookDownloadProgress;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import java.io.File;

import com.draletro.reader.books.lighthouse.basic.download.ResultObserver;
import com.liulishuo.okdownload.DownloadTask;

public class BaseDownloadHelper {
    public void requestDownload(Activity activity, String bookId, String fileName, ResultObserver emitter) {
        emitter.onResult(true);
    }

    public static DownloadTask createTask(String bookId, File file) {
        // The first argument becomes the task URL; progress callbacks arrive at most once per
        // second over a single connection.
        return new DownloadTask.Builder(bookId, Uri.fromFile(file))
                .setMinIntervalMillisCallbackProcess(1000)
                .setConnectionCount(1)
                .build();
    }

    public File getBookFile(String bookName) {
        return new File(LightHouseApp.instance.getFilesDir(), bookName);
    }

    // if return true download task will not run.
    public boolean interceptDownload(DownloadTask ndTask, BookDownloadProgress progressListener) {
        return false;
    }

    // called with the created task before it is handed on
    public void onTaskReady(DownloadTask task) {
    }
}
