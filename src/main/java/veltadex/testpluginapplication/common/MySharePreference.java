/*
 * Stores ints, strings and booleans in one private SharedPreferences file named by
 * ReaderHost.SETTING. Each getter returns the given default when the key is missing, and each
 * setter opens a fresh editor and saves with apply.
 */
package veltadex.testpluginapplication.common;

import android.content.Context;
import android.content.SharedPreferences;

import veltadex.testpluginapplication.pluginterface.ReaderHost;

/**
 * The reader's stored values: saved pages, bookmarks and settings.
 */
public class MySharePreference {

	private static SharedPreferences prefs(Context context) {
		// Every accessor goes through here, so all keys share one file, and MODE_PRIVATE keeps
		// that file to this app.
		return context.getSharedPreferences(ReaderHost.SETTING, Context.MODE_PRIVATE);
	}

	public static int getPrefInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		// apply updates memory at once and writes to disk in the background, so a read right after
		// sees the new value.
		prefs(context).edit().putInt(key, value).apply();
	}

	public static String getPrefString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}
}
