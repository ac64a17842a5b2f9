package com.transsion.push.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the push module's work.
 */
public final class ThreadManager {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    public static void executeInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }
}
