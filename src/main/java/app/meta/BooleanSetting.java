/*
 * A boolean setting that starts at its default. getValue marks the entry resolved and returns the
 * stored field unchanged.
 */
package app.meta;

public final class BooleanSetting extends SettingEntry {
    public boolean value;

    public BooleanSetting(String key, String name, boolean defaultValue) {
        super(key, name);
        value = defaultValue;
    }

    public boolean getValue() {
        if (!resolved) {
            resolved = true;
        }
        return value;
    }
}
