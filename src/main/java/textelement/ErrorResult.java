package textelement;

/**
 * A word: count chars of chars starting at offset. The array is owned by the word.
 */
public final class ErrorResult extends BookSelectListener {
    public final char[] chars;
    public final int offset;
    public final int count;
    /**
     * Position of the word inside the text run it came from.
     */
    public final int paragraphOffset;

    public ErrorResult(char[] chars, int offset, int count, int paragraphOffset) {
        this.chars = chars;
        this.offset = offset;
        this.count = count;
        this.paragraphOffset = paragraphOffset;
    }

    @Override
    public String toString() {
        return new String(chars, offset, count);
    }
}
