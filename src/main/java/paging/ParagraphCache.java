package paging;

import java.util.HashMap;
import java.util.Map;

/**
 * Paragraphs of the open EPUB chapter, kept by key while the reader runs; the reader empties it
 * when it closes.
 */
public final class ParagraphCache {
    public static final Map<String, Object> cache = new HashMap<>();

    private ParagraphCache() {
    }

    public static synchronized void clear() {
        cache.clear();
    }
}
