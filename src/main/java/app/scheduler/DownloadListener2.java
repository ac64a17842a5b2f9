/*
 * Callback contract for status changes and progress updates of a DownloadTask.
 */
package app.scheduler;

import app.work.DownloadTask;

public interface DownloadListener2 {
    void onTaskStatusChanged(DownloadTask task, int status);

    void onTaskProgressChanged(DownloadTask task, int total, boolean count);
}
