package app.reader.chapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.executor.ExecutorHolder;

public abstract class ChapterTask implements Runnable {
    /**
     * NONE is null, so comparing against it is a plain null check.
     */
    public static final ChapterTask NONE = null;

    /** tasks currently inside run(); guarded by the list's own monitor */
    public static final List<ChapterTask> runningTasks =
            new ArrayList<>();
    // ---- instance ----
    // gives every task a unique name suffix
    public static final AtomicInteger idCounter = new AtomicInteger(1);
    public final String taskName;
    public final AtomicBoolean cancelled = new AtomicBoolean(false);

    public ChapterTask() {
        // One counter is shared by all subclasses: a load task created first, then a refresh task,
        // are named ChapterLoadTask_1 and ChapterRefreshTask_2.
        this.taskName = getClass().getSimpleName() + "_" + idCounter.getAndIncrement();
    }

    /** The task's work, called from run(). */
    public abstract void execute();

    // ---- main flow ----
    @Override
    public void run() {
        synchronized (runningTasks) {
            runningTasks.add(this);
        }
        // The removal below runs even if execute() throws.
        try {
            execute();
        } finally {
            synchronized (runningTasks) {
                runningTasks.remove(this);
            }
        }
    }

    // ---- helpers ----
    public final void post(Runnable r) {
        // Cancellation is checked only when posting; a runnable posted before cancel is not
        // withdrawn here.
        if (cancelled.get()) return;
        ExecutorHolder.postOnMain(taskName, r);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }
}
