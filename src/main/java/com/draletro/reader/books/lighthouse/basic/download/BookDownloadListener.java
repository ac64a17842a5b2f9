/*
 * Listens to OkDownload events for book downloads: it sends start and end analytics, passes the
 * current speed to a progress callback, and retries failed downloads. taskStart finds the shelf
 * book by the task's file path and stores its tracking fields in the queue manager's extrasById
 * under the task id. taskEnd reads that map back to report the result and duration. When a
 * download ends for good, the manager's currentTask is cleared and startNext is called. A retried
 * failure instead re-enqueues the same task with this listener and leaves the queue waiting.
 */
package com.draletro.reader.books.lighthouse.basic.download;

import com.blankj.utilcode.util.FileUtils;
import com.google.android.gms.internal.ads.BookDownloadProgress;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.util.BookUtils;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.exception.ServerCanceledException;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import analytics.AnalyticsEvent;
import analytics.AppsFlyerEvent;
import analytics.ReadingEvents;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import app.book.Book;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import util.HighlightFormatter;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import app.repository.ShelfManager;

public class BookDownloadListener extends DownloadListener4WithSpeed {

    /**
     * Queue manager shared with this listener: extrasById carries tracking data from taskStart to
     * taskEnd, and currentTask is finished and cleared here.
     */
    public final DownloadQueueManager tracker;
    /**
     * May be null; every call on it is guarded.
     */
    public final BookDownloadProgress callback;
    /**
     * Counts re-enqueues after errors. It belongs to the listener and is never reset here, so with
     * the limit of 3 the fourth such error goes to onFailed.
     */
    public int retryCount = 0;

    public BookDownloadListener(DownloadQueueManager tracker, BookDownloadProgress callback) {
        this.tracker = tracker;
        this.callback = callback;
    }

    @Override
    public void taskStart(DownloadTask task) {
        Objects.toString(task);

        String path = task.getFile().getAbsolutePath();
        // Only books found on the shelf get a tracking map and a start event. Without one, taskEnd
        // sends no end event but still runs its retry and queue logic.
        Book book = ShelfManager.INSTANCE.findLocalBookByPath(path, false);
        if (book != null) {
            HashMap<String, String> map = new HashMap<>();
            String fileId = book.fileId;
            String sourceOf = ReadingEvents.sourceOf(book);
            String linkName = BookUtils.getSourceName(book.bookDetailUrl);
            String title = book.blockTitle;
            String id = book.blockId;
            String psid = book.placementId;
            map.put("link", linkName);
            map.put("fileId", fileId);
            map.put("dt", sourceOf);
            map.put("blockTitle", title);
            map.put("blockId", id);
            // Start time in milliseconds, stored as a string; taskEnd parses it back to compute
            // the download duration.
            map.put("time", String.valueOf(System.currentTimeMillis()));
            map.put("psid", psid);

            tracker.extrasById.put(task.getId(), map);

            AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
            event.eventType = "O";
            event.eventName = "f_O_downloadStart";
            event.dataType = sourceOf;
            event.dataId = fileId;
            event.param = linkName;
            event.blockTitle = title;
            event.blockId = id;
            event.sessionId = psid;
            event.send();
        }
    }

    @Override
    public void connectEnd(DownloadTask task, int blockIndex, int code, Map<String, List<String>> headers) {
    }

