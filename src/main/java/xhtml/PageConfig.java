package xhtml;

import epub.parse.DefaultTagHandler;
import epub.parse.ReaderState;
import epub.tag.Tracker;

/**
 * mode 1: a paragraph element (p, div, td, ...); value is the text kind its paragraphs get, or -1
 * for none. mode 0: a list (ol, ul); value is the number of its first item, 0 for no numbers.
 */
public class PageConfig extends DefaultTagHandler {
    public final int value;
    public final int mode;

    public PageConfig(int value, int mode) {
        this.value = value;
        this.mode = mode;
    }

    @Override
    public void onTag(ReaderState state, Tracker h) {
        if (mode == 0) {
            state.writer.endBlock();
            state.listStack.add(value);
            return;
        }
        if (value >= 0) {
            state.applyStyle((byte) value);
        }
        state.openBlock(false);
    }

    @Override
    public void onClose(ReaderState state) {
        state.writer.endBlock();
        if (mode == 0 && !state.listStack.isEmpty()) {
            state.listStack.remove(state.listStack.size() - 1);
        }
    }
}
