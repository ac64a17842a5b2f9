package app.reader.chapter;

import java.util.Objects;


/* -------------------------------------------------------------------------
 * TXTLine data class
 * ------------------------------------------------------------------------- */

public final class TxtLine {

    /** line content */
    public final String lineContent;

    /** true: next line is a new paragraph */
    public final boolean paragraphEnd;

    /** true: if this line is chapter title */
    public final boolean chapterTitle;

    /**
     * Constructor
     * @param lineContent line content
     * @param paragraphEnd true if next line is a new paragraph
     * @param chapterTitle true if this line is chapter title
     */
    public TxtLine(String lineContent, boolean paragraphEnd, boolean chapterTitle) {
        this.lineContent = lineContent;
        this.paragraphEnd = paragraphEnd;
        this.chapterTitle = chapterTitle;
    }

    /**
     * Get length of line content
     * @return length of line content
     */
    public int length() {
        // Throws NullPointerException when lineContent is null.
        return lineContent.length();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TxtLine)) return false;

        TxtLine other = (TxtLine) obj;
        return Objects.equals(this.lineContent, other.lineContent) &&
               this.paragraphEnd == other.paragraphEnd &&
               this.chapterTitle == other.chapterTitle;
    }

    @Override
    public int hashCode() {
        // Needs a non-null lineContent, although equals tolerates null through Objects.equals.
        int result = lineContent.hashCode();
        // All three fields feed the hash, matching equals. Example: ("a", true, false) gives
        // (97*31+1)*31 = 93248.
        result = 31 * result + (paragraphEnd ? 1 : 0);
        result = 31 * result + (chapterTitle ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TXTLine(lineContent=").append(lineContent)
                .append(", paragraphEnd=").append(paragraphEnd)
                .append(", chapterTitle=").append(chapterTitle)
                .append(')');
        return sb.toString();
    }

}
