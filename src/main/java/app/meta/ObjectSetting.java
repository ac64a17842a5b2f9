/*
 * A setting that wraps a SettingValue. getValue flags the entry resolved and returns whatever
 * reference the value field holds.
 */
package app.meta;

import format.epub.common.utils.SettingValue;

public final class ObjectSetting extends SettingEntry {
    public SettingValue value;

    public ObjectSetting(String key, String name, SettingValue entry) {
        super(key, name);
        value = entry;
    }

    public SettingValue getValue() {
        if (!resolved) {
            resolved = true;
        }
        return value;
    }
}
