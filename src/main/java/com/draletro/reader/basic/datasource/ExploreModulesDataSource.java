/*
 * Async LiveData that loads the explore module list from explore_modules.json in the cache and
 * wraps it in a success response. A missing cache path, an absent file, an empty file or any
 * thrown error all produce requestFailed with an empty message. Observers therefore always get a
 * response object and tell outcomes apart only by its kind.
 */
package com.draletro.reader.basic.datasource;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import app.repository.AsyncLiveData;
import app.storage.CachePathsKt;
import app.util2.JsonUtil;

public final class ExploreModulesDataSource extends AsyncLiveData<HttpResponse<List<ExploreModule>>> {

    public ExploreModulesDataSource() {
    }

    @Override
    public HttpResponse<List<ExploreModule>> compute() {
        HttpResponse<List<ExploreModule>> response;
        try {
            String cache = CachePathsKt.getCacheFile("explore_modules.json");
            if (cache == null) {
                response = HttpResponse.requestFailed("");
                Intrinsics.checkNotNullExpressionValue(response, "requestFailed(\"\")");
                return response;
            }else {
                // The existence check makes a not-yet-cached file a plain failure rather than an
                // exception from readText.
                if (new File(cache).exists()) {
                    File file = new File(cache);
                    Charset charset = Charset.forName("UTF-8");
                    Intrinsics.checkNotNullExpressionValue(charset, "forName(\"UTF-8\")");
                    String content = kotlin.io.FilesKt.readText(file, charset);
                    // Zero-length content is rejected before Gson sees it, because parsing it
                    // would give a null list.
                    if (!(content.length() > 0)) {
                        response = HttpResponse.requestFailed("");
                        Intrinsics.checkNotNullExpressionValue(response, "requestFailed(\"\")");
                        return response;
                    }else {
                        // Malformed JSON throws here and lands in the catch below as
                        // requestFailed. The cast is unchecked and relies on
                        // ExploreModuleListType.
                        List<ExploreModule> list = (List<ExploreModule>) JsonUtil.get().fromJson(content, new ExploreModuleListType().getType());
                        response = HttpResponse.success(list);
                        Intrinsics.checkNotNullExpressionValue(response, "success(GsonFactory.get(\u2026                 }.type))");
                        return response;
                    }
                }else {
                    response = HttpResponse.requestFailed("");
                    Intrinsics.checkNotNullExpressionValue(response, "requestFailed(\"\")");
                    return response;
                }
            }

        } catch (Throwable e) {
            response = HttpResponse.requestFailed("");
            Intrinsics.checkNotNullExpressionValue(response, "requestFailed(\"\")");
            return response;
        }
    }
}
