package localfile;

/**
 * The letter shown in the pop-up hint while the file list scrolls.
 */
public final class EPubLayoutListener {
    private EPubLayoutListener() {
    }

    /** The first character of the name, or null for an empty name. */
    public static String getLetterKey(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        return name.substring(0, 1);
    }
}
