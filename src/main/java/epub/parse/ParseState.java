/*
 * Holds shared parse state as public fields: the current tag name and depth, lists of tag ids,
 * style entries and class names, tag infos, and a ZLBoolean3 option.
 */
package epub.parse;

import format.epub.common.core.xhtml.XHTMLTagInfoList;
import format.epub.options.ZLBoolean3;

import java.util.ArrayList;
import java.util.List;

public class ParseState {
    public String tagName;
    public List<Integer> tagIds = new ArrayList<>();
    public List<format.epub.common.text.model.StyleEntry> elements = new ArrayList<>();
    public XHTMLTagInfoList tagInfos = new XHTMLTagInfoList();
    public ZLBoolean3 booleanOption;
    public List<String> classNames = new ArrayList<>();
    public int depth;
}
