/*
 * Turns a tag into styled output according to mode. Mode 0 writes the value byte as an opening
 * marker on the tag and as a closing one on close; other modes apply the style, open a block if
 * none is open, and end a block on close.
 */
package epub.parse;

import epub.book.HtmlTextWriter;
import epub.tag.Tracker;

public class ByteActionHandler extends DefaultTagHandler {
    public final byte value;
    public final int mode;

    public ByteActionHandler(byte value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public void onTag(ReaderState state, Tracker h) {
        switch (mode) {
            case 0:
                HtmlTextWriter writer = state.writer;
                state.applyStyle(value);
                writer.writeByte(value, true);
                return;
            default:
                writer = state.writer;
                // Value 1 closes element 4 first, but only once more than one paragraph exists.
                if (value == 1 && writer.bookModel.textModel.getParagraphCount() > 1) {
                    writer.closeElement((byte) 4);
                }

                state.applyStyle(value);
                if (!state.blockOpened) {
                    state.openBlock(false);
                    state.blockOpened = true;
                }
        }
    }

    @Override
    public void onClose(ReaderState state) {
        switch (mode) {
            case 0:
                state.writer.writeByte(value, false);
                return;
            default:
                state.writer.endBlock();
                break;
        }
    }
}
