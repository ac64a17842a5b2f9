/*
 * Process-wide holder, created lazily without locking, for a screen-state receiver and a weak
 * reference to an activity.
 */
package app.keepalive3;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityHolder {
    public static ActivityHolder instance;
    public WeakReference<Activity> activityRef;
    public ScreenStateReceiver receiver;

    public static ActivityHolder getInstance() {
        if (instance == null) {
            instance = new ActivityHolder();
        }
        return instance;
    }
}
