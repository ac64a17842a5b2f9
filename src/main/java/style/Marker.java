package style;

/**
 * A position in the text model: paragraph, element and character index, and the character offset
 * in the chapter that they come to.
 */
public final class Marker {
    public final int paragraphIndex;
    public final int elementIndex;
    public final int charIndex;
    public final int offset;

    public Marker(int paragraphIndex, int elementIndex, int charIndex, int offset) {
        this.paragraphIndex = paragraphIndex;
        this.elementIndex = elementIndex;
        this.charIndex = charIndex;
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
