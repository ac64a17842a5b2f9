/*
 * Process-wide singleton that maps each book key (CacheKeys.prefix plus bookId) to a weakly held
 * ChapterCache. getOrCreate reuses a live cache and rebinds its model, or makes and registers a
 * new one. Because the references are weak, a cache no one else holds may disappear between calls.
 */
package epub.book;

import format.epub.common.utils.CacheKeys;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ChapterCacheManager {
    public Map<String, WeakReference<ChapterCache>> cache =
            new HashMap<>();

    public synchronized ChapterCache getOrCreate(
            SpineModel model,
            ChapterCache.CacheObserver observer) {
        // 模型为 null 时返回 null
        if (model == null) {
            return null;
        }
        ChapterCache ch = null;
        String key = CacheKeys.prefix + model.bookId;
        final WeakReference<ChapterCache> wrChInfo = cache.get(key);
        if (wrChInfo != null) {
            ch = wrChInfo.get();
            if (ch == null) {
                // The cache was collected, so its key is removed before a new cache is made.
                cache.remove(key);
            }
        }
        if (ch != null) {
            // Rebinding means later getChapter calls use the most recent SpineModel given for this
            // book id.
            ch.model = model;
            return ch;
        }
        ch = new ChapterCache();
        ch.model = model;
        cache.put(
                CacheKeys.prefix + model.bookId,
                new WeakReference<>(ch)
        );
        return ch;
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile ChapterCacheManager instance;

    public static ChapterCacheManager getInstance() {
        if (instance == null) {
            synchronized (ChapterCacheManager.class) {
                if (instance == null) {
                    instance = new ChapterCacheManager();
                }
            }
        }
        return instance;
    }
}
