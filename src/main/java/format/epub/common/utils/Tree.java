package format.epub.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree node: level is 0 for a root and one more than the parent's otherwise.
 */
public abstract class Tree<T extends Tree<T>> {
    public final T parent;
    public final int level;
    public final List<T> children = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public Tree(T parent) {
        this.parent = parent;
        this.level = parent == null ? 0 : parent.level + 1;
        if (parent != null) {
            parent.children.add((T) this);
        }
    }
}
