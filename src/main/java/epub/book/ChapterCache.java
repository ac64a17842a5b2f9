/*
 * Caches parsed chapters by spine index under weak references, so the garbage collector can
 * reclaim them. getChapter returns a live parser, or builds a ChapterParser from the model's spine
 * and parses it. model must be set first; ChapterCacheManager does this.
 */
package epub.book;

import epub.EPubDocument;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ChapterCache {
    public SpineModel model;

    public interface CacheObserver {
    }

    public Map<Integer, WeakReference<ChapterParser>> chapterCache = new HashMap<>();

    public synchronized ChapterParser getChapter(int fIndex) {
        // Indexes at or past the spine size give null. A negative index passes this check and gets
        // a null file name.
        if (fIndex >= model.pageCount()) {
            return null;
        }
        ChapterParser wr = null;
        WeakReference<ChapterParser> w = chapterCache.get(fIndex);
        if (w != null) {
            wr = w.get();
            // The referent was collected, so the stale entry is dropped and the chapter is parsed
            // again.
            if (wr == null) {
                chapterCache.remove(fIndex);
            }
        }
        if (wr != null) {
            return wr;
        }
        String fileName = fIndex < 0 ? null : model.spine.names.get(fIndex);
        try {
            wr = new ChapterParser(model.book,
                    model.spine.nameAt(fIndex),
                    fileName, fIndex);
            ((EPubDocument) model.book).archive.cached = true;
            // Only a parse that succeeds is cached; a failed parse returns null.
            if (wr.parse()) {
                chapterCache.put(fIndex, new WeakReference<>(wr));
                return wr;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            System.gc();
            return wr;
        }
        return null;
    }
}
