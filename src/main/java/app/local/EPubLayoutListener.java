package app.local;

import java.util.Locale;

/**
 * Sort keys for local book names.
 */
public final class EPubLayoutListener {
    private EPubLayoutListener() {
    }

    /** The key one character of a name sorts by: the character in lower case. */
    public static String toSortKey(String text) {
        return text == null ? "" : text.toLowerCase(Locale.US);
    }
}
