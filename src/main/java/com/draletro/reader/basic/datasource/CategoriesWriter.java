/*
 * Writes a successful category response as JSON to categories.json, the file
 * CategoriesCacheDataSource reads back, then records categories_copied in BuildInDataStore
 * preferences. Returns true only after the file is written, and false on every other path,
 * including any thrown error.
 */
package com.draletro.reader.basic.datasource;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import java.io.File;
import java.util.List;

import app.storage.BuildInDataStore;
import app.storage.CachePathsKt;
import app.util2.JsonUtil;

public final class CategoriesWriter {

    /**
     * Saves a successful category response to the local cache.
     */
    public final boolean saveCategories(HttpResponse<List<CategoryItem>> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // Unsuccessful responses never reach the file, so a previously cached good list survives a
        // failed request.
        if (!response.isSuccessful()){
            return false;
        }
        try {
            String cacheFile = CachePathsKt.getCacheFile("categories.json");
            if (cacheFile == null) {
                return false;
            } else {
                File file = new File(cacheFile);
                File parentFile = file.getParentFile();
                if (parentFile == null){
                    return false;
                }
                // If the directory is missing and cannot be created, nothing is written and the
                // flag stays unset.
                if (!parentFile.exists()) {
                    if (!parentFile.mkdirs()) {
                        return false;
                    }
                }
                String content = JsonUtil.get().toJson(response);
                Intrinsics.checkNotNullExpressionValue(content, "content");
                // writeText replaces the whole file, and it throws on failure, so the flag below
                // is set only after a completed write.
                kotlin.io.FilesKt.writeText(file, content, kotlin.text.Charsets.UTF_8);
                BuildInDataStore.getInstance().preferences.edit().putBoolean("categories_copied", true).apply();
                return true;
            }
        } catch (Throwable ignore) {
            return false;
        }
    }
}
