// Stand-in for the Transsion core SDK's SharedPreferencesUtil (no registry serves it): one named
// SharedPreferences file. Called members only.
package com.transsion.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.core.CoreUtil;

public final class SharedPreferencesUtil {
    private final SharedPreferences prefs;

    private SharedPreferencesUtil(String name) {
        prefs = CoreUtil.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtil getInstance(String name) {
        return new SharedPreferencesUtil(name);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
