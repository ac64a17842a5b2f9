/*
 * Base for the loader's background jobs. run registers the task in a shared list, calls work, then
 * unregisters it, and results reach the main thread through postToMain. cancelAll sets every
 * registered task's flag, clears its weak loader reference and drops all pending posts made
 * through the shared main handler.
 */
package app.epub.preload;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 加载Runnable 基类
 */
public abstract class LoadTask implements Runnable {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Lists only tasks currently inside run; queued tasks that have not started are not reached by
     * cancelAll.
     */
    public static final List<LoadTask> runningTasks = new ArrayList();

    public static void cancelAll() {
        mainHandler.removeCallbacksAndMessages(null);
        synchronized(runningTasks) {
            Iterator<LoadTask> iterator = runningTasks.iterator();

            while(iterator.hasNext()) {
                LoadTask task = iterator.next();
                task.cancelled.compareAndSet(false, true);
                task.loaderRef.clear();
            }

        }
    }

    public AtomicBoolean cancelled;
    /**
     * Weak, so a queued or running task does not keep its loader reachable; getLoader returns null
     * after cancelAll or collection, and callbacks check for that.
     */
    public WeakReference<ChapterLoader> loaderRef;

    public LoadTask(ChapterLoader loader) {
        this.cancelled = new AtomicBoolean(false);
        this.loaderRef = new WeakReference(loader);
    }

    public ChapterLoader getLoader() {
        return (ChapterLoader)this.loaderRef.get();
    }

    public boolean isCancelled() {
        return this.cancelled.get();
    }

    public abstract void work();

    /**
     * Skipped once cancelled; a post made just before cancelAll is removed by its
     * removeCallbacksAndMessages.
     */
    public void postToMain(Runnable runnable) {
        if (!this.cancelled.get()) {
            mainHandler.post(runnable);
        }
    }

    public void run() {
        synchronized(runningTasks) {
            runningTasks.add(this);
        }

        this.work();
        synchronized(runningTasks) {
            runningTasks.remove(this);
        }
    }
}
