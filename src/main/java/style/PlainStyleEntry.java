/*
 * A style entry tagged kind 7; StyleOptions fills these from CSS declarations.
 */
package style;

import format.epub.common.text.model.StyleEntry;

public final class PlainStyleEntry extends StyleEntry {
    public PlainStyleEntry() {
        this.kind = 7;
    }
}
