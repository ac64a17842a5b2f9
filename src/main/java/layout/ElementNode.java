package layout;

import jf.StyleNode;

/**
 * A block of the page whose style paints a background or borders; blocks nested in it follow in
 * next.
 */
public final class ElementNode {
    public final StyleNode style;
    public ElementNode next;

    public ElementNode(StyleNode style) {
        this.style = style;
    }
}
