/*
 * Thin wrapper over the PackageManager of one stored context for application info, package info
 * and label lookups. It also checks whether the current Binder caller is an instant app. Lookups
 * throw NameNotFoundException for an unknown package.
 */
package app.instant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import androidx.annotation.RecentlyNonNull;

import platform.SdkLevel;

public class PackageHelper {
    
    @RecentlyNonNull
    public final Context context;

    public PackageHelper(@RecentlyNonNull Context context) {
        this.context = context;
    }

    @RecentlyNonNull
    public ApplicationInfo getApplicationInfo2(@RecentlyNonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    @RecentlyNonNull
    public CharSequence getAppLabel(@RecentlyNonNull String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(
                context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    @RecentlyNonNull
    public PackageInfo getPackageInfo2(@RecentlyNonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * A call from this same uid reuses InstantAppDetector's cached self-check. Other callers are
     * mapped from uid to package name, which needs API O.
     */
    public boolean isCallerInstantApp() {
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantAppDetector.isInstantApp2(context);
        }
        if (SdkLevel.isAtLeastO()) {
            // A uid can map to no name. In that case, or before API O, the answer falls through to
            // false.
            String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (packageName != null) {
                return context.getPackageManager().isInstantApp(packageName);
            }
        }
        return false;
    }
}
