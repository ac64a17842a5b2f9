package xhtml;

import epub.book.HtmlTextWriter;
import epub.parse.DefaultTagHandler;
import epub.parse.ReaderState;
import epub.tag.Tracker;

/**
 * An image element: its source is the attribute attributeName in namespace. Inside a paragraph
 * the image flows with the text; outside one it gets a paragraph of its own.
 */
public class ImageHandler extends DefaultTagHandler {
    public final String namespace;
    public final String attributeName;

    public ImageHandler(String namespace, String attributeName) {
        this.namespace = namespace;
        this.attributeName = attributeName;
    }

    @Override
    public void onTag(ReaderState state, Tracker h) {
        String href = h.getValue(namespace, attributeName);
        if (href == null || href.isEmpty() || !state.insideBody) {
            return;
        }
        String id = state.addImagePath(href);
        HtmlTextWriter writer = state.writer;
        if (writer.collecting) {
            writer.writeEntity(id, (short) 0);
        } else {
            writer.writeElement(id, (short) 0);
        }
    }

    @Override
    public void onClose(ReaderState state) {
    }
}
