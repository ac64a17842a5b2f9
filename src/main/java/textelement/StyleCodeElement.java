package textelement;

/**
 * Closes the style entry opened last (the close code of addStyleCode).
 */
public final class StyleCodeElement extends BookSelectListener {
    public static final BookSelectListener[] cache = new BookSelectListener[20];

    public final short code;

    public StyleCodeElement(short code) {
        this.code = code;
    }
}
