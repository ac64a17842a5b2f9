package style;

import format.epub.common.text.model.StyleEntry;

/**
 * A style entry that keeps the index of the paragraph it was added in.
 */
public final class IndexedStyleEntry extends StyleEntry {
    public final short paragraphIndex;

    public IndexedStyleEntry(short paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
        this.kind = 6;
    }
}
