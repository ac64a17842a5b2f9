/*
 * Keeps a lazily created singleton that turns screen on/off broadcasts into integer states for a
 * policy object, and starts a service named by class. The reader field has to be set before a
 * broadcast arrives or launchService runs.
 */
package app.screen;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.config.AppContextHolder;
import app.config.CacheConfig;
import app.service.ServiceLauncher;

public class ScreenStateManager {
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    public static volatile ScreenStateManager instance;
    public CacheConfig reader;
    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen off passes 3 and screen on passes 2, and any other action is ignored.
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                reader.policy.onScreenStateChanged(3);
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                reader.policy.onScreenStateChanged(2);
            }
        }
    };

    public static ScreenStateManager getInstance() {
        if (instance == null) {
            synchronized (ScreenStateManager.class) {
                if (instance == null) {
                    instance = new ScreenStateManager();
                }
            }
        }
        return instance;
    }

    // True within five seconds of the recorded start time.
    public static boolean isWithinGracePeriod() {
        long startTime = AppContextHolder.startTime;
        long currentTime = System.currentTimeMillis();
        // For a start time of 10000 ms, a current time of 14999 returns true and 15000 returns
        // false.
        return ((currentTime - startTime) < 5000);
    }

    public void launchService(final int n) {
        final Context context = AppContextHolder.appContext;
        // Builds an explicit intent for reader.serviceClassName and carries n as the path_code
        // extra.
        ServiceLauncher.startService(
                context,
                new Intent().setComponent(new ComponentName(context, reader.serviceClassName)).putExtra("path_code", n));
    }
}
