/*
 * Base for typed SharedPreferences access. Every read and write opens the private file named by
 * the subclass prefix followed by "_LightHouse_", through the application instance.
 */
package app.prefs;

import android.content.Context;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

/**
 * 略作封装
 */
public abstract class BasePrefs {

    /**
     * Subclasses override this to keep their keys in a separate preferences file.
     */
    public String getPrefix() {
        return "";
    }

    public final int getInt(String key, int defValue) {
        return LightHouseApp.instance.getSharedPreferences(getPrefix() + "_LightHouse_", Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public final long getLong(String key, long defValue) {
        return LightHouseApp.instance.getSharedPreferences(getPrefix() + "_LightHouse_", Context.MODE_PRIVATE).getLong(key, defValue);
    }

    /**
     * commit() writes synchronously and returns whether the write succeeded, so a caller on the
     * main thread blocks on disk.
     */
    public final boolean putInt(String key, int value) {
        return LightHouseApp.instance.getSharedPreferences(getPrefix() + "_LightHouse_", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public final boolean putLong(String key, long value) {
        return LightHouseApp.instance.getSharedPreferences(getPrefix() + "_LightHouse_", Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }
}
