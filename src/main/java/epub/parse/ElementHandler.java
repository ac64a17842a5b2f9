/*
 * Base type for tag handlers: subclasses choose which tag ids they accept and what happens on a
 * tag and its close; enabling and opening have defaults.
 */
package epub.parse;

import epub.tag.Tracker;

public abstract class ElementHandler {
    /**
     * 是否支持当前 tagId
     */
    public abstract boolean accepts(int tagId);

    /** 是否启用 handler */
    public boolean isEnabled() {
        return true;
    }

    public void onOpen(ReaderState state, Tracker h) {}

    public abstract void onTag(ReaderState state, Tracker h);

    public abstract void onClose(ReaderState state);
}
