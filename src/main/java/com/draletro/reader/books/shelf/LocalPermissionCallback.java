/*
 * Receives a permission request result through a shared stateless instance. When access is
 * granted, it stores the current time as the last local-import entry and routes to the local
 * import screen; a denial does nothing.
 */
package com.draletro.reader.books.shelf;

import androidx.activity.result.ActivityResultCallback;

import app.preferences.DailyPreferences;
import router.Router;

public final class LocalPermissionCallback implements ActivityResultCallback<Boolean> {
    public static final LocalPermissionCallback INSTANCE = new LocalPermissionCallback();

    @Override
    public void onActivityResult(Boolean isGranted) {
        Boolean isGranted1 = (Boolean) isGranted;
        if (isGranted1) {
            DailyPreferences preferences = DailyPreferences.INSTANCE;
            long currentTimeMillis = System.currentTimeMillis();
            preferences.setLastLocalImportEnterTime(currentTimeMillis);
            Router.getInstance().build("/local/activity").navigation();
        }
    }
}
