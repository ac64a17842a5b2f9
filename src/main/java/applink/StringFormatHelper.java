package applink;

/**
 * Ends a toString text: appends the last value and the closing character.
 */
public final class StringFormatHelper {
    private StringFormatHelper() {
    }

    public static String appendAndClose(StringBuilder builder, String value, char close) {
        return builder.append(value).append(close).toString();
    }
}
