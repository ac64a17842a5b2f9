/*
 * Copies the bundled shelf_recommend/books.json asset into shelf_recommend.json in the cache and
 * records success in the shelf_recommend_books_copied preference. Once that flag is set, later
 * calls return true without touching any file. A failure returns false and leaves the flag unset,
 * so the next call tries again.
 */
package com.draletro.reader.basic.datasource;

import app.storage.BuildInDataStore;
import app.storage.CachePathsKt;
import app.util2.JsonUtil;

public class ShelfRecommendCopier {

    public boolean copyShelfRecommendBooks(){
        try {
            if (BuildInDataStore.getInstance().preferences.getBoolean("shelf_recommend_books_copied", false)) {
                return true;
            } else {
                String file = CachePathsKt.getCacheFile("shelf_recommend.json");
                if (file == null) {
                    return false;
                } else {
                    // The asset is read as UTF-8 text. A missing asset throws into the catch and
                    // returns false.
                    String content = JsonUtil.readAssetText("shelf_recommend/books.json", "UTF-8");
                    // The flag is set only when writeFileFromString reports success.
                    if (!com.blankj.utilcode.util.FileIOUtils.writeFileFromString(file, content)) {
                        return false;
                    }
                    BuildInDataStore.getInstance().preferences.edit().putBoolean("shelf_recommend_books_copied", true).apply();
                    return true;
                }
            }
        } catch (Throwable ignore) {
            return false;
        }
    }

}
