package textelement;

/**
 * Start of a hyperlink: linkType is the control kind that ends it, label the link target.
 */
public final class EPubLayoutListener extends BookSelectListener {
    public final byte linkType;
    public final byte kind;
    public final String label;

    public EPubLayoutListener(byte linkType, byte kind, String label) {
        this.linkType = linkType;
        this.kind = kind;
        this.label = label;
    }
}
