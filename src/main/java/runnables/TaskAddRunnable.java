package runnables;

import com.draletro.reader.basic.text.ChapterDownloadTask;
import com.draletro.reader.basic.text.SafeShelfBookStateListener;
import com.draletro.reader.basic.text.TextDownloadManager;

import app.readhistory.ReadHistoryEntry;

/**
 * Posted to the main thread when a chapter download task is created: the manager keeps the task
 * (so it can be cancelled) and the download-state listeners hear that it started.
 */
public final class TaskAddRunnable implements Runnable {
    public final TextDownloadManager manager;
    public final ChapterDownloadTask task;
    public final ReadHistoryEntry entry;
    public final boolean requestCache;

    public TaskAddRunnable(TextDownloadManager manager, ChapterDownloadTask task, ReadHistoryEntry entry, boolean requestCache) {
        this.manager = manager;
        this.task = task;
        this.entry = entry;
        this.requestCache = requestCache;
    }

    @Override
    public void run() {
        manager.tasks.add(task);
        for (SafeShelfBookStateListener state : manager.stateListeners) {
            TextDownloadManager.DownloadStateListener listener = state.bookStateCallback;
            if (listener != null) {
                listener.onTaskUpdated(entry, requestCache);
            }
        }
    }
}
