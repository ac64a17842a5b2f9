/*
 * Classifies the target when a opens, hands the kind and reference to the writer, and registers
 * the link in the text model while text is being collected. On close it writes the kind byte to
 * end the link.
 */
package xhtml;

import epub.book.HtmlTextWriter;
import epub.parse.DefaultTagHandler;
import epub.parse.ReaderState;
import epub.tag.Tracker;

/**
 * a: an external link (kind 37) or a link into the book (kind 15, to "file#anchor").
 */
public class HyperlinkHandler extends DefaultTagHandler {
    public static final byte INTERNAL = 15;
    public static final byte EXTERNAL = 37;

    public byte kind = -1;

    @Override
    public void onTag(ReaderState state, Tracker h) {
        // Falls back to the href in the XLink namespace.
        String href = h.getValue("href");
        if (href == null) {
            href = h.getValue("http://www.w3.org/1999/xlink", "href");
        }
        // Reset on each tag, so a link without an href writes nothing at close instead of reusing
        // the previous link's kind.
        kind = -1;
        if (href == null || href.isEmpty()) {
            return;
        }
        String reference;
        if (href.contains("://") || href.startsWith("mailto:")) {
            kind = EXTERNAL;
            reference = href;
        } else {
            kind = INTERNAL;
            // A fragment-only href loses its "#" and gets the current file's prefix: "#n3" becomes
            // referencePrefix followed by "n3".
            reference = href.startsWith("#") ? state.referencePrefix + href.substring(1) : href;
        }
        HtmlTextWriter writer = state.writer;
        writer.quoteChar = kind;
        writer.attributeValue = reference;
        if (writer.collecting) {
            writer.flushText();
            writer.textModel.addLink(kind, kind == EXTERNAL ? (byte) 2 : (byte) 1, reference);
        }
    }

    @Override
    public void onClose(ReaderState state) {
        if (kind != -1) {
            state.writer.writeByte(kind, false);
        }
    }
}
