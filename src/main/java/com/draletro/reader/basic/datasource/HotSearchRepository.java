/*
 * Stores hot search JSON in hot_search.json and reads it back as a HotSearchModel.
 * HotSearchDataSource instances add themselves to listeners while active. After a successful save,
 * each listener keyed "hot_search_words" that has active observers and is not already refreshing
 * gets a TaskRunnable queued on ExecutorHolder.executor. Errors are swallowed: the save returns
 * false and the load returns null.
 */
package com.draletro.reader.basic.datasource;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchModel;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import app.executor.ExecutorHolder;
import app.repository.KeyedAsyncLiveData;
import app.storage.BuildInDataStore;
import app.storage.CachePathsKt;
import app.tasks2.TaskRunnable;
import app.util2.JsonUtil;

public final class HotSearchRepository {

    public final List<KeyedAsyncLiveData<?>> listeners = new ArrayList<>();

    /**
     * Saves the hot search content to the local cache and reloads the active hot search data.
     */
    public final boolean saveHotSearch(String content) {
        try {
            String hotSearchFile = CachePathsKt.getCacheFile("hot_search.json");
            if (hotSearchFile == null) {
                return false;
            } else {
                File file = new File(hotSearchFile);
                File parentFile = file.getParentFile();
                // Proceeds only if the parent directory already exists or mkdirs creates it.
                // Otherwise false is returned without writing.
                if (parentFile != null && (parentFile.exists() || parentFile.mkdirs())) {

                    File target = new File(hotSearchFile);
                    Charset charset = Charset.forName("UTF-8");
                    Intrinsics.checkNotNullExpressionValue(charset, "forName(\"UTF-8\")");
                    // Replaces the whole file with the given content.
                    kotlin.io.FilesKt.writeText(target, content, charset);
                    // The flag is set only after writeText returns, since a failed write throws
                    // into the catch first.
                    BuildInDataStore.getInstance().preferences.edit().putBoolean("hot_search_copied", true).apply();

                    for (KeyedAsyncLiveData<?> liveData : listeners) {
                        // The key check limits refreshes to hot search sources, even though
                        // listeners may hold any KeyedAsyncLiveData.
                        if (Intrinsics.areEqual(liveData.key, "hot_search_words")) {
                            if (liveData.hasActiveObservers()) {
                                // compareAndSet claims the refresh, so a source whose refresh is
                                // already running gets no second task. The set(true) that follows
                                // stores the same value again.
                                if (liveData.refreshing.compareAndSet(false, true)) {
                                    liveData.refreshing.set(true);
                                    TaskRunnable task = new TaskRunnable(liveData);
                                    Executor executor = ExecutorHolder.executor;
                                    ((ThreadPoolExecutor) executor).execute(task);
                                }
                            }
                        }
                    }

                    // Returns true once the file is written, whether or not any refresh was
                    // queued.
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Throwable ignore) {
            return false;
        }
    }

    public final HotSearchModel loadHotSearch() {
        try {
            String cacheFile = CachePathsKt.getCacheFile("hot_search.json");
            if (cacheFile == null) {
                return null;
            } else {
                if (new File(cacheFile).exists()) {
                    File file = new File(cacheFile);
                    Charset charset = Charset.forName("UTF-8");
                    Intrinsics.checkNotNullExpressionValue(charset, "forName(\"UTF-8\")");
                    String content = kotlin.io.FilesKt.readText(file, charset);
                    // An empty file yields null instead of passing an empty string to Gson.
                    if (content.length() == 0) {
                        return null;
                    } else {
                        return JsonUtil.get().fromJson(content, HotSearchModel.class);
                    }
                } else {
                    return null;
                }
            }
        } catch (Throwable ignore) {
            return null;
        }
    }

}
