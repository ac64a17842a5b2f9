/*
 * Downloads the text of every missing chapter of one shelf book into its cache directory and
 * reports progress through the entry's status word. run makes sure the directory exists and syncs
 * the chapter list when at most one chapter is stored. It then queues one DispatchRunnable per
 * missing chapter on the shared executor, keeping at most three pending, and waits for all of
 * them. Each step goes through updateStatus, which edits the entry under its lock, saves it to the
 * shelf and posts a copy to the manager's main handler.
 */
package com.draletro.reader.basic.text;

import android.os.SystemClock;
import android.text.TextUtils;

import com.draletro.reader.basic.constant.ChapterStatus;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import analytics.AnalyticsEvent;
import api.BookApi;
import app.bookcache.BookDatabaseManager;
import app.dispatch.DispatchRunnable;
import app.readhistory.ChapterEntry;
import app.readhistory.ReadHistoryEntry;
import app.repository.BookRepository;
import app.repository.ShelfManager;
import runnables.TaskAddRunnable;
import app.scheduler.DispatchTask;
import app.util2.AppServices;
import app.storage.CachePathsKt;
import app.executor.ExecutorHolder;

public class ChapterDownloadTask implements Runnable {
    public interface ChapterTaskListener {
    }

    public final ReadHistoryEntry chapter;
    public final ChapterTaskListener manager;
    public final BookApi job;
    /**
     * TextDownloadManager.cancelTask sets this flag from another thread; run polls it between
     * steps, and updateStatus stops writing once it is set.
     */
    public final AtomicBoolean canceled;
    public final AtomicInteger completedCount = new AtomicInteger(0);
    /**
     * The value stays 1 unless a failure sets 0 or a cancellation sets 2, and onTaskFinished
     * receives the final value.
     */
    public final AtomicInteger resultCode;
    public final AtomicReference<String> errorMessage;
    /**
     * Counts the chapters queued by run and serves as the divisor for sortWeight in updateStatus.
     */
    public int totalCount = 0;
    /**
     * This zero-length array serves only as the monitor that run waits on while chapters are
     * pending.
     */
    public final byte[] lock = new byte[0];
    public final AtomicInteger pendingCount = new AtomicInteger(0);
    public final String downloadDir;
    public final String chapterName;
    public final AtomicBoolean running;
    /**
     * Holds the 0x10000000 bit as it was at construction; updateStatus restores chapter.hidden
     * from it on every update.
     */
    public final boolean hasUpdateFlag;

    public ChapterDownloadTask(ReadHistoryEntry chapter,
                               ChapterTaskListener manager,
                               boolean requestCache,
                               String startChapterId) {
        this.running = new AtomicBoolean(true);
        this.errorMessage = new AtomicReference<>("");
        this.resultCode = new AtomicInteger(1);
        this.canceled = new AtomicBoolean(false);
        this.chapter = chapter;
        // chapterName holds the start chapter id passed in, and onTaskFinished uses it as the
        // session id for hidden entries.
        this.chapterName = startChapterId;
        this.manager = manager;
        boolean hiddenFlag = (chapter.status & 0x10000000) == 0x10000000;
        hasUpdateFlag = hiddenFlag;
        chapter.hidden = hiddenFlag;

        job = AppServices.getBookApi();
        downloadDir = CachePathsKt.getBookTextFile(chapter.bookId);

        // Construction itself posts a TaskAddRunnable for this task to the main thread before run
        // is ever called. It also sends a start event for entries without the 0x10000000 bit.
        if (manager != null) {
            ((TextDownloadManager) manager).mainHandler.post(new TaskAddRunnable(((TextDownloadManager) manager), this, chapter, requestCache));

            if (!chapter.hidden) {
                AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
                event.eventName = "f_O_downloadStart";
                event.eventType = "O";
                event.dataType = chapter.getFileName();
                event.dataId = chapter.bookId;
                event.blockTitle = chapter.blockTitle;
                event.blockId = chapter.blockId;
                event.send();
            }
        }
    }

    public boolean isCancelled() {
        return canceled.get();
    }

    public final void updateStatus(final int status) {
        // Once canceled is set, nothing more is written or posted.
        if (isCancelled() || !running.get()) return;
        ReadHistoryEntry reported;
        synchronized (this.chapter) {
            // The status 0x10000 replaces the whole word and clears pinned, so it drops the
            // 0x10000000 bit; any other status keeps that bit if it is present. For example,
            // 0x10000001 updated with 0x10 becomes 0x10000010, but updated with 0x10000 it becomes
            // 0x10000.
            if (status == 0x10000) {
                chapter.status = status;
                chapter.pinned = false;
            } else if ((chapter.status & 0x10000000) == 0x10000000) {
                // keep the update flag on the new status
                chapter.status = (0x10000000 | status);
            } else
                chapter.status = status;
            // This is float division, so with totalCount still 0 (during the 0x10 update, or when
            // no chapter needed fetching) the result is NaN rather than an exception.
            chapter.sortWeight = completedCount.get() * 1.0f / totalCount;
            chapter.note = null;

            chapter.hidden = hasUpdateFlag;

            ReadHistoryEntry shelfItem = ShelfManager.INSTANCE.getShelfItem(chapter.bookId);
            if (shelfItem != null) {
                chapter.copyProgressFrom(shelfItem);
            }
            // The listeners run later on the main thread: they get this update's state, not the
            // entry as a later update has left it.
            reported = new ReadHistoryEntry(chapter);
        }

        // Cancellation is checked again because cancelTask may set the flag from another thread
        // after the check at the top.
        if (!isCancelled()) {
            ShelfManager.INSTANCE.saveShelfItem(chapter);
        }

        if (manager != null) {
            ((TextDownloadManager) manager).mainHandler.post(new DispatchTask(((TextDownloadManager) manager), reported));
        }
    }

