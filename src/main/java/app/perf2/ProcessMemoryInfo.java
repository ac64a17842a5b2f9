/*
 * Captures, once at construction, a device memory snapshot from ActivityManager and the name of
 * the current process. The constructor fills memoryInfo through getMemoryInfo, then scans the
 * running-process list for the entry whose pid matches this process. If the list is null or has no
 * match, the package name is used instead.
 */
package app.perf2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import app.analytics.AnalyticsManager;

import java.util.List;

public class ProcessMemoryInfo {

    public static final AnalyticsManager logger = AnalyticsManager.getInstance();
    public final String processName;
    public final Runtime runtime;
    public final ActivityManager activityManager;
    public final ActivityManager.MemoryInfo memoryInfo;
    public final Context context;

    public ProcessMemoryInfo(Context context) {

        runtime = Runtime.getRuntime();
        this.context = context;

        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        memoryInfo = new ActivityManager.MemoryInfo();

        activityManager.getMemoryInfo(memoryInfo);

        int pid = Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (processInfo.pid == pid) {
                    this.processName = processInfo.processName;
                    // Returning here skips the package-name fallback, so the final processName
                    // field is assigned exactly once on each path.
                    return;
                }
            }
        }
        this.processName = this.context.getPackageName();
    }

}
