package util;

/**
 * Finishes a string being built: appends the two parts and returns the whole text.
 */
public final class HighlightFormatter {

    private HighlightFormatter() {
    }

    public static String format(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
