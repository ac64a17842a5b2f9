/*
 * Supplies executors for instance-ID work: one that runs each task on the caller's thread, and a
 * factory for single-thread pools.
 */
package app.iid;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import threads.NamedThreadFactory;

/**
 * Executor service generator.
 */
public class IidExecutors {

    public static final Executor DIRECT_EXECUTOR = Runnable::run;

    /**
     * Returns a new executor service intended to be used for IID operations.
     */
    public static ExecutorService newIidExecutorService() {
        NamedThreadFactory thread = new NamedThreadFactory("firebase-iid-executor");
        // Core size 0 with an unbounded queue means tasks run one at a time in submission order on
        // a single thread, which ends after 30 idle seconds.
        return new ThreadPoolExecutor(
                0,
                1,
                30L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                thread);
    }
}
