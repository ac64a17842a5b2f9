/*
 * Lazily created singleton that wraps the app's private build_in_data_state preferences.
 * Double-checked locking on a volatile field creates it at most once. LightHouseApp.instance must
 * be set before first use.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

public class BuildInDataStore {
    public final SharedPreferences preferences;

    public BuildInDataStore() {
        preferences = LightHouseApp.instance.getSharedPreferences(
                "build_in_data_state", Context.MODE_PRIVATE
        );
    }

    public static volatile BuildInDataStore instance;

    public static BuildInDataStore getInstance() {
        if (instance == null) {
            synchronized (BuildInDataStore.class) {
                if (instance == null) {
                    instance = new BuildInDataStore();
                }
            }
        }
        return instance;
    }
}
