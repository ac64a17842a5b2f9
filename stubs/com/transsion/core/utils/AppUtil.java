// Stand-in for the Transsion core SDK's AppUtil (no registry serves it). Called members only.
package com.transsion.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.transsion.core.CoreUtil;

public final class AppUtil {
    public static String getVersionName() {
        Context context = CoreUtil.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
