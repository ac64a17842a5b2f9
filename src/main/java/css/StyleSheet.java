package css;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import format.epub.common.core.xhtml.XHTMLTagInfoList;

/**
 * The CSS rules of the document being read, indexed by the tag, class or id their last simple
 * selector names. baseDirectory and baseId are the directory of the document (linked style sheets
 * resolve against it) and its id in the archive.
 */
public final class StyleSheet {
    public static String baseDirectory;
    public static String baseId;

    public final Map<String, List<CssStyleEntry>> tagRules = new TreeMap<>();
    public final Map<String, List<CssStyleEntry>> classRules = new TreeMap<>();
    public final Map<String, List<CssStyleEntry>> idRules = new TreeMap<>();

    public void add(CssStyleEntry entry) {
        Map<String, List<CssStyleEntry>> rules;
        String key;
        if (entry.id != null) {
            rules = idRules;
            key = entry.id;
        } else if (entry.selector.className != null) {
            rules = classRules;
            key = entry.selector.className;
        } else {
            rules = tagRules;
            key = entry.selector.tag == null ? "*" : entry.selector.tag;
        }
        List<CssStyleEntry> list = rules.get(key);
        if (list == null) {
            list = new ArrayList<>();
            rules.put(key, list);
        }
        list.add(entry);
    }

    /**
     * The entries matching an element, tag rules first, then class rules, then id rules, each in
     * the order they were read. open holds the enclosing elements, the element itself last.
     */
    public List<CssStyleEntry> match(String tag, List<String> classNames, String id, XHTMLTagInfoList open) {
        if (tagRules.isEmpty() && classRules.isEmpty() && idRules.isEmpty()) {
            return Collections.emptyList();
        }
        List<CssStyleEntry> result = new ArrayList<>();
        addMatches(result, tagRules.get("*"), tag, classNames, open);
        addMatches(result, tagRules.get(tag), tag, classNames, open);
        for (String className : classNames) {
            addMatches(result, classRules.get(className), tag, classNames, open);
        }
        if (id != null) {
            addMatches(result, idRules.get(id), tag, classNames, open);
        }
        return result;
    }

    public static void addMatches(List<CssStyleEntry> result, List<CssStyleEntry> candidates, String tag,
                                  List<String> classNames, XHTMLTagInfoList open) {
        if (candidates == null) {
            return;
        }
        for (CssStyleEntry entry : candidates) {
            CssSelector selector = entry.selector;
            if (selector.tag != null && !"*".equals(selector.tag) && !selector.tag.equals(tag)) {
                continue;
            }
            if (selector.className != null && !classNames.contains(selector.className)) {
                continue;
            }
            // The ancestor must be one of the enclosing elements, not the element itself.
            if (entry.ancestor != null && (open.size() < 2 || open.find(entry.ancestor, 0, open.size() - 1) == -1)) {
                continue;
            }
            if (!result.contains(entry)) {
                result.add(entry);
            }
        }
    }
}
