package app.meta;

public final class IntSetting extends SettingEntry {
    public int value;

    public IntSetting(String key, String name, int minValue, int maxValue, int initialValue) {
        super(key, name);
        // values below the minimum fall back to it, values above the maximum are capped
        value = minValue;
        // With range 1 to 10, 0 gives 1, 12 gives 10 and 5 stays 5.
        if (initialValue >= minValue) {
            value = initialValue > maxValue ? maxValue : initialValue;
        }
    }

    public int getValue() {
        if (!resolved) {
            resolved = true;
        }
        return value;
    }
}
