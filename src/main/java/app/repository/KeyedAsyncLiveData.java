/*
 * Variant of the async LiveData base that carries a key and, on first activation, marks itself
 * refreshing and queues a scheduler ActionRunnable on the shared executor.
 */
package app.repository;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

import app.executor.ExecutorHolder;
import app.scheduler.ActionRunnable;

public abstract class KeyedAsyncLiveData<T> extends MutableLiveData<T> {
    public final String key;
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public final AtomicBoolean refreshing = new AtomicBoolean(false);

    public KeyedAsyncLiveData(String key) {
        this.key = key;
    }

    @Override
    public void onActive() {
        if (loading.compareAndSet(false, true)) {
            // refreshing is set before the runnable is queued, so it is already true when the
            // background work begins.
            refreshing.set(true);
            ExecutorHolder.executor.execute(new ActionRunnable(this));
        }
    }

    public abstract T compute();

    public static final int DEFAULT_FLAG = 0;
}
