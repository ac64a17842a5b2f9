package format.epub.view.style;

/**
 * Whether the book's own CSS font sizes, font styles and margins are used; when off, styles from
 * the book's CSS inherit these values instead.
 */
public final class CssOptions {
    public static final class BooleanOption {
        public boolean value;

        public BooleanOption(boolean value) {
            this.value = value;
        }

        public boolean getValue() {
            return value;
        }
    }

    public static final BooleanOption useFontSize = new BooleanOption(true);
    public static final BooleanOption useFontStyle = new BooleanOption(true);
    public static final BooleanOption useMargins = new BooleanOption(true);
}
