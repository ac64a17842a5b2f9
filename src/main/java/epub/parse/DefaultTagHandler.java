/*
 * Base handler whose accepts returns true for any tag id.
 */
package epub.parse;

public abstract class DefaultTagHandler extends ElementHandler {
    @Override
    public boolean accepts(int tagId) {
        return true;
    }
}
