/*
 * Samples the app's Java heap usage on its own single background thread and builds a protobuf
 * message stamped with a time derived from a reference Timer. startCollecting records the interval
 * and schedules a DispatchRunnable at a fixed rate, replacing any earlier schedule.
 * buildMemoryMetric reads the Runtime totals and stores the used heap in kilobytes. One shared
 * INSTANCE and a static logger are kept for callers.
 */
package app.perf2;

import android.annotation.SuppressLint;

import app.analytics.AnalyticsManager;
import app.dispatch.DispatchRunnable;

import com.google.firebase.perf.util.StorageUnit;
import com.google.firebase.perf.util.Timer;
import com.google.firebase.perf.util.e_2;
import com.google.firebase.perf.v1.b_2;
import com.google.protobuf.GeneratedMessageLite;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MemoryGaugeCollector {
    public static final AnalyticsManager logger = AnalyticsManager.getInstance();

    @SuppressLint("StaticFieldLeak")
    public static final MemoryGaugeCollector INSTANCE = new MemoryGaugeCollector();

    // Should be initialized when instantiated.
    public final ConcurrentLinkedQueue<com.google.firebase.perf.v1.b_2> samples;

    public final ScheduledExecutorService executor;

    public final Runtime runtime;

    /**
     * Handle to the current fixed-rate schedule; stays null until startCollecting first schedules
     * successfully.
     */
    public ScheduledFuture future = null;

    /**
     * Stays -1 until startCollecting first records an interval.
     */
    public long intervalMs = -1;

    public MemoryGaugeCollector() {
        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.samples = new ConcurrentLinkedQueue<>();
        this.runtime = Runtime.getRuntime();
    }

    /**
     * Creates a new proto instance holding a memory snapshot based on collected data.
     */
    public final b_2 buildMemoryMetric(Timer referenceTime) {
        // A null reference time yields null instead of a message, so callers must handle a missing
        // sample.
        if (referenceTime == null) {
            return null;
        }

        // time: The time when memory snapshot was collected.
        // Absolute time =  referenceTime + time difference (current time - referenceTime)
        long time = referenceTime.r + referenceTime.b();

        // used_app_heap: The size of heap memory allocated so far.
        long heapMemoryInBytes = runtime.totalMemory() - runtime.freeMemory();
        // Used heap is total minus free; for example, 64 MiB total with 16 MiB free gives 48 MiB,
        // which is 49152 KB.
        int heapMemoryInKb = e_2.b(StorageUnit.BYTES.toKilobytes(heapMemoryInBytes));

        GeneratedMessageLite.a_2 builder =
                b_2.E();

        builder.w();
        b_2.C((b_2) builder.s, time);
        builder.w();
        b_2.D((b_2) builder.s, heapMemoryInKb);
        return (b_2) builder.t();
    }

    /**
     * Starts collecting memory data once every collectionIntervalMs .
     */
    public final synchronized void startCollecting(long collectionIntervalMs, Timer referenceTime) {
        // The interval is recorded before scheduling, so it changes even if the executor then
        // rejects the task.
        intervalMs = collectionIntervalMs;

        try {
            // The new schedule starts before the old one is cancelled, with a zero initial delay
            // so the first sample runs at once; cancel(false) lets a run already in progress
            // finish.
            ScheduledFuture previous = future;
            future =
                    executor.scheduleAtFixedRate(
                            new DispatchRunnable(this, referenceTime),
                            0,
                            collectionIntervalMs,
                            TimeUnit.MILLISECONDS);
            if (previous != null) {
                previous.cancel(false);
            }

        } catch (RejectedExecutionException e) {
            // If scheduling throws, future is never reassigned and the previous schedule is not
            // cancelled, so it keeps running.
            logger.logMessage("Unable to start collecting Memory Metrics: " + e.getMessage());
        }

    }
}
