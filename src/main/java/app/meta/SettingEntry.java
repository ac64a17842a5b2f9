/*
 * Base for typed settings, holding only the resolved flag that subclasses set on read.
 */
package app.meta;

public abstract class SettingEntry {
    public boolean resolved;

    public SettingEntry(String key, String name) {
        key.intern();
        name.intern();
        resolved = false;
    }

}
