/*
 * Holds shared static state for push work: a small bounded thread pool and a fixed list of
 * analytics event names, filled once when the class loads.
 */
package app.push;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import threads.NamedThreadFactory;

public class PushRegistry {

    /**
     * With no core threads, tasks wait in the queue of 3 and one thread drains them; a second
     * thread starts only when the queue is full, and once both threads are busy and 3 tasks wait,
     * the oldest waiting task is dropped for the new one. Idle threads end at once.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            0,                              // corePoolSize
            2,                              // maximumPoolSize
            0L, TimeUnit.SECONDS,           // keepAliveTime
            new ArrayBlockingQueue<>(3),    // workQueue
            new NamedThreadFactory("offline_push_pool", null),             // threadFactory
            new ThreadPoolExecutor.DiscardOldestPolicy()  // handler
    );

    public static final List<String> events = new ArrayList<>();

    static {
        events.add("f_O_firstOpen");
        events.add("f_O_searchPur");
        events.add("f_O_downloadSuc");
        events.add("f_P_bookdetail");
        events.add("f_P_reading");
        events.add("f_P_search");
        events.add("f_C_search_hot");
        events.add("f_C_bookshelf_position");
        events.add("f_P_readingLast");
        events.add("f_P_nativeDetail");
        events.add("f_O_pushClick");
        events.add("f_P_explore");
        events.add("f_P_cateBook");
        events.add("f_C_cateBook_bookcover");
        events.add("f_P_readingEnd");
        events.add("f_O_merge");
        events.add("f_O_offpopClick");
        events.add("f_O_offpushClick");
        events.add("f_O_barClick");
    }
}
