/*
 * Reports device and app details: the default time zone's standard GMT offset as text, the app
 * version name and package name, the MCC and MNC parsed from the SIM operator string, and whether
 * the screen is large. Most getters return an empty string or 0 instead of throwing when the data
 * cannot be read.
 */
package com.transsion.push.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;

import java.util.TimeZone;

public final  class SystemInfoUtils {


    public static String getGmtOffset() {
        try {
            // getRawOffset leaves out daylight saving, so the result stays the same all year.
            return formatGmtOffset(true, true, TimeZone.getDefault().getRawOffset());
        } catch (Throwable e) {
            PushLogUtils.LOG.e(Log.getStackTraceString(e));
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static String formatGmtOffset(boolean includeGmt, boolean includeMinutes, int offsetMillis) {
        // Integer division drops any seconds. For -12600000 ms the minutes are -210, the sign
        // becomes '-', and 210 minutes give "GMT-03:30".
        int offsetMinutes = offsetMillis / 60000;
        char sign = 43;
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }

        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }

        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinutes) {
            builder.append(':');
        }

        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);

        // Left-pads with zeros up to count digits, so 5 becomes "05", while a longer value such as
        // 123 is appended whole.
        for (int i = 0; i < count - string.length(); ++i) {
            builder.append('0');
        }

        builder.append(string);
    }

    public static int getMccCode() {
        String imsi = DeviceInfo.getSimOperator();
        // Needs at least three characters and parses the first three, so "31026" gives 310; short,
        // empty or non-numeric input gives 0.
        if (!TextUtils.isEmpty(imsi) && imsi.length() >= 3) {
            String mccStr = imsi.substring(0, 3);
            try {
                return Integer.parseInt(mccStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 获取当前设备是否为大屏设备 (平板)
     */
    public static boolean isLargeScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Masking keeps only the size bits, so both large and xlarge screens pass.
        return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getMncCode() {
        String imsi = DeviceInfo.getSimOperator();

        if (!TextUtils.isEmpty(imsi) && imsi.length() >= 4) {
            // Everything after the first three characters is parsed, so "31026" gives 26 and a
            // leading zero is lost; at least four characters are required.
            String mncStr = imsi.substring(3);
            try {
                return Integer.parseInt(mncStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return 0;
    }

    public static String getAppPackageName(){
        try {
            return CoreUtil.getContext().getPackageName();
        }catch (Exception e){
            return "";
        }
    }

}
