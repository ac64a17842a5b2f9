/*
 * Joins two strings into a new StringBuilder, which callers can keep appending to.
 */
package network;

public final class StringUtils {
    public static StringBuilder concat(String s1, String s2) {
        StringBuilder builder = new StringBuilder();
       return builder.append(s1).append(s2);
    }
}
