package app.repository;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

import app.executor.ExecutorHolder;
import app.task.DispatchTask;

/**
 * 异步数据LiveData基类
 */
public abstract class RefreshableLiveData<T> extends MutableLiveData<T> {
    /**
     * Loads run on the database executor. reload() clears the flag so the next call schedules a
     * new load.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);

    @Override
    public void onActive() {
        if (loading.compareAndSet(false, true)) {
            ExecutorHolder.executor.execute(new DispatchTask(this));
        }
    }

    public abstract T compute();

    public final void reload() {
        // The flag must be cleared first, or the compare-and-set in onActive() would skip the load.
        loading.set(false);
        onActive();
    }

    public final boolean isLoading() {
        return loading.get();
    }

    public static final int DEFAULT_STATE = 0;
}