    @Override
    public void run() {
        // This return comes before the try, so a task cancelled before it starts reports nothing
        // to onTaskFinished.
        if (TextUtils.isEmpty(downloadDir) || this.chapter == null || isCancelled()) {
            return;
        }
        long startTime = SystemClock.elapsedRealtime();
        try {
            File dir = new File(downloadDir);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    errorMessage.set("IO Exception");
                    resultCode.set(0);
                    // 0x100 is one of the statuses that retryTask accepts, so a failed directory
                    // creation can be retried.
                    updateStatus(0x100);
                    return;
                }
            }

            if (isCancelled()) {
                errorMessage.set("Canceled");
                resultCode.set(2);
                return;
            }

            if (manager != null) {
                // Setting 0x10 makes startDownload ignore this entry while the download runs.
                updateStatus(0x10);
            }

            int chapterCount = BookDatabaseManager.getInstance().getChapterCount(chapter.bookId);
            // The remote list is fetched only when at most one chapter is stored, and a failed
            // sync (-1) is fatal only if none is stored. For example, a count of 1 with a sync
            // result of -1 continues with the one stored chapter.
            if (chapterCount <= 1) {
                int syncCount = BookRepository.getInstance().syncChapterList(chapter.bookId);
                if (isCancelled()) {
                    errorMessage.set("Canceled");
                    resultCode.set(2);
                    return;
                }
                if (syncCount == -1 && chapterCount <= 0) {
                    updateStatus(0x100);
                    errorMessage.set("Download chapter list failed");
                    resultCode.set(0);
                    return;
                }
            }

            chapter.rank = BookDatabaseManager.getInstance().getChapterCount(chapter.bookId);

            // count ends up as the number of chapters skipped, either because they are already on
            // disk or because their status is neither PUBLISHED nor UPDATABLE.
            chapter.count = 0;

            List<ChapterEntry> entries = BookDatabaseManager.getInstance().getAllChapters(chapter.bookId);
            List<ChapterEntry> tasks = new ArrayList<>();
            for (ChapterEntry chapterEntry : entries) {
                if (chapterEntry.status == ChapterStatus.PUBLISHED
                        || chapterEntry.status == ChapterStatus.UPDATABLE) {
                    String chapterPath = downloadDir + File.separator + chapterEntry.chapterId;
                    File chapterFile = new File(chapterPath);
                    // A missing or empty file counts as not downloaded; each chapter file is named
                    // by its chapterId inside downloadDir.
                    if (!chapterFile.exists() || chapterFile.length() <= 0) {
                        tasks.add(chapterEntry);
                        totalCount++;
                        continue;
                    }
                }
                // already downloaded or not downloadable
                chapter.count++;
            }

            if (tasks.isEmpty()) {
                // With nothing to fetch, the book is reported with 0x10000 and result 1 without
                // using the executor.
                updateStatus(0x10000);
                errorMessage.set("");
                resultCode.set(1);
                return;
            }

            if (isCancelled()) {
                errorMessage.set("Canceled");
                resultCode.set(2);
                return;
            }

            for (ChapterEntry task : tasks) {
                pendingCount.incrementAndGet();
                ExecutorHolder.executor.execute(new DispatchRunnable(this, task));
                if (!running.get()) {
                    return;
                }
                // at most three chapters are fetched at once
                if (pendingCount.get() >= 3) {
                    try {
                        synchronized (lock) {
                            // The count is checked again while holding lock, so a count that
                            // dropped below three after the outer check does not lead to a wait.
                            // An interrupted wait is swallowed, and submission goes on.
                            if (pendingCount.get() >= 3) {
                                lock.wait();
                            }
                        }
                    } catch (Throwable throwable) {

                    }
                }

                if (isCancelled()) {
                    errorMessage.set("Canceled");
                    resultCode.set(2);
                    return;
                }

            }

            // Each wake-up checks pendingCount again, so the thread keeps waiting until it reaches
            // zero before writing the final status.
            while (pendingCount.get() > 0) {
                try {
                    synchronized (lock) {
                        if (pendingCount.get() > 0) {
                            lock.wait();
                        }
                    }
                } catch (Throwable throwable) {

                }
            }

            updateStatus(0x10000);
            errorMessage.set("");
            resultCode.set(1);

        } finally {
            // The finally block also runs after the early returns inside the try, so cancellations
            // and failures reach onTaskFinished with their code and message.
            if (manager != null) {
                long endTime = SystemClock.elapsedRealtime();
                long interval = endTime - startTime;
                ((TextDownloadManager) manager).onTaskFinished(this, chapter, resultCode.get(), errorMessage.get(), interval);
            }
        }
    }
}
