package athena;

/**
 * String building for the Athena uploader.
 */
public final class StringUtil {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
