// Stand-in for the Transsion core SDK's thread pools (no registry serves it). Called members only.
package com.transsion.core.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TranssionPoolExecutor {
    /** Pool for network/disk sources: one thread per CPU core. */
    public static ExecutorService newSourceExecutor() {
        return Executors.newFixedThreadPool(Math.max(1, Runtime.getRuntime().availableProcessors()));
    }
}
