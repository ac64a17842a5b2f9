package format.epub.common.text.model;

/**
 * The metrics that style lengths resolve against: screen dpi, the base font size in pixels and
 * the width and height of the text area. Styles recompute their values when handed a model that
 * is not equal to the one they used last.
 */
public final class TextModel {
    public int dpi;
    public int fontSize;
    public int width;
    public int height;

    public TextModel(int dpi, int fontSize, int width, int height) {
        this.dpi = dpi;
        this.fontSize = fontSize;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextModel)) return false;
        TextModel m = (TextModel) o;
        return dpi == m.dpi && fontSize == m.fontSize && width == m.width && height == m.height;
    }

    @Override
    public int hashCode() {
        return ((dpi * 31 + fontSize) * 31 + width) * 31 + height;
    }
}
