package app.scheduler;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.draletro.reader.basic.datasource.HotSearchRepository;

import app.executor.ExecutorHolder;
import app.repository.KeyedAsyncLiveData;
import app.repository.NetworkBoundResource;
import app.tasks2.TaskRunnable;
import app.util2.JsonUtil;

/**
 * Background work chosen by the constructor: kind 0 fetches a NetworkBoundResource from the
 * network and saves the answer, kind 1 loads a KeyedAsyncLiveData, kind 2 copies the built-in hot
 * search list into the hot search cache.
 */
public final class BackgroundRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public BackgroundRunnable(NetworkBoundResource resource) {
        this.kind = 0;
        this.target = resource;
    }

    public BackgroundRunnable(KeyedAsyncLiveData liveData) {
        this.kind = 1;
        this.target = liveData;
    }

    public BackgroundRunnable(HotSearchRepository repository) {
        this.kind = 2;
        this.target = repository;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                NetworkBoundResource resource = (NetworkBoundResource) target;
                LiveData call = resource.createCall();
                // The call's LiveData is observed on the main thread, once; its answer is saved on
                // the executor, and the database source on result then shows the saved data.
                ExecutorHolder.mainHandler.post(() -> call.observeForever(new Observer() {
                    @Override
                    public void onChanged(Object response) {
                        call.removeObserver(this);
                        ExecutorHolder.executor.execute(() -> resource.saveCallResult(response));
                    }
                }));
                return;
            }
            case 1:
                new TaskRunnable((KeyedAsyncLiveData) target).run();
                return;
            default: {
                HotSearchRepository repository = (HotSearchRepository) target;
                String content = JsonUtil.readAssetText("hot_search.json", "UTF-8");
                if (!TextUtils.isEmpty(content)) {
                    repository.saveHotSearch(content);
                }
            }
        }
    }
}
