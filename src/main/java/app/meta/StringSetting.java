/*
 * A string setting whose value starts as its interned default; a null default is stored as the
 * empty string.
 */
package app.meta;

public final class StringSetting extends SettingEntry {
    public final String defaultValue;
    public String value;

    public StringSetting(String key, String name, String defaultValue) {
        super(key, name);
        this.defaultValue = defaultValue != null ? defaultValue.intern() : "";
        value = this.defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * The first read resets value to the default, unless setValue has already marked the entry
     * resolved.
     */
    public String getValue() {
        if (!resolved) {
            String result = defaultValue;
            if (result != null) {
                value = result;
            }
            resolved = true;
        }
        return value;
    }

    public void setValue(String value) {
        if (value == null) return;
        String interned = value.intern();
        // The identity check holds because both sides are interned strings; null input was already
        // ignored above.
        if (resolved && this.value == interned) return;
        this.value = interned;
        resolved = true;
    }

}
