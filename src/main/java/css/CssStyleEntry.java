package css;

import format.epub.common.text.model.StyleEntry;

/**
 * A style entry from a CSS rule. selector is the rule's last simple selector, ancestor the one
 * before it in a descendant selector ("div.note p") or null, id the "#id" of the rule, if any.
 */
public final class CssStyleEntry extends StyleEntry {
    public final CssSelector selector;
    public final CssSelector ancestor;
    public final String id;

    public CssStyleEntry(CssSelector selector, CssSelector ancestor, String id) {
        this.selector = selector;
        this.ancestor = ancestor;
        this.id = id;
        this.kind = 7;
    }
}
