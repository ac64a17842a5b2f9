package xhtml;

import epub.parse.DefaultTagHandler;
import epub.parse.ReaderState;
import epub.tag.Tracker;

/**
 * pre: preformatted text, one paragraph a line, in the code kind.
 */
public class EPubLayoutListener extends DefaultTagHandler {
    public static final byte CODE = 21;

    @Override
    public void onTag(ReaderState state, Tracker h) {
        state.writer.endBlock();
        state.applyStyle(CODE);
        state.preformatted = true;
    }

    @Override
    public void onClose(ReaderState state) {
        state.preformatted = false;
        state.writer.endBlock();
    }
}
