package threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes threads named after their pool ("name-1", "name-2", ...), so they can be told apart in
 * traces, optionally with a handler for what they throw.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;

    private final Thread.UncaughtExceptionHandler exceptionHandler;

    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this(name, null);
    }

    public NamedThreadFactory(String name, Thread.UncaughtExceptionHandler exceptionHandler) {
        this.name = name;
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
        if (exceptionHandler != null) {
            thread.setUncaughtExceptionHandler(exceptionHandler);
        }
        return thread;
    }
}
