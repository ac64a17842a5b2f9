package app.util2;

/**
 * String joining used where two parts make one key or message.
 */
public final class Strings {
    private Strings() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
