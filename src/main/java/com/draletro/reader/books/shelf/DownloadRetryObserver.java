/*
 * Observes androidx value changes for the shelf and picks its behaviour by type. A list change is
 * passed to RemoveBooksAction. A change in a pair of flags can requeue download tasks stuck in the
 * NET_ERROR status through the shared DownloadQueueManager.
 */
package com.draletro.reader.books.shelf;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import com.draletro.reader.books.lighthouse.basic.download.DownloadQueueManager;
import app.download.DownloadTaskItem;

public final class DownloadRetryObserver implements Observer {
    // Selects the observed value: 0 a book list, otherwise a pair of network states.
    public final int type;
    public final ShelfFragment fragment;

    public DownloadRetryObserver(ShelfFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        switch (type) {
            case 0:
                RemoveBooksAction.onListChanged(fragment, (List) value);
                return;
            default: {
                Pair chapterVolumes1 = (Pair) value;
                // Acts only when the first flag is false and the second is true; every other
                // combination leaves the queue untouched.
                if (!((Boolean) chapterVolumes1.getFirst()) &&
                        ((Boolean) chapterVolumes1.getSecond())) {
                    DownloadQueueManager manager = DownloadQueueManager.getInstance();
                    ArrayList list;
                    // The pending tasks are copied while their lock is held, so the retry loop
                    // walks a stable snapshot rather than the shared collection.
                    synchronized (manager.pendingTasks) {
                        list = new ArrayList<>(manager.pendingTasks);
                    }
                    // Retry every task that failed because of a network error.
                    for (DownloadTaskItem task : (ArrayList<DownloadTaskItem>) list) {
                        if (task.getDownloadStatus().equals("NET_ERROR")) {
                            manager.resetTask(task.getFileId());
                        }
                    }
                }
                return;
            }
        }
    }
}
