package layout;

import java.util.ArrayList;
import java.util.List;

import jf.StyleNode;

/**
 * One line of a page: the elements startOffset (inclusive) to endOffset (exclusive) of its
 * paragraph's table, with items holding where each drawn element goes. A line may start inside a
 * word (from char startCharOffset) and end inside one: then the element at endOffset is drawn up to
 * char wrapIndex as the last item. With clip, drawing stops at the right inset of endStyle.
 */
public final class TextLine {
    public final ElementTable table;
    public int startOffset;
    public int endOffset;
    public int startCharOffset;
    public int wrapIndex;
    public final List<TextElement> items = new ArrayList<>();
    public boolean clip;
    public boolean justify;
    public StyleNode endStyle;
    public float indentWidth;
    public float limit;
    public float margin;
    public float rightMargin;
    /**
     * Top and height of the line in the text area.
     */
    public float top;
    public float height;

    public TextLine(ElementTable table, int startOffset, int startCharOffset) {
        this.table = table;
        this.startOffset = startOffset;
        this.endOffset = startOffset;
        this.startCharOffset = startCharOffset;
    }
}
