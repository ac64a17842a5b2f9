package app.time;

/**
 * Holder that Duration's companion touches on load, so this class is initialized before it.
 */
public final class CodecUtils {
    public static boolean flag;

    private CodecUtils() {
    }
}
