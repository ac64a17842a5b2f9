package format.epub.common.utils;

public final class CacheKeys {
    /**
     * Prefix of the per-book keys of the parsed chapter cache.
     */
    public static final String prefix = "epub_chapters_";
}
