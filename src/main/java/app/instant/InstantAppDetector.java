/*
 * Answers whether the app runs as an instant app. The answer is cached in static fields, keyed by
 * application context, under a class-wide lock.
 */
package app.instant;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import platform.SdkLevel;

public class InstantAppDetector {

    public static Context appContext;
    public static Boolean cachedIsInstantApp;

    public synchronized static boolean isInstantApp2(@RecentlyNonNull Context context) {
        Context applicationContext = context.getApplicationContext();
        // The cache only hits when the same application context object is seen again; any other
        // context recomputes.
        if (appContext != null && cachedIsInstantApp != null && appContext == applicationContext) {
            return cachedIsInstantApp;
        }

        cachedIsInstantApp = null;
        // From API O the package manager answers directly. Before that, the instant apps runtime
        // class being loadable is the signal.
        if (SdkLevel.isAtLeastO()) {
            cachedIsInstantApp = applicationContext.getPackageManager().isInstantApp();
        } else {
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                cachedIsInstantApp = Boolean.TRUE;
            } catch (ClassNotFoundException e) {
                cachedIsInstantApp = Boolean.FALSE;
            }
        }
        // The context is stored only after the result is set, so the next call can hit the cache.
        appContext = applicationContext;
        return cachedIsInstantApp;
    }
}
