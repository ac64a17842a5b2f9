package app.reader.font;

/**
 * Configuration AppInit hands to the EPUB engine; it carries no values of its own.
 */
public class AppConfig {
}
