/*
 * Accepts network tasks, gives each one the shared handler and this dispatcher as its host, and
 * runs them on a background executor. Tasks are recorded by name in a synchronized map. While a
 * name is in that map, another task with the same name is refused.
 */
package network;

import android.os.Handler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

//网络请求调度中心
public class TaskDispatcher implements TaskHost {
    public final Map<String, NetworkTask> tasks;
    public final Handler handler;
    public final ExecutorService executor;

    public boolean submit(NetworkTask task) {
        boolean success = false;
        // A task is refused when no executor exists or when its getName value is already a key in
        // tasks. In either case submit returns false.
        if (executor != null && !tasks.containsKey(task.getName())) {
            task.handler = handler;
            task.host = this;
            executor.execute(task);
            tasks.put(task.getName(), task);
            success = true;
        }
        return success;
    }

    public TaskDispatcher(Handler handler) {
        this.handler = handler;
        int keepAliveTime = 5;
        tasks = Collections.synchronizedMap(new HashMap<String, NetworkTask>());
        // With core size 0, a maximum of 1 and an unbounded queue, at most one worker thread
        // exists. Tasks therefore run one at a time in submission order, and an idle worker ends
        // after five minutes.
        executor = new ThreadPoolExecutor(0,
                1,
                keepAliveTime,
                TimeUnit.MINUTES,
                new LinkedBlockingQueue<Runnable>(),
                new NetworkThreadFactory());
    }


}
