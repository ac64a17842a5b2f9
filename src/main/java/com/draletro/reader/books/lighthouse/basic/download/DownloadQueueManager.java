/*
 * Keeps a process-wide queue of DownloadTaskItem entries and runs them one at a time. enqueue
 * normalizes an item's status and appends it; startNext picks the first PENDING item when no task
 * is current and hands an okdownload task to a BookDownloadListener; resetTask and removeTask
 * change or drop an item and then call startNext. The pending list is guarded by its own lock, and
 * readers scan a copy so the lock is not held during a scan. currentTask acts as the gate: while
 * it is set, startNext does nothing.
 */
package com.draletro.reader.books.lighthouse.basic.download;

import androidx.lifecycle.Observer;

import com.google.android.gms.internal.ads.BookDownloadProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import app.book.Book;
import app.sync.AppEvents;
import app.download.DownloadTaskItem;
import repository.SaveDownloadItemTask;

public class DownloadQueueManager {
    public static DownloadQueueManager instance;

    public HashMap<Integer, HashMap<String, String>> extrasById = new HashMap<>();

    public final ArrayList<DownloadTaskItem> pendingTasks = new ArrayList<>();

    // Currently running task
    public DownloadTaskItem currentTask = null;

    /**
     * Created lazily under the class lock, so concurrent first calls get the same instance.
     */
    public static synchronized DownloadQueueManager getInstance() {
        if (instance == null) {
            instance = new DownloadQueueManager();
        }
        return instance;
    }

    public void enqueue(DownloadTaskItem item) {
        Objects.toString(item);

        // A RUNNING item becomes PENDING and keeps its offset, while a NET_ERROR item also
        // restarts from byte zero; both lose their error, and any other status is kept as is.
        switch (item.getDownloadStatus()) {
            case "RUNNING":
                item.setDownloadStatus("PENDING");
                item.error = null;
                break;
            case "NET_ERROR":
                item.setOffsetByte(0);
                item.setDownloadStatus("PENDING");
                item.error = null;
                break;
            default:
                break;
        }

        synchronized (pendingTasks) {
            // Items are appended without a duplicate check, so enqueueing one item twice lists it
            // twice.
            pendingTasks.add(item);
        }
    }

    public final void startNext() {
        if (currentTask != null) return;

        ArrayList<DownloadTaskItem> pendingTasksCopy;
        synchronized (pendingTasks) {
            pendingTasksCopy = new ArrayList<>(pendingTasks);
        }
        for (DownloadTaskItem task : pendingTasksCopy) {
            // Picks the earliest PENDING item in insertion order and skips items in any other
            // status.
            if (task.getDownloadStatus().equals("PENDING")) {
                currentTask = task;
                break;
            }
        }

        if (currentTask != null) {
            Objects.toString(currentTask);
            // The item's download URL and save path define the task, and its progress is keyed by
            // the item's file id.
            DownloadTask ndTask = BaseDownloadHelper.createTask(
                    currentTask.getDownloadUrl(),
                    new File(currentTask.getSavePath())
            );
            BookDownloadProgress progressListener = new BookDownloadProgress(currentTask.getFileId());
            ndTask.enqueue(new BookDownloadListener(this, progressListener));
        }
    }

    public DownloadTaskItem findTask(String fileId) {
        DownloadTaskItem item = null;
        ArrayList<DownloadTaskItem> pendingTasksCopy;
        synchronized (pendingTasks) {
            pendingTasksCopy = new ArrayList<>(pendingTasks);
        }
        for (DownloadTaskItem task : pendingTasksCopy) {
            // Returns the first item with a matching file id, or null when none matches.
            if (task.getFileId().equals(fileId)) {
                item = task;
                break;
            }
        }

        return item;
    }

    public void resetTask(String fileId) {
        DownloadTaskItem item = findTask(fileId);
        // A PENDING item is left alone; any other item restarts from byte zero, and it only starts
        // if no task is current.
        if (item != null && !item.getDownloadStatus().equals("PENDING")) {
            item.setOffsetByte(0);
            item.setDownloadStatus("PENDING");
            item.error = null;
            AppEvents.INSTANCE.postFileId(fileId);
            this.startNext();
        }
    }

    public void removeTask(Book book) {
        DownloadTaskItem item = findTask(book.fileId);
        if (item == null) return;

        book.toString();
        // A task rebuilt from the same URL and save path is used to cancel the download and clear
        // its stored breakpoint, so an item added again starts from scratch.
        DownloadTask task = BaseDownloadHelper.createTask(
                item.getDownloadUrl(),
                new File(item.getSavePath())
        );

        // cancel the download of this task
        OkDownload.with().downloadDispatcher().cancel(task);

        OkDownload.with().breakpointStore().remove(task.getId());

        synchronized (pendingTasks) {
            pendingTasks.remove(item);
        }
        this.startNext();
    }

    /**
     * Saves the item asynchronously and posts its file id once the save returns a non-null result.
     */
    public void persistTask(DownloadTaskItem item) {
        new SaveDownloadItemTask(item).execute(new Observer() {
            @Override
            public void onChanged(Object result) {
                DownloadTaskItem task = (DownloadTaskItem) result;
                if (task != null) {
                    AppEvents.INSTANCE.postFileId(task.getFileId());
                }
            }
        });
    }
}
