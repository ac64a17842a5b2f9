package strings;

/**
 * Appends the last value and a closing character, and returns the built string.
 */
public final class StringBuilderTail {
    public static String appendAndBuild(StringBuilder builder, String value, char end) {
        return builder.append(value).append(end).toString();
    }
}
