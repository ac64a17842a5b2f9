/*
 * Coordinates book text downloads for the whole process. It picks shelf entries with certain
 * status bits, resets them to 1 (or to 0x10000001 when the 0x10000000 bit is set) and queues a
 * ChapterDownloadTask for each on a single download thread. Status changes are posted as
 * DispatchTask objects to a main-thread Handler, and tasks report back through onTaskFinished from
 * their worker thread. Work is queued again on the first shelf load, on retryTask and when the
 * network comes back.
 */
package com.draletro.reader.basic.text;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.NetworkUtils;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import analytics.AnalyticsEvent;
import analytics.AppsFlyerEvent;
import app.dispatch.DispatchRunnable;
import app.readhistory.ReadHistoryEntry;
import app.repository.ShelfManager;
import app.scheduler.DispatchTask;
import app.executor.ExecutorHolder;
import threads.NamedThreadFactory;

public class TextDownloadManager implements ChapterDownloadTask.ChapterTaskListener {
    /**
     * The field is volatile so that the double-checked locking in getInstance sees a fully built
     * manager.
     */
    public static volatile TextDownloadManager instance;
    public final ThreadPoolExecutor downloadExecutor;
    public final Handler mainHandler;
    public final List<ChapterDownloadTask> tasks;
    public final ThreadPoolExecutor checkExecutor;
    public boolean loading;
    public final List<SafeShelfBookStateListener> stateListeners;
    public boolean networkConnected;

    public interface DownloadStateListener {
        void onTaskQueued(ReadHistoryEntry entry);

        void onTaskRemoved(ReadHistoryEntry entry);

        void onTaskUpdated(ReadHistoryEntry entry, boolean requestCache);
    }

    public static TextDownloadManager getInstance() {
        if (instance == null) {
            synchronized (TextDownloadManager.class) {
                if (instance == null) {
                    instance = new TextDownloadManager();
                }
            }
        }
        return instance;
    }

    public TextDownloadManager() {
        // With zero core threads, the executor starts a single thread once a task is queued and
        // runs downloads one at a time. Once 100 tasks are waiting, DiscardOldestPolicy drops the
        // oldest queued task to make room.
        downloadExecutor = new ThreadPoolExecutor(0, 1, 0, TimeUnit.SECONDS, new ArrayBlockingQueue<>(100), new NamedThreadFactory("text_download", null), new ThreadPoolExecutor.DiscardOldestPolicy());
        // The pool allows two threads, but with zero core threads a second one starts only when
        // the 100-slot queue is full, so checks usually run one at a time.
        checkExecutor = new ThreadPoolExecutor(0, 2, 0, TimeUnit.SECONDS, new ArrayBlockingQueue<>(100), new NamedThreadFactory("text_check_update", null), new ThreadPoolExecutor.DiscardOldestPolicy());
        mainHandler = new Handler(Looper.getMainLooper());
        tasks = new ArrayList<>();
        loading = false;
        stateListeners = new ArrayList<>();
        networkConnected = NetworkUtils.isConnected();
        LiveData<List<ReadHistoryEntry>> live = ShelfManager.INSTANCE.observeShelf();
        // observeForever has no lifecycle to end it, so the observer removes itself, and it does
        // so before scheduling so that later shelf changes queue nothing.
        live.observeForever(new Observer<List<ReadHistoryEntry>>() {
            @Override
            public void onChanged(List<ReadHistoryEntry> readHistoryEntries) {
                // resume the unfinished downloads once, on the first shelf load
                live.removeObserver(this);
                scheduleDownloadIfNeeded(readHistoryEntries);
            }
        });
    }

    private void scheduleDownloadIfNeeded(List<ReadHistoryEntry> shelf) {
        for (ReadHistoryEntry entry : shelf) {
            int status = entry.status;
            // Bits 1, 0x10 and 0x1000 select an entry, while 0x100 alone does not. For example,
            // 0x10000010 becomes 0x10000001 and 0x1000 becomes 1.
            if ((status & 1) == 1
                    || (status & 0x00000010) == 0x00000010
                    || (status & 0x00001000) == 0x00001000) {
                if ((status & 0x10000000) == 0x10000000)
                    status = 0x10000001;
                else
                    status = 1;
                entry.status = status;
                // This DispatchTask is posted before the new task's constructor posts its
                // TaskAddRunnable, so the main thread handles them in that order.
                mainHandler.post(new DispatchTask(this, entry));
                downloadExecutor.execute(new ChapterDownloadTask(entry, this, false, null));
            }
        }

    }