    @Override
    public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> headers) {
    }

    @Override
    public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint,
                          Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        Objects.toString(task);
    }

    @Override
    public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
        long speed = taskSpeed.getBytesPerSecondAndFlush();
        StringBuilder builder = new StringBuilder();
        String readable;
        // Below 1000 bytes per second the value is shown as plain bytes. Otherwise exp is the
        // integer power of 1000 and picks the prefix, e.g. 1500 gives exp 1, prefix K and "1.5
        // KB", and 2500000 gives exp 2, prefix M and "2.5 MB".
        if (speed < 1000) {
            readable = (speed + " B");
        } else {
            double kb = (double) speed;
            int exp = (int) (Math.log(kb) / Math.log(1000));
            String pre = ("" + "KMGTPE".charAt(exp - 1));
            readable = (String.format(Locale.ENGLISH, "%.1f %sB", kb / Math.pow(1000, exp), pre));
        }
        // The readable rate and "/s" are passed to HighlightFormatter, and its result goes to the
        // callback together with the current byte offset.
        String speedStr = HighlightFormatter.format(builder, readable, "/s");
        String filename = task.getFilename();
        if (callback != null) {
            callback.onProgress(currentOffset, speedStr);
        }
    }

    @Override
    public void progressBlock(DownloadTask task, int blockIndex, long currentOffset, SpeedCalculator blockSpeed) {
    }

    @Override
    public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {
    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed) {
        // The map exists only if taskStart found the book. The end event is sent before the retry
        // decision, so an error that is then retried still reports one.
        HashMap<String, String> map = tracker.extrasById.get(task.getId());
        if (map != null) {

            String endStatus = "0";
            String reason = null;

            // Result codes are 1 for completed, 2 for canceled and 0 for anything else; only the
            // last case carries a reason, taken from realCause when present.
            if (cause == EndCause.COMPLETED) {
                endStatus = "1";
            } else if (cause == EndCause.CANCELED) {
                endStatus = "2";
            } else if (realCause != null) {
                reason = realCause.getLocalizedMessage();
            }
            long time = Long.valueOf(map.get("time"));
            String sourceOf = map.get("dt");
            String fileId = map.get("fileId");
            long duration = System.currentTimeMillis() - time;
            String linkName = map.get("link");
            String title = map.get("blockTitle");
            String id = map.get("blockId");
            String psid = map.get("psid");

            AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
            event.eventType = "O";
            event.eventName = "f_O_downloadEnd";
            event.dataType = sourceOf;
            event.dataId = fileId;
            event.result = endStatus;
            event.time = duration;
            event.param = linkName;
            event.blockTitle = title;
            event.blockId = id;
            event.sessionId = psid;
            event.reason = reason;
            event.send();

            AppsFlyerEvent trackEvent = new AppsFlyerEvent();
            trackEvent.eventName = "f_O_downloadEnd";
            trackEvent.track();
        }
        if (cause == EndCause.ERROR) {
            // A server cancel with response code 200 is not retried. The stored breakpoint for
            // this task is removed before FileUtils.delete and the callback run.
            if (realCause instanceof ServerCanceledException
                    && ((ServerCanceledException) realCause).getResponseCode() == 200) {
                OkDownload.with().breakpointStore().remove(task.getId());
                FileUtils.delete(task.getFile());
                if (callback != null) {
                    callback.onFailed(task, realCause);
                }
            } else if (this.retryCount < 3) {
                // Re-enqueue the failed task; the queue only moves on once it finally ends
                task.enqueue(this);
                ++this.retryCount;
                Objects.toString(realCause);
                // Returning here skips the end-of-method steps, which keeps tracker.currentTask
                // set while the retry runs.
                return;
            } else {
                // Retries are used up, so the failure goes to the callback.
                if (callback != null) {
                    callback.onFailed(task, realCause);
                }
            }
        } else if (cause == EndCause.CANCELED) {
            // A cancel calls no callback but still clears the current task and moves the queue on.
            task.toString();
        } else if (cause == EndCause.COMPLETED) {
            task.toString();
            // The queue's item is saved as COMPLETED, so the shelf shows and opens the book.
            if (tracker.currentTask != null) {
                tracker.currentTask.setDownloadStatus("COMPLETED");
                tracker.persistTask(tracker.currentTask);
            }
            if (callback != null) {
                callback.onCompleted(task);
            }
        } else {
            // Any end cause other than error, cancel or completion goes to onEnded.
            Objects.toString(cause);
            if (callback != null) {
                callback.onEnded();
            }
        }

        // Reached after every outcome except a retry, including the end of a task with no tracking
        // map.
        tracker.currentTask = null;
        tracker.startNext();
    }

}
