package font;

/**
 * The base text size of the EPUB engine, in pixels.
 */
public interface FontSizeProvider {
    float getFontSize();
}
