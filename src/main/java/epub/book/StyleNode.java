/*
 * Node in the tree that HtmlTextWriter builds with pushState and popState. It holds the text
 * collected while it was current and a span with the paragraph index and model where it began.
 */
package epub.book;

import format.epub.common.text.model.TextModel2;
import format.epub.common.utils.Tree;

public class StyleNode extends Tree<StyleNode> {
    /**
     * -1 until set.
     */
    public int lastIndex = -1;
    public StyleNode(StyleNode parent) {
        super(parent);
    }

    public StyleNode() {
        super(null);
    }
    public String text;
    public ElementSpan span;
    public String label;

    /**
     * Start of a node: the first paragraph index and the text model it belongs to.
     */
    public static class ElementSpan {
        public ElementSpan(int startIndex, TextModel2 model) {
            this.startIndex = startIndex;
            this.model = model;
        }

        public final int startIndex;
        public final TextModel2 model;
    }
}
