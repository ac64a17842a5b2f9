/*
 * Helpers for working with app stores: one checks whether a package is installed on the device,
 * the other opens a package's store details page, optionally forcing a specific store app to
 * handle it.
 */
package app.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public class MarketUtils {

    /**
     * 判断是否安装应用
     */
    public static boolean isAppInstalled(final Context context, final String appPackageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            // GET_ACTIVITIES is needed so `info.activities` is filled; a package with no
            // activities is reported as not installed.
            PackageInfo info = pm.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activities = info.activities;
            if (activities != null && activities.length != 0) {
                installed = true;
            } else {
                installed = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 在应用市场中打开 pkgName 的详情页，app 不为空时指定由该应用市场打开
     */
    public static void openMarket(Context context, String pkgName, final String app) {
        try {
            if (!TextUtils.isEmpty(pkgName)) {
                // An empty pkgName skips everything, so no intent is sent.
                Uri uri = Uri.parse("market://details?id=" + pkgName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(app)) {
                    intent.setPackage(app);
                }
                // NEW_TASK lets this start from a non-Activity context such as an application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
