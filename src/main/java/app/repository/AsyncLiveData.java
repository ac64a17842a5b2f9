/*
 * Base LiveData whose value comes from compute(), started on the shared background executor the
 * first time an observer becomes active.
 */
package app.repository;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

import app.executor.ExecutorHolder;
import app.tasks2.TaskRunnable;

/**
 * 异步数据LiveData基类
 */
public abstract class AsyncLiveData<T> extends MutableLiveData<T> {
    public final AtomicBoolean loading = new AtomicBoolean(false);

    @Override
    public void onActive() {
        // loading is never reset in this class, so later activations start no new load.
        if (loading.compareAndSet(false, true)) {
            ExecutorHolder.executor.execute(new TaskRunnable(this));
        }
    }

    public abstract T compute();

    public static final int DEFAULT_STATE = 0;
}