    public void startDownload(ReadHistoryEntry chapter, String startChapterId) {
        int status = chapter.status;
        // Entries with bit 1 (set when this class queues them) or bit 0x10 (set by a running
        // ChapterDownloadTask) are ignored.
        if ((status & 1) == 1
                || (status & 0x00000010) == 0x00000010) {
            return;
        }
        // The start itself is handed to app.task.DispatchRunnable on the shared executor, together
        // with the start chapter id.
        ExecutorHolder.executor.execute(new app.task.DispatchRunnable(this, chapter, startChapterId));
    }

    public void retryTask(ReadHistoryEntry chapter) {
        int status = chapter.status;
        // Only entries with the 0x100 bit (set after a directory or chapter-list failure) or the
        // 0x1000 bit are retried; for any other entry the call does nothing.
        if ((status & 0x00000100) == 0x00000100
                || (status & 0x00001000) == 0x00001000) {
            if ((status & 0x10000000) == 0x10000000)
                status = 0x10000001;
            else
                status = 1;
            chapter.status = status;
            mainHandler.post(new DispatchTask(this, chapter));
            downloadExecutor.execute(new ChapterDownloadTask(chapter, this, false, null));
        }
    }

    public void cancelTask(ReadHistoryEntry chapter) {
        List<ChapterDownloadTask> cancelTasks = new ArrayList<>();
        for (ChapterDownloadTask downloadTask : tasks) {
            ReadHistoryEntry taskChapter;
            synchronized (downloadTask.chapter) {
                taskChapter = downloadTask.chapter;
            }
            // Matching uses equals, so every task whose entry is equal gets flagged, not just the
            // first.
            if (chapter.equals(taskChapter)) {
                downloadTask.canceled.compareAndSet(false, true);
                cancelTasks.add(downloadTask);
            }
        }
        mainHandler.post(new DispatchRunnable(this, cancelTasks));
        int status = chapter.status;
        if ((status & 0x10000000) == 0x10000000) {
            status = 0x10010000;
        } else {
            status = 0;
        }
        chapter.status = status;
        // With a null listener, the check only re-syncs the chapter list; nothing is dispatched
        // and no completion is reported.
        checkExecutor.execute(new ChapterCheckTask(java.util.Collections.singletonList(chapter), null));
        mainHandler.post(new DispatchTask(this, chapter));
    }

    public void onNetworkChanged() {
        boolean connected = NetworkUtils.isConnected();
        if (networkConnected != connected) {
            networkConnected = connected;
            if (connected) {
                List<? extends ReadHistoryEntry> chapters = ShelfManager.shelfItems;
                for (ReadHistoryEntry chapter : chapters) {
                    final int status = chapter.status;
                    // On reconnect only the 0x1000 bit is requeued, unlike
                    // scheduleDownloadIfNeeded, which also takes bits 1 and 0x10.
                    if ((status & 0x00001000) == 0x00001000) {
                        int newStatus;
                        if ((status & 0x10000000) == 0x10000000)
                            newStatus = 0x10000001;
                        else
                            newStatus = 1;
                        chapter.status = newStatus;
                        mainHandler.post(new DispatchTask(this, chapter));
                        downloadExecutor.execute(new ChapterDownloadTask(chapter, this, false, null));
                    }
                }
            }
        }
    }

    /**
     * Called on the download thread from ChapterDownloadTask's finally block. resultCode is 0
     * after a directory or chapter-list failure, 2 after a cancellation and 1 otherwise.
     */
    public void onTaskFinished(ChapterDownloadTask task, ReadHistoryEntry chapter, int resultCode, String errorMessage, long interval) {
        mainHandler.post(new DispatchTask(this, task));

        final String eventName;
        final String startChapterId;
        // Hidden entries are reported as f_O_update with the start chapter id as session id; other
        // entries as f_O_downloadEnd with their placementId.
        if (chapter.hidden) {
            startChapterId = task.chapterName;
            eventName = "f_O_update";
        } else {
            startChapterId = chapter.placementId;
            eventName = "f_O_downloadEnd";
        }

        // The AppsFlyer event is always named f_O_downloadEnd, whatever name the analytics event
        // gets.
        AppsFlyerEvent event = new AppsFlyerEvent();
        event.eventName = "f_O_downloadEnd";
        event.track();

        AnalyticsEvent event2 = new AnalyticsEvent(LightHouseApp.instance);
        event2.eventName = eventName;
        event2.eventType = "O";
        event2.dataType = chapter.getFileName();
        event2.dataId = chapter.bookId;
        event2.sessionId = startChapterId;
        event2.blockTitle = chapter.blockTitle;
        event2.blockId = chapter.blockId;
        event2.result = String.valueOf(resultCode);
        event2.reason = errorMessage;
        event2.time = interval;
        event2.send();
    }
}
