// Stand-in for the DL plugin host bridge (com.dynamicload, no registry serves it): the host app is
// absent, so its reader settings are kept in a preferences file of this app, sharing goes to the
// system share sheet and the host shelf takes nothing. Called members only.
package com.dynamicload.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class VeltaDexClient {
    private static final VeltaDexClient INSTANCE = new VeltaDexClient();

    public static VeltaDexClient getInstance() {
        return INSTANCE;
    }

    public void shareBook(Context context, String bookId, String title, String url) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, url != null ? url : bookId);
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void addToBookShelf(String bookId, String name, long price, long payState) {
    }

    public static class HostSetting {
        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("dl_host_setting", Context.MODE_PRIVATE);
        }

        public static int getDayModeBrightness(Context c) { return prefs(c).getInt("brightness", 50); }

        public static void setDayModeBrightness(Context c, int v) { prefs(c).edit().putInt("brightness", v).apply(); }

        public static boolean iSFollowSysBrightness(Context c) { return prefs(c).getBoolean("follow_sys", true); }

        public static void setFollowSysBrightness(Context c, boolean v) { prefs(c).edit().putBoolean("follow_sys", v).apply(); }

        public static boolean getReadFullScreen(Context c) { return prefs(c).getBoolean("full_screen", true); }

        public static void setReadFullScreen(Context c, boolean v) { prefs(c).edit().putBoolean("full_screen", v).apply(); }

        public static boolean getReadShowNavigation(Context c) { return prefs(c).getBoolean("show_nav", false); }

        public static void setReadShowNavigation(Context c, boolean v) { prefs(c).edit().putBoolean("show_nav", v).apply(); }

        public static boolean getVolumeKeyTurnPage(Context c) { return prefs(c).getBoolean("volume_key", true); }

        public static void setVolumeKeyTurnPage(Context c, boolean v) { prefs(c).edit().putBoolean("volume_key", v).apply(); }

        public static boolean getPressLeftTurnPage(Context c) { return prefs(c).getBoolean("press_left", true); }

        public static void setPressLeftTurnPage(Context c, boolean v) { prefs(c).edit().putBoolean("press_left", v).apply(); }

        public static int getScreenProtectTime(Context c) { return prefs(c).getInt("protect_time", 5); }

        public static void setScreenProtectTime(Context c, int v) { prefs(c).edit().putInt("protect_time", v).apply(); }

        public static int getOritationType(Context c) { return prefs(c).getInt("orientation", 1); }

        public static void setOritationType(Context c, int v) { prefs(c).edit().putInt("orientation", v).apply(); }
    }
}
