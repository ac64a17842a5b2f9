// Stand-in for the DL plugin host (com.dynamicload, no registry serves it): the app runs as a normal
// app, not as a plugin, so the host's toast is the platform toast. Called members only.
package com.dynamicload.Lib;

import android.content.Context;
import android.widget.Toast;

public class DLPluginManager {
    private static final DLPluginManager INSTANCE = new DLPluginManager();

    public static DLPluginManager getInstance(Context context) {
        return INSTANCE;
    }

    public Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
