/*
 * Adapts ChapterCheckTask's listener interface for TextDownloadManager: when a check finishes, it
 * posts a DispatchTask for itself to the manager's main-looper handler.
 */
package com.draletro.reader.basic.text;

import app.task.DispatchTask;

public class DownloadCheckCallback implements ChapterCheckTask.CheckResultListener {
    public final TextDownloadManager manager;

    public DownloadCheckCallback(TextDownloadManager manager) {
        this.manager = manager;
    }

    public void onCheckComplete() {
        manager.mainHandler.post(new DispatchTask(this));
    }
}
