/*
 * Holds one untyped data object whose runtime type is fixed by the constructor, and each method
 * casts it to the type it expects. getInstanceOf returns a settings map loaded lazily from the
 * "setting" table. getInstance returns a visitor list seeded with a default visitor. Other
 * instances wrap a push message Bundle, a Set of routes, or a View. The Bundle accessors resolve
 * "gcm.n." keys to their "gcm.notification." form when only that form is present. Calling a method
 * on an instance of the wrong kind throws ClassCastException.
 */
package app.device;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.draletro.reader.books.lighthouse.basic.util.ThrowableUtils;

import app.visitor.EventVisitor;

import handlers.DefaultEventVisitor;

import app.database.ConfigDatabase;

import file.Entry;

import ui.ViewWrapper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.MissingFormatArgumentException;
import java.util.Set;

import okhttp3.Route;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageData implements ViewWrapper, Continuation {
    public static MessageData instance;
    public static MessageData listInstance;
    public Object data;
    /**
     * These static lookup fields are not read or written by any code in this class.
     */
    public static boolean lookupDone;
    public static Class<?> reflectClass;
    public static Method cachedMethod;
    public static boolean methodLookupDone;
    public static Method cachedMethod2;
    public static boolean listLookupDone;

    /**
     * Kind 5 creates a list and kind 6 an insertion-ordered set; any other kind leaves data null,
     * which is what lets getSetting and putSetting trigger loadSettings.
     */
    public MessageData(int kind) {
        switch (kind) {
            case 5:
                this.data = new ArrayList();
                return;
            case 6:
                this.data = new LinkedHashSet();
                return;
        }
    }

    /**
     * A message counts as a notification when the short key or its long "gcm.notification." form
     * holds exactly "1".
     */
    public static boolean isNotificationEvent(Bundle bundle) {
        String value = bundle.getString("gcm.n.e");
        if ("1".equals(value)) {
            return true;
        }
        String legacyValue = bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."));
        return "1".equals(legacyValue);
    }

    public MessageData(Bundle bundle) {
        // The bundle is copied, so later changes to the caller's bundle do not reach this message.
        this.data = new Bundle(bundle);
    }

    public MessageData(View view) {
        this.data = view;
    }

    public MessageData(NativeAdView nativeAdView) {
        this.data = nativeAdView;
    }

    /**
     * Settings singleton, separate from the visitor list returned by getInstance; kind 0 leaves
     * data null until the first read or write.
     */
    public static synchronized MessageData getInstanceOf() {
        if (instance == null) {
            instance = new MessageData(0);
        }
        return instance;
    }

    /**
     * Visitor list, seeded with the default visitor. This lazy creation is synchronized.
     */
    public static synchronized MessageData getInstance() {
        if (listInstance == null) {
            listInstance = new MessageData(5);
            ((ArrayList) listInstance.data).add(new DefaultEventVisitor());
        }
        return listInstance;
    }

    /**
     * "gcm.n.title" becomes "title"; other keys are returned unchanged.
     */
    public static String stripGcmPrefix(String key) {
        return key.startsWith("gcm.n.") ? key.substring(6) : key;
    }

    @Override
    public void onChildAttached(ViewGroup viewGroup, View view) {
    }

    /**
     * The first call loads every row into memory. Later reads use the map only, so values written
     * to the table by other means are not seen.
     */
    public String getSetting(String key, String defaultValue) {
        if (data == null) {
            loadSettings();
        }
        return ((Map) data).get(key) != null ? (String) ((Map) data).get(key) : defaultValue;
    }

    public synchronized void removeConnection(Route connection) {
        ((Set) this.data).remove(connection);
    }

    /**
     * Returns the first visitor, in list order, whose visitFrame accepts the entry, or null if
     * none do, so visitors added earlier take priority.
     */
    public EventVisitor findMatching(Entry entry) {
        Iterator<EventVisitor> it = ((ArrayList<EventVisitor>) data).iterator();
        while (it.hasNext()) {
            EventVisitor visitor = it.next();
            if (visitor.visitFrame(entry)) {
                return visitor;
            }
        }
        return null;
    }

    /**
     * Reads all Key/Value rows into a synchronized map. If the query itself fails, the empty map
     * is installed; if reading fails partway, the rows read so far are kept and the cursor is
     * closed.
     */
    public void loadSettings() {
        Map<String, String> map = Collections.synchronizedMap(new HashMap<>());
        Cursor cursor = null;
        try {
            try {
                cursor = ConfigDatabase.getInstance().query("setting", null, null, null, null, null, null);
                while (cursor.moveToNext()) {

                    String key = cursor.getString(cursor.getColumnIndex("Key"));
                    String value = cursor.getString(cursor.getColumnIndex("Value"));
                    map.put(key, value);

                }

            } catch (Exception e) {
                ThrowableUtils.printThrowable(e);
                if (cursor == null) {
                    data = map;
                    return;
                }
            }
        } catch (Throwable th) {
            data = map;
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        data = map;
        cursor.close();
    }


    /**
     * Updates memory first, then writes the row with replace, so an existing key is overwritten;
     * true means replace reported a value above zero.
     */
    public boolean putSetting(String key, String value) {
        if (data == null) {
            loadSettings();
        }
        ((Map) data).put(key, value);
        ContentValues values = new ContentValues();
        values.put("Key", key);
        values.put("Value", value);
        return ConfigDatabase.getInstance().replace("setting", null, values) > 0;
    }

    @Override
    public void setVisibility(int visibility) {
        ((View) this.data).setVisibility(visibility);
    }

    /**
     * The unchecked cast lets a checked exception such as IOException leave then without being
     * declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    public Object then(Task task) {
        try {
            Bundle bundle = (Bundle) task.getResult(IOException.class);
            if (bundle == null) {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }

            String button = bundle.getString("registration_id");
            if (button != null) {
                return button;
            }

            String cancel = bundle.getString("unregistered");
            if (cancel != null) {
                return cancel;
            }

            String error = bundle.getString("error");
            if ("RST".equals(error)) {
                throw new IOException("INSTANCE_ID_RESET");
            }
            if (error != null) {
                throw new IOException(error);
            }
            throw new IOException("SERVICE_NOT_AVAILABLE");
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Returns null when the value is missing, empty or not an integer; for example "12" gives 12
     * and "x" gives null.
     */
    public Integer getInteger(String key) {
        String resolvedKey = resolveKey(key);
        String value = ((Bundle) this.data).getString(resolvedKey);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                stripGcmPrefix(key);
            }
        }
        return null;
    }

    public JSONArray getJsonArray(String key) {
        String resolvedKey = resolveKey(key);
        String value = ((Bundle) this.data).getString(resolvedKey);
        if (!TextUtils.isEmpty(value)) {
            try {
                return new JSONArray(value);
            } catch (JSONException e) {
                stripGcmPrefix(key);
            }
        }
        return null;
    }

    /**
     * Uses the literal value first. Otherwise the key plus "_loc_key" names a string resource,
     * filled from the "_loc_args" JSON array when present. For example, body_loc_key "welcome"
     * with args ["3"] formats the resource "welcome" with "3". An unknown resource name or too few
     * arguments returns null.
     */
    public String getLocalizedMessage(Resources resources, String packageName, String key) {
        String resolvedKey = resolveKey(key);
        String value = ((Bundle) this.data).getString(resolvedKey);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        String locKey = getString(key.concat("_loc_key"));
        if (TextUtils.isEmpty(locKey)) {
            return null;
        }
        int identifier = resources.getIdentifier(locKey, "string", packageName);
        if (identifier == 0) {
            stripGcmPrefix(key.concat("_loc_key"));
            return null;
        }

        JSONArray args = getJsonArray(key.concat("_loc_args"));
        String[] formatArgs = null;
        if (args != null) {
            int length = args.length();
            formatArgs = new String[length];
            for (int i = 0; i < length; i++) {
                formatArgs[i] = args.optString(i);
            }
        }
        if (formatArgs == null) {
            return resources.getString(identifier);
        }
        try {
            return resources.getString(identifier, formatArgs);
        } catch (MissingFormatArgumentException e) {
            stripGcmPrefix(key);
            Arrays.toString(formatArgs);
            return null;
        }
    }

    /**
     * Prefers the key as given; only a "gcm.n." key that is absent is tried in its
     * "gcm.notification." form, e.g. "gcm.n.title" resolves to "gcm.notification.title" when only
     * that exists, and otherwise the original key is returned.
     */
    public String resolveKey(String key) {
        if (((Bundle) this.data).containsKey(key) || !key.startsWith("gcm.n.")) {
            return key;
        }
        String replaced = !key.startsWith("gcm.n.") ? key : key.replace("gcm.n.", "gcm.notification.");
        return ((Bundle) this.data).containsKey(replaced) ? replaced : key;
    }

    public String getString(String key) {
        String resolvedKey = resolveKey(key);
        return ((Bundle) this.data).getString(resolvedKey);
    }


    /**
     * True for "1" or any casing of "true"; a missing value gives false.
     */
    public boolean getBoolean(String key) {
        String value = ((Bundle) this.data).getString(resolveKey(key));
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    /**
     * Keeps only keys starting with "google.c.a." plus "from" and removes all others from a copy.
     * The loop walks the original's key set while removing from the copy, so the set being
     * iterated never changes.
     */
    public Bundle copyWithoutGoogleKeys() {
        Bundle bundle = new Bundle((Bundle) this.data);
        for (String key : ((Bundle) this.data).keySet()) {
            boolean keep = false;
            if (key.startsWith("google.c.a.") || key.equals("from")) {
                keep = true;
            }
            if (!keep) {
                bundle.remove(key);
            }
        }
        return bundle;
    }
}
