package format;

/**
 * Ends a toString text: appends the last int value and the closing character.
 */
public final class IntFormatHelper {
    private IntFormatHelper() {
    }

    public static String appendIntAndChar(StringBuilder builder, int value, char close) {
        return builder.append(value).append(close).toString();
    }
}
