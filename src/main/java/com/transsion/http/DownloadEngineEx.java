/*
 * Runs download tasks on a thread pool and keeps the tagged ones in a map, so they can be paused,
 * resumed or cancelled by tag. Engines are shared per name through a static registry. execute
 * wraps a RequestCall in a DownloadTask, registers a TaskRemover so the task can drop its own
 * entry, and submits it. The cancel, pause and continue methods look tasks up by that same tag.
 */
package com.transsion.http;

import com.transsion.core.pool.TranssionPoolExecutor;
import com.transsion.http.impl.DownloadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadEngineEx
{
    /**
     * Registry of named engines; it is only read and written inside getEngine's lock.
     */
    private static Map<String, DownloadEngineEx> engines = new HashMap<>();
    /**
     * Holds only tasks whose tag was non-null, keyed by that tag; untagged tasks run but cannot be
     * reached by the key-based methods.
     */
    private final Map<Object, com.transsion.http.download.DownloadTask> tasks = Collections.synchronizedMap(new HashMap());
    private ExecutorService executor;

    private DownloadEngineEx() {
        executor = TranssionPoolExecutor.newSourceExecutor();
    }

    /**
     * Fixed-size pool (core equals max) with an unbounded queue, so extra tasks wait instead of
     * being rejected.
     */
    private DownloadEngineEx(int poolSize) {
        executor = new ThreadPoolExecutor(
                poolSize,
                poolSize,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue());
    }

    public static Map getTasks(DownloadEngineEx engine) {
        return engine.tasks;
    }

    /**
     * Returns the existing engine for a name unchanged, so poolSize only takes effect the first
     * time that name is requested.
     */
    public static DownloadEngineEx getEngine(String name, int poolSize)
    {
        synchronized (HttpClient.class)
        {
            DownloadEngineEx engine = engines.get(name);
            if (engine == null) {
                engine = new DownloadEngineEx(poolSize);
                engines.put(name, engine);

            }
            return engine;
        }
    }

    public void cancelAll() {
        // Iterates over a copy of the values, so the map can change during the loop without
        // disturbing it.
        Iterator<com.transsion.http.download.DownloadTask> iterator = new ArrayList<>(this.tasks.values()).iterator();
        while (iterator.hasNext())
        {
            com.transsion.http.download.DownloadTask task = iterator.next();
            if (task != null) {
                task.cancel();
            }
        }
        // Clears the map after cancelling, so cancelled tasks are no longer reachable by tag.
        this.tasks.clear();
    }

    public void cancelLoad(Object key) {
        if (key == null) {
            return;
        }

        com.transsion.http.download.DownloadTask task = tasks.get(key);
        if (task != null) {
            task.cancel();
        }
        // The entry is removed even when its value is null, so the key is gone afterwards either
        // way.
        tasks.remove(key);
    }

    public void continueLoad(Object key) {
        if (key == null) {
            return;
        }
        com.transsion.http.download.DownloadTask task = tasks.get(key);
        if (task != null) {
            // Resubmits the same task object to the pool; it works only for tasks still in the
            // map, such as paused ones.
            executor.execute(task);
        }
    }

    public void execute(RequestCall call, DownloadCallback callback) {
        com.transsion.http.download.DownloadTask task = new com.transsion.http.download.DownloadTask(call, callback);
        // Lets the task remove its own tag from this engine's map through TaskRemover.
        task.setTaskRemoveListener(new TaskRemover(this));
        Object object = task.getTag();
        if (object != null) {
            // a running task with the same tag is cancelled and replaced
            object = tasks.get(object);
            if (object != null) {
                ((com.transsion.http.download.DownloadTask)object).cancel();
            }
            // The new task replaces the old one under the same tag.
            tasks.put(task.getTag(), task);
        }
        executor.execute(task);
    }

    public void pauseLoad(Object key)
    {
        if (key == null) {
            return;
        }
        // The key variable is reused to hold the looked-up task.
        key = tasks.get(key);
        if (key != null)
            ((com.transsion.http.download.DownloadTask)key).pause();
    }
}
