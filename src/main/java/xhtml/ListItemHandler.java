/*
 * Opens a block and writes a marker taken from the innermost list. The marker is a bullet when
 * there is no list or its counter is 0; otherwise it is the counter, which then advances.
 */
package xhtml;

import epub.parse.DefaultTagHandler;
import epub.parse.ReaderState;
import epub.tag.Tracker;

/**
 * li: a paragraph that starts with its bullet or number.
 */
public class ListItemHandler extends DefaultTagHandler {
    @Override
    public void onTag(ReaderState state, Tracker h) {
        state.openBlock(false);
        String marker = "\u2022 ";
        int last = state.listStack.size() - 1;
        if (last >= 0 && state.listStack.get(last) > 0) {
            int number = state.listStack.get(last);
            // In a list starting at 1, the items read "1. ", "2. " and so on.
            state.listStack.set(last, number + 1);
            marker = number + ". ";
        }
        char[] chars = marker.toCharArray();
        state.writer.writeText(chars, 0, chars.length, false);
    }

    @Override
    public void onClose(ReaderState state) {
        state.writer.endBlock();
    }
}
