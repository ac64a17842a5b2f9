/*
 * Caches parsed chapter page batches in memory, keyed by chapter URL and index. getInstance lazily
 * builds one shared object with double-checked locking. Its constructor replaces the static map
 * that getChapter and putChapter both use, and each of them returns null or does nothing while
 * that map is null.
 */
package app.bookcache2;

import androidx.collection.LruCache;

import page.PageBatch;

import com.draletro.reader.books.lighthouse.basic.util.ThrowableUtils;

public class ChapterCache {
    public static volatile ChapterCache instance;
    public static volatile LruCache<String, PageBatch> chapterMap;

    public ChapterCache() {
        // A capacity of 100000 with a fixed weight of 25000 per entry keeps at most four chapters;
        // a fifth put evicts the least recently used one.
        chapterMap = new LruCache<String, PageBatch>(100000) {
            // every chapter counts with the same fixed weight
            @Override
            public int sizeOf(String k, PageBatch v) {
                return 25000;
            }
        };
    }

    public static ChapterCache getInstance() {
        if (instance == null) {
            synchronized (ChapterCache.class) {
                if (instance == null) {
                    instance = new ChapterCache();
                }
            }
        }
        return instance;
    }
    public PageBatch getChapter(int chapterIndex, String chapterUrl) {

        try {
            if (chapterMap == null) return null;
            PageBatch bookChapterContent = chapterMap.get(chapterUrl + "_" + chapterIndex);
            // For url "u" and index 3 this tries "u_3" first, then "u_3_new", which is the key
            // putChapter writes.
            bookChapterContent = bookChapterContent == null ? chapterMap.get(chapterUrl + "_" + chapterIndex + "_new") : bookChapterContent;
            return bookChapterContent;
        } catch (Exception e) {
            ThrowableUtils.printThrowable(e);
        }
        return null;
    }
    public void putChapter(int chapterIndex, String chapterUrl, PageBatch bookContent) {
        if (chapterMap == null) return;
        chapterMap.put(chapterUrl + "_" + chapterIndex + "_new", bookContent);
    }
}
