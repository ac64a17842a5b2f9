/*
 * On open, resets the style parser and sets insideStyle. On close, clears the flag before the
 * parser's finish is called.
 */
package xhtml;

import epub.parse.DefaultTagHandler;
import epub.parse.ReaderState;
import epub.tag.Tracker;

/**
 * style: its text is CSS for the document.
 */
public class StyleTagHandler extends DefaultTagHandler {
    @Override
    public void onTag(ReaderState state, Tracker h) {
        state.styleParser.reset();
        state.insideStyle = true;
    }

    @Override
    public void onClose(ReaderState state) {
        state.insideStyle = false;
        state.styleParser.finish();
    }
}
