package com.draletro.reader.books.lighthouse.basic.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

/**
 * Screen brightness of the readers, on the system's scale from 0 to getMaxBrightness().
 */
public final class ScreenBrightnessUtils {

    private ScreenBrightnessUtils() {
    }

    public static int getMaxBrightness() {
        return 255;
    }

    /**
     * The system's screen brightness.
     */
    public static int getCurrentBrightness() {
        return Settings.System.getInt(LightHouseApp.instance.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, getMaxBrightness() / 2);
    }

    /**
     * Sets the window's brightness; a negative value lets it follow the system again.
     */
    public static void setBrightness(Window window, int brightness) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = brightness < 0
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : (float) brightness / getMaxBrightness();
        window.setAttributes(attributes);
    }

    public static void setBrightness(Activity activity, int brightness) {
        setBrightness(activity.getWindow(), brightness);
    }
}
