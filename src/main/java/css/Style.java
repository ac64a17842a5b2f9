package css;

import java.util.ArrayList;
import java.util.List;

/**
 * What one open element of the document applied: the CSS entries that matched it and the text
 * kind it pushed, so both are undone when it closes.
 */
public final class Style {
    public final List<CssStyleEntry> entries = new ArrayList<>();
    public byte kind;
    public boolean kindPushed;
    /**
     * How many of entries were written into the current paragraph.
     */
    public int written;
}
