package app.executor;

import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import threads.NamedThreadFactory;

/**
 * The app's shared background pool and the main-thread handler.
 */
public final class ExecutorHolder {

    /** Background work: database, files and network. Idle threads exit after 30 seconds. */
    public static final ThreadPoolExecutor executor;

    /** Posts to the main thread. Work posted under a token is cancelled with removeCallbacksAndMessages(token). */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        executor = new ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new NamedThreadFactory("app_executor"));
        executor.allowCoreThreadTimeOut(true);
    }

    private ExecutorHolder() {
    }

    /**
     * Runs the task on the main thread, under the token.
     */
    public static void postOnMain(String token, Runnable task) {
        HandlerCompat.postDelayed(mainHandler, task, token, 0L);
    }
}
