package layout;

import java.util.ArrayList;
import java.util.List;

import style.Marker;

/**
 * One page of a chapter: its lines and background blocks, and the chapter character offsets it
 * covers: startIndex (inclusive) to endIndex (exclusive), also as the positions start and end.
 * elements holds what the last drawing of the page placed, in drawing order.
 */
public final class PageInfo {
    public int index;
    public int startIndex;
    public int endIndex;
    public Marker start;
    public Marker end;
    public final List<TextLine> lines = new ArrayList<>();
    public final ArrayList<ElementNode> nodes = new ArrayList<>();
    public final List<TextElement> elements = new ArrayList<>();
}
