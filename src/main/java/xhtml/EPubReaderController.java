/*
 * Reads epub:type to decide whether each aside is a note, and pushes one flag per open aside so
 * nested asides restore the right choice on close. Notes end the current block and raise
 * ignoredDepth until they close; other asides open a block.
 */
package xhtml;

import epub.parse.DefaultTagHandler;
import epub.parse.ReaderState;
import epub.tag.Tracker;

import java.util.ArrayDeque;

/**
 * aside: footnotes, endnotes and rearnotes (by epub:type) are left out of the text; any other
 * aside is a paragraph.
 */
public class EPubReaderController extends DefaultTagHandler {
    public static final String OPS_NAMESPACE = "http://www.idpf.org/2007/ops";

    public boolean note;

    private final ArrayDeque<Boolean> noteStack = new ArrayDeque<Boolean>();

    @Override
    public void onTag(ReaderState state, Tracker h) {
        String type = h.getValue(OPS_NAMESPACE, "type");
        // contains matches substrings, so "footnotes" or "noteref footnote" also count as notes.
        note = type != null && (type.contains("footnote") || type.contains("endnote") || type.contains("rearnote"));
        noteStack.push(note);
        if (note) {
            state.writer.endBlock();
            state.ignoredDepth++;
        } else {
            state.openBlock(false);
        }
    }

    @Override
    public void onClose(ReaderState state) {
        // On an empty stack, note keeps the last value set.
        if (!noteStack.isEmpty()) {
            note = noteStack.pop();
        }
        if (note) {
            state.ignoredDepth--;
        }
        state.writer.endBlock();
    }
}
