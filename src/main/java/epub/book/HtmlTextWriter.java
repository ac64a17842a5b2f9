/*
 * Turns parser events into a TextModelBuilder and keeps a StyleNode tree of nested sections with
 * their collected text. restoreModel must run first, since it binds textModel to the book model's
 * text model. beginBlock opens a paragraph and replays the pending control bytes. writeText
 * buffers characters, and endBlock or flushText writes them out. pushState and popState move down
 * and up the StyleNode tree.
 */
package epub.book;

import format.epub.common.text.model.TextModel2;
import format.epub.common.text.model.TextModelBuilder;
import format.epub.common.utils.ArrayUtils;
import zlimage.ZLImage;

public class HtmlTextWriter {
    public final BookContentModel bookModel;
    public TextModelBuilder textModel = null;
    public StyleNode currentState;
    public boolean collecting = false;
    public boolean hasText = false;
    /**
     * Grows when needed; only the first charCount chars are pending text.
     */
    public char[] charBuffer = new char[4096];
    public int charCount;
    public StringBuilder textBuffer = new StringBuilder();
    /**
     * Control bytes that beginBlock reopens at the start of every paragraph; byteCount is the used
     * length.
     */
    public byte[] byteBuffer = new byte[20];
    public int byteCount;
    /**
     * When non-empty, beginBlock adds a link of kind quoteChar. A closing writeByte of that same
     * control clears it.
     */
    public String attributeValue = "";
    public byte quoteChar;
    /**
     * Stays false until text or an image is written. Until then, writeText drops leading
     * whitespace.
     */
    public boolean hasContent = false;

    public HtmlTextWriter(BookContentModel bookModel) {
        this.bookModel = bookModel;
        currentState = this.bookModel.rootState;
    }

    public final void putImage(String name, ZLImage image) {
        bookModel.imageMap.put(name, image);
    }

    // 追加到当前节点的文本缓冲
    public final void appendStateText(char[] chars) {
        final int length = chars.length;
        // Text is kept only while a node is current. pushState or popState later stores it in a
        // node.
        if (length != 0 && currentState != null) {
            textBuffer.append(chars, 0, length);
        }
    }

    public final void appendByte(byte b) {
        byte[] buf = byteBuffer;
        if (buf.length == byteCount) {
            // Doubles when full; for example, 20 bytes become 40, then 80.
            byteBuffer = new byte[byteCount << 1];
            if (byteCount > 0) {
                System.arraycopy(buf, 0, byteBuffer, 0, byteCount);
            }
            buf = byteBuffer;
        }
        buf[byteCount++] = b;
    }

    public final void flushText() {
        if (charCount > 0) {
            textModel.appendText(charBuffer, 0, charCount);
            charCount = 0;
        }
    }

    public final void beginBlock(byte blockType) {
        // The previous paragraph's buffered text is flushed before the new one starts, so text
        // never moves into the wrong paragraph.
        endBlock();
        final TextModelBuilder currentModel = textModel;
        if (currentModel != null) {
            currentModel.startParagraph(blockType);
            final byte[] buf = byteBuffer;
            // Each pending byte is reopened (start = true), so styles still open carry over into
            // the new paragraph.
            for (int i = 0, n = byteCount; i < n; ++i) {
                currentModel.addControl(buf[i], true);
            }
            if (attributeValue.length() != 0) {
                currentModel.addLink(
                        quoteChar,
                        (quoteChar == '%' ? (byte) 2 : (byte) 1),
                        attributeValue
                );
            }
            // Until this is set, writeText, writeByte and writeBreak write nothing.
            collecting = true;
        }
    }

    public final void endBlock() {
        if (collecting) {
            flushText();
            collecting = false;
            hasText = false;
        }
    }

    public final void restoreModel() {
        // Any other builder is flushed before the switch. The cast requires the book model's
        // textModel to be a TextModelBuilder.
        if (textModel != null && textModel != this.bookModel.textModel) {
            textModel.flush();
        }
        textModel = (TextModelBuilder) this.bookModel.textModel;
    }


