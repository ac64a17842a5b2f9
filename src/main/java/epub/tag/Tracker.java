package epub.tag;

import java.util.ArrayList;
import java.util.List;

/**
 * The attributes of the element being read.
 */
public final class Tracker {
    public final List<String> namespaces = new ArrayList<>();
    public final List<String> names = new ArrayList<>();
    public final List<String> values = new ArrayList<>();

    public void add(String namespace, String name, String value) {
        namespaces.add(namespace == null ? "" : namespace);
        names.add(name);
        values.add(value);
    }

    public void clear() {
        namespaces.clear();
        names.clear();
        values.clear();
    }

    /**
     * The value of the attribute name without a namespace, or null.
     */
    public String getValue(String name) {
        return getValue(null, name);
    }

    /**
     * The value of the attribute name in namespace (null or "" for none), or null.
     */
    public String getValue(String namespace, String name) {
        String ns = namespace == null ? "" : namespace;
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equals(name) && namespaces.get(i).equals(ns)) {
                return values.get(i);
            }
        }
        return null;
    }
}
