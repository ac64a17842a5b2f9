package logging;

/**
 * Log constants.
 */
public final class Const {
    /** The app's log tag. */
    public static final String TAG = "LightReader";
}
