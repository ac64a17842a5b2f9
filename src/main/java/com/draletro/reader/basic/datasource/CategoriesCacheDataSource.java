/*
 * Asynchronous LiveData that loads the cached category list from categories.json and parses it
 * with Gson into an HttpResponse. CategoriesWriter writes that same file. A missing cache path, an
 * unreadable file or bad JSON all yield an excepted response wrapping an IOException, so compute
 * returns a response object instead of throwing.
 */
package com.draletro.reader.basic.datasource;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import app.repository.AsyncLiveData;
import app.storage.CachePathsKt;
import app.util2.JsonUtil;

public final class CategoriesCacheDataSource extends AsyncLiveData<HttpResponse<List<CategoryItem>>> {

    public CategoriesCacheDataSource() {
    }

    @Override
    public HttpResponse<List<CategoryItem>> compute() {
        HttpResponse<List<CategoryItem>> response;

        try {
            // A null path means no cache location is available, so no file read is attempted.
            String cacheFile = CachePathsKt.getCacheFile("categories.json");
            if (cacheFile == null){
                response = HttpResponse.excepted(new IOException("Load categories from cache failed."));
                Intrinsics.checkNotNullExpressionValue(response, "excepted(IOException(\"Lo\u2026ies from cache failed.\"))");
                return response;
            }
            File categoryFile = new File(cacheFile);
            String content = kotlin.io.FilesKt.readText(categoryFile, kotlin.text.Charsets.UTF_8);
            // The TypeToken subclass keeps the generic type at runtime so Gson can build the
            // nested list of CategoryItem.
            Type type = new CategoryResponseTypeToken().getType();
            response= (HttpResponse<List<CategoryItem>>) JsonUtil.get().fromJson(content, type);
            // An empty file makes fromJson return null. This check then throws, and the catch
            // turns the result into the excepted response.
            Intrinsics.checkNotNullExpressionValue(response, "{\n                    va\u2026}.type)\n                }");
            return response;
        }catch (Throwable ignore){
            response = HttpResponse.excepted(new IOException("Load categories from cache failed."));
            Intrinsics.checkNotNullExpressionValue(response, "{\n                    Ht\u2026led.\"))\n                }");
        }
        return response;
    }
}
