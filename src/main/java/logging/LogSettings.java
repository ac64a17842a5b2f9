package logging;

/**
 * The app's log settings: one shared instance and the logger it writes to.
 */
public final class LogSettings {
    public static final LogSettings INSTANCE = new LogSettings();
    public static final LogSettings DEFAULT = INSTANCE;
    public static final Logger logger = new Logger("LightReader");

    public void log(String tag, String message, Throwable throwable) {
        logger.log(tag, message, throwable);
    }
}
