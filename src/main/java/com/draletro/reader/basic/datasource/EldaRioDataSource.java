/*
 * Async LiveData that reads read_recommend/<fileName>.json from the cache and parses it into an
 * EldaRioBookModel. Any thrown error yields null.
 */
package com.draletro.reader.basic.datasource;

import com.draletro.reader.books.lighthouse.basic.model.EldaRioBookModel;

import java.io.File;

import app.repository.AsyncLiveData;
import app.storage.CachePathsKt;
import app.util2.JsonUtil;

public final class EldaRioDataSource extends AsyncLiveData<EldaRioBookModel> {

    public final String fileName;

    public EldaRioDataSource(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public EldaRioBookModel compute() {
        try {
            // fileName is used as given, without an extension. For example, "abc" resolves to
            // read_recommend/abc.json under the cache root.
            String cache = CachePathsKt.getCacheFile("read_recommend" + File.separator + this.fileName + ".json");
            String content = com.blankj.utilcode.util.FileIOUtils.readFile2String(cache);
            return JsonUtil.get().fromJson(content, EldaRioBookModel.class);
        } catch (Throwable ignore) {
            return null;
        }
    }
}
