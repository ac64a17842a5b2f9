package jf;

/**
 * How a style chain treats the book's own styles: DEFAULT uses them, BASE_ONLY ignores them.
 */
public enum StyleConfig {
    DEFAULT,
    BASE_ONLY
}
