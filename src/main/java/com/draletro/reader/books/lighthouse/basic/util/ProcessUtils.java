/*
 * Tells whether code runs in the app's main process by comparing the current process name with the
 * package name. The name is looked up once and cached in the static processName, and later calls
 * return the cached value. The lookup tries three sources in order and stops at the first
 * non-empty result. First is Application.getProcessName on Android P and newer. Next is the hidden
 * ActivityThread.currentProcessName, called through reflection. Last is the ActivityManager
 * running-process list, matched by pid.
 */
package com.draletro.reader.books.lighthouse.basic.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 程序主进程获取
 */
public class ProcessUtils {

    public static String processName;

    public static boolean isMainProcess(Context ctx) {
        String name = ctx.getPackageName();
        // If every source fails, processName stays null and this returns false, because
        // equals(null) is false.
        return name.equals(processName(ctx));
    }

    private static String processName(Context ctx) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        //1)通过Application的API获取当前进程名
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        }

        //2)通过反射ActivityThread获取当前进程名
        try {
            // The class is loaded through the framework class loader without being initialized.
            // The method is static, so invoke receives a null target.
            @SuppressLint("PrivateApi") final Class activityThreadClazz = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            final Method method = activityThreadClazz.getDeclaredMethod("currentProcessName", new Class[0]);
            method.setAccessible(true);
            final Object result = method.invoke(null, new Object[0]);
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        //3)通过ActivityManager获取当前进程名
        int currentPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
            if (runningAppProcessInfos != null) {
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfos) {
                    if (runningAppProcessInfo.pid == currentPid) {
                        processName = runningAppProcessInfo.processName;
                        break;
                    }
                }
            }
        }
        return processName;
    }
}
