/*
 * Opening body sets insideBody, which ImageHandler checks before adding images. Closing it first
 * ends the open block, then clears the flag.
 */
package xhtml;

import epub.parse.DefaultTagHandler;
import epub.parse.ReaderState;
import epub.tag.Tracker;

/**
 * body: text is read only inside it.
 */
public class BodyHandler extends DefaultTagHandler {
    @Override
    public void onTag(ReaderState state, Tracker h) {
        state.insideBody = true;
    }

    @Override
    public void onClose(ReaderState state) {
        state.writer.endBlock();
        state.insideBody = false;
    }
}
