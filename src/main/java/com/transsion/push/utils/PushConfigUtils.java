package com.transsion.push.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.transsion.core.utils.SharedPreferencesUtil;
import com.transsion.push.PushManager;
import com.transsion.push.bean.PushMessage;

/**
 * The push module's saved state in the "sp_push" preferences: the FCM token and when it was saved,
 * the token last synced, and the show/click events that PushManager queued.
 */
public final class PushConfigUtils {
    private static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(PushManager.SP_NAME);
    }

    public static void saveToken(String token) {
        prefs().putString("fcm_token", token);
        prefs().putLong("update_token_time", System.currentTimeMillis());
    }

    public static String getToken() {
        return prefs().getString("fcm_token");
    }

    /** True when a saved token has not been synced yet by the "sync_config" job. */
    public static boolean shouldSyncConfig() {
        String token = getToken();
        return !TextUtils.isEmpty(token) && !token.equals(prefs().getString("synced_token"));
    }

    /** True when shows or clicks are queued for the "report_tracker" job. */
    public static boolean shouldReportTracker() {
        return !TextUtils.isEmpty(prefs().getString(PushManager.KEY_TRACKER_EVENTS));
    }

    public static Bitmap getAppIcon(Context context, String packageName) throws PackageManager.NameNotFoundException {
        Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        int w = Math.max(1, icon.getIntrinsicWidth());
        int h = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, w, h);
        icon.draw(canvas);
        return bitmap;
    }

    /** Label of the message's package (rpkg), or of this app when it names none. */
    public static String getAppName(Context context, PushMessage message) {
        String packageName = TextUtils.isEmpty(message.rpkg) ? context.getPackageName() : message.rpkg;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
