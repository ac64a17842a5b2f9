/*
 * Answers whether the process or its caller holds the network-state and wake-lock permissions.
 * Each permission is checked on first use, and the answer is cached in a Boolean field for the
 * rest of the object's life. A shared instance is created lazily under the class lock.
 */
package app.iid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class PermissionChecker {
    /**
     * WakelockPermission flag, null when permission has not been checked yet.
     */
    public Boolean wakeLockPermitted = null;
    /**
     * Null until the first hasNetworkStatePermission call, then fixed to that call's result even
     * if the permission changes later.
     */
    public Boolean networkStatePermitted = null;
    public static PermissionChecker instance;

    public static synchronized PermissionChecker getInstance() {
        if (instance == null) {
            instance = new PermissionChecker();
        }
        return instance;
    }

    public boolean hasNetworkStatePermission(Context context) {
        // Only the context passed on the first call decides the cached answer; contexts passed
        // later are not consulted.
        if (this.networkStatePermitted == null) {
            networkStatePermitted = context.checkCallingOrSelfPermission(
                    "android.permission.ACCESS_NETWORK_STATE"
            ) == PackageManager.PERMISSION_GRANTED;
        }
        if (!this.networkStatePermitted) {
            Log.isLoggable("FirebaseInstanceId", 3);
        }
        return this.networkStatePermitted;
    }

    public boolean hasWakeLockPermission(Context context) {
        // Same caching as the network-state check: the first call's context fixes the answer.
        if (wakeLockPermitted == null) {
            wakeLockPermitted = context.checkCallingOrSelfPermission(
                    "android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED;
        }
        if (!wakeLockPermitted) {
            Log.isLoggable("FirebaseInstanceId", 3);
        }
        return wakeLockPermitted;
    }
}
