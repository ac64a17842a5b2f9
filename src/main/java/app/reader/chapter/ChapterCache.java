package app.reader.chapter;

import androidx.collection.LruCache;

public class ChapterCache<E> {

    /**
     * Volatile, so if the cache reference is reassigned, other threads see the new reference.
     */
    public volatile LruCache<String, E> cache = null;
    public ChapterCache() {
        // every entry weighs 25000 against a budget of 100000, so at most four are kept
        cache = new LruCache<String,
                E>(100000) {
            @Override
            public int sizeOf(String key, E value) {
                return 25000;
            }
        };
    }

    public E get(String key) {
        return cache.get(key);
    }

    public void set(String key, E value) {
        cache.put(key, value);
    }

    /** The underlying store, for removing entries. */
    public LruCache<String, E> getStore() {
        return cache;
    }

}
