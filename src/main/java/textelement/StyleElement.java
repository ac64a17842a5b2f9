package textelement;

import format.epub.common.text.model.StyleEntry;

/**
 * Opens a style entry; it stays in force until the matching StyleCodeElement.
 */
public final class StyleElement extends BookSelectListener {
    public final StyleEntry entry;

    public StyleElement(StyleEntry entry) {
        this.entry = entry;
    }
}
