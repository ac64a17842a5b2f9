package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import app.handlers.LooperHandler;

/**
 * Executors used to run task callbacks.
 */
public final class TaskExecutors {

    public static final Executor MAIN_THREAD_EXECUTOR = new MainThreadExecutor();

    public static final Executor IMMEDIATE_EXECUTOR = new ImmediateExecutor();

    /**
     * Executor implementation that posts the executed runnable in the main thread using a {@link
     * Handler}.
     */
    public static final class MainThreadExecutor implements Executor {
        public final Handler handler = new LooperHandler(Looper.getMainLooper());

        @Override
        public final void execute(Runnable command) {
            // The boolean from post is ignored, so a rejected post drops the command without
            // notice.
            handler.post(command);
        }
    }
}
