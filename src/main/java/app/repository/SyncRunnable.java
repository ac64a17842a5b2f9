/*
 * Runs one shelf sync: upload first, then fetch from the server only if the upload gives
 * SuccessState. Each stage's state is posted to ShelfManager.syncStatus. The initRunning flag
 * admits one run at a time, and a run that finds it set returns without posting. The work runs
 * under shelfLock, and each step first waits on its condition when its running flag is set.
 */
package app.repository;

import com.blankj.utilcode.util.NetworkUtils;
import com.draletro.reader.basic.ads.AdTask;
import app.error.ErrorUtils;
import app.executor.ExecutorHolder;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class SyncRunnable implements Runnable {
    public static final SyncRunnable INSTANCE = new SyncRunnable();

    public SyncRunnable() {
    }

    @Override public final void run() {
        AtomicBoolean atomicBoolean = ShelfManager.initRunning;
        ReentrantLock reentrantLock = ShelfManager.shelfLock;
        if (atomicBoolean.compareAndSet(false, true)) {
            reentrantLock.lock();
            try {
                ShelfManager.syncStatus.postValue(new LoadingState());
                if (ShelfManager.uploadRunning.get()) {
                    Condition condition = ShelfManager.uploadCondition;
                    condition.await();
                }
                ShelfManager shelfManager = ShelfManager.INSTANCE;
                SyncStatus uploadResult = shelfManager.uploadShelf();
                if (uploadResult instanceof SuccessState) {
                    if (ShelfManager.fetchRunning.get()) {
                        Condition condition2 = ShelfManager.fetchCondition;
                        condition2.await();
                    }
                    SyncStatus fetchResult = shelfManager.fetchShelfFromServer();
                    ShelfManager.syncStatus.postValue(fetchResult);
                } else {
                    ShelfManager.syncStatus.postValue(uploadResult);
                    // Returning here skips queueing the reset task, while finally still unlocks
                    // and clears initRunning.
                    return;
                }
            } catch (Throwable th) {
                // The error flag is set when the throwable counts as a network error or when
                // NetworkUtils.isConnected() returns false.
                boolean isFatal = ErrorUtils.isNetworkError(th);
                // For example, an exception not classed as a network error, thrown while offline,
                // still gives isNetworkError true.
                ShelfManager.syncStatus.postValue(new ErrorState(isFatal || !NetworkUtils.isConnected(), th.getMessage(), th));
            } finally {
                reentrantLock.unlock();
                // Cleared only after the unlock, so a new run cannot start before shelfLock is
                // free.
                ShelfManager.initRunning.compareAndSet(true, false);
            }
            ((ThreadPoolExecutor) ExecutorHolder.executor).execute(AdTask.RESET_TASK);
        }
    }
}
