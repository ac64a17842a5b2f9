package layout;

import format.epub.common.text.model.Paragraph;
import textelement.BookSelectListener;

/**
 * The elements of one paragraph, as the layout reads them. fullWidth is set when the paragraph
 * holds an image drawn across the whole page.
 */
public final class ElementTable {
    public final Paragraph paragraph;
    public final int paragraphIndex;
    public boolean fullWidth;

    public ElementTable(Paragraph paragraph, int paragraphIndex) {
        this.paragraph = paragraph;
        this.paragraphIndex = paragraphIndex;
    }

    public BookSelectListener get(int index) {
        return paragraph.elements.get(index);
    }

    public int size() {
        return paragraph.elements.size();
    }
}