    public final void writeText(char[] ch, int start, int length,
                                boolean preserveSpace) {
        // Text that arrives outside a block is dropped.
        if (!collecting || (length == 0)) {
            return;
        }
        if (!hasContent) {
            // Leading whitespace is trimmed before the first content. For "  Hi" with start 0 and
            // length 4, this leaves start 2 and length 2.
            while (length > 0 && Character.isWhitespace(ch[start])) {
                --length;
                ++start;
            }
            if (length == 0) {
                return;
            }
        }
        hasText = true;
        // Preserved text written when nothing is buffered goes straight to the model. Otherwise it
        // is appended after the buffered chars.
        if (preserveSpace && (charCount == 0)) {
            textModel.appendText(ch, start, length);
        } else {
            final int newLength = charCount + length;
            final char[] charBuf = charBuffer;
            // The buffer is replaced first when it cannot hold newLength chars.
            if (charBuf.length < newLength) {
                charBuffer = ArrayUtils.createCopy(charBuf, charCount, newLength);
            }
            System.arraycopy(ch, start, charBuffer, charCount, length);
            charCount = newLength;
        }
        hasContent = true;
    }


    public final void writeByte(byte control, boolean start) {
        if (collecting) {
            // Flushing first keeps the control after the text that came before it.
            flushText();
            textModel.addControl(control, start);
        }
        // Closing the link's own control ends the link, so later paragraphs no longer reopen it.
        if (!start && (attributeValue.length() != 0) && (control == quoteChar)) {
            attributeValue = "";
        }
    }
    public final void writeBreak(short style) {
        if (collecting) {
            textModel.addStyleCode(style);
        }
    }
    public final void writeEntity(String entityName, short style) {
        final TextModelBuilder currentModel = textModel;
        if (currentModel != null) {
            hasContent = true;
            // Inside a block the image is inline. Otherwise it gets its own paragraph, bracketed
            // by '&' controls.
            if (collecting) {
                flushText();
                currentModel.addImage(entityName, style);
            } else {
                beginBlock((byte) 0);
                currentModel.addControl((byte) '&', true);
                currentModel.addImage(entityName, style);
                currentModel.addControl((byte) '&', false);
                endBlock();
            }
        }
    }



    public final void recordAnchor(String s) {
        final TextModel2 tm = textModel;
        if (tm != null) {
            final int index = tm.getParagraphCount();
            // The anchor takes the current paragraph count, which is the index the next paragraph
            // gets, and charCount as its element number.
            bookModel.addAnchor(s, tm, index, charCount);
        }
    }



    public final void writeElement(String entityName, short style) {
        final TextModelBuilder currentModel = textModel;
        if (currentModel != null) {
            hasContent = true;
            // Same pattern as writeEntity, but the standalone image is bracketed by '\n' controls.
            if (collecting) {
                flushText();
                currentModel.addImage(entityName, style);
            } else {
                beginBlock((byte) 0);
                currentModel.addControl((byte) '\n', true);
                currentModel.addImage(entityName, style);
                currentModel.addControl((byte) '\n', false);
                endBlock();
            }
        }
    }

    public final void closeElement(byte type) {
        if (textModel != null) {
            if (hasContent) {
                final int index = textModel.getParagraphCount() - 1;
                // A new paragraph of this type starts only after content, and only when the last
                // paragraph has a different type. This stops an empty trailing paragraph or a
                // duplicate of the same type.
                if ((index >= 0) && (textModel.getParagraph(index).getType() != type)) {
                    textModel.startParagraph(type);
                    hasContent = false;
                }
            }
        }
    }

    public final void pushState(int blockIndex) {
        TextModel2 tm = textModel;
        // The tree is built only while writing into the book's own text model. A blockIndex of -1
        // means the current paragraph count.
        if (tm == bookModel.textModel) {
            if (blockIndex == -1) {
                blockIndex = tm.getParagraphCount();
            }

            final StyleNode current = currentState;

            // The text collected so far goes to the node being left. A node with neither buffered
            // nor earlier text gets "...". At level 0 the buffer is just discarded.
            if (current.level > 0) {
                if (textBuffer.length() > 0) {
                    currentState.text = textBuffer.toString();
                    textBuffer.delete(0, textBuffer.length());
                } else {
                    if (current.text == null) {
                        currentState.text = "...";
                    }
                }
            } else {
                textBuffer.delete(0, textBuffer.length());
            }
            // The child starts a span at blockIndex in the current model and becomes the node that
            // receives text.
            final StyleNode state = new StyleNode(current);
            state.span = new StyleNode.ElementSpan(blockIndex, textModel);
            currentState = state;
        }
    }

    public final void popState() {
        final StyleNode state = currentState;

        // At the root there is no parent to return to, so only the buffer is cleared.
        if (state.level == 0) {
            textBuffer.delete(0, textBuffer.length());
            return;
        }
        if (textBuffer.length() > 0) {
            state.text = textBuffer.toString();
            textBuffer.delete(0, textBuffer.length());
        } else {
            if (state.text == null) {
                state.text = "...";
            }
        }

        // The popped node keeps its text and span; writing continues in its parent.
        currentState = state.parent;
    }
}
