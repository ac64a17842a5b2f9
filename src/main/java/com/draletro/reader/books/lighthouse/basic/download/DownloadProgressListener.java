/*
 * Turns okdownload callbacks into calls on a BookDownloadProgress: progress becomes a byte offset
 * plus a readable speed string, and the end of a task becomes onCompleted, onFailed or onEnded.
 * Errors are retried by re-enqueueing the same task with this same listener, so retryCount carries
 * across attempts. The connection and block callbacks are left empty. A null BookDownloadProgress
 * is accepted, and reports are then dropped.
 */
package com.draletro.reader.books.lighthouse.basic.download;

import com.google.android.gms.internal.ads.BookDownloadProgress;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.exception.ServerCanceledException;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

public class DownloadProgressListener extends DownloadListener4WithSpeed {
    public final BookDownloadProgress listener;
    /**
     * Counts re-enqueues after errors; nothing here resets it, so one listener allows three
     * retries over the whole life of the task.
     */
    public int retryCount = 0;
    public DownloadProgressListener(BaseDownloadHelper helper, BookDownloadProgress listener) {
        this.listener = listener;
    }

    @Override
    public void taskStart(DownloadTask task) {
    }

    @Override
    public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        Objects.toString(task);
    }

    @Override
    public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
    }

    @Override
    public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {
    }

    @Override
    public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {
    }

    @Override
    public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
    }
    @Override
    public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
        // Reads and flushes the speed sampler, so each call reports the rate since the previous
        // flush.
        long bytesPerSecond = taskSpeed.getBytesPerSecondAndFlush();
        String readableSpeed;
        // Rates under 1000 B/s print as whole bytes, for example '999 B/s'.
        if (bytesPerSecond < 1000) {
            readableSpeed = bytesPerSecond + " B";
        } else {
            double bytes = bytesPerSecond;
            double log = Math.log(bytes);
            double unit = 1000;
            // The exponent is the base-1000 logarithm rounded down and picks the prefix: 1,500,000
            // B/s gives exp 2, prefix 'M' and '1.5 MB/s'.
            int exp = (int) (log / Math.log(unit));
            String prefix = "" + "kMGTPE".charAt(exp - 1);
            // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale.
            readableSpeed = String.format(Locale.ENGLISH, "%.1f %sB", Double.valueOf(bytes / Math.pow(unit, exp)), prefix);
        }
        String speed = readableSpeed + "/s";
        if (listener != null) {
            listener.onProgress(currentOffset, speed);
        }
    }
    /**
     * ERROR, CANCELED and COMPLETED get their own branches; any other end cause reports onEnded.
     */
    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed) {
        if (cause == EndCause.ERROR) {
            // A server cancel with response code 200 is not retried: the stored breakpoint for
            // this task id is removed and the failure is reported at once.
            if (realCause instanceof ServerCanceledException
                    && ((ServerCanceledException) realCause).getResponseCode() == 200
            ) {
                OkDownload.with().breakpointStore().remove(task.getId());
                if (listener == null) return;
                listener.onFailed(task, realCause);
            } else if (retryCount < 3) {
                task.enqueue(this);
                retryCount += 1;
            } else {
                if (listener == null) return;
                listener.onFailed(task, realCause);
            }
        } else if (cause == EndCause.CANCELED) {
        } else if (cause == EndCause.COMPLETED) {
            // book download success
            Objects.toString(task);
            if (listener != null) {
                listener.onCompleted(task);
            }
        } else {
            Objects.toString(cause);
            if (listener != null) {
                listener.onEnded();
            }
        }
    }
}
