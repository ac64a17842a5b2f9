package parse;

import java.util.List;

/**
 * An open element of the document being read: its tag and classes.
 */
public final class XHTMLTagInfo {
    public final String tag;
    public final List<String> classNames;

    public XHTMLTagInfo(String tag, List<String> classNames) {
        this.tag = tag;
        this.classNames = classNames;
    }
}
