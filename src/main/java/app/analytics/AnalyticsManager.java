/*
 * Keeps one lazily created AnalyticsManager, found by double-checked locking on the volatile
 * INSTANCE, and every manager points at the single SharedInstance, made on first need under a lock
 * on SharedInstance.class. The three log methods work alike: they act only when enabled is true,
 * which starts false, and then only require holder to be non-null.
 */
package app.analytics;

import java.util.Objects;

public class AnalyticsManager {
    public static volatile AnalyticsManager INSTANCE;
    public final SharedInstance holder;
    public boolean enabled;

    public AnalyticsManager() {
        enabled = false;
        SharedInstance shared;
        synchronized (SharedInstance.class) {
            if (SharedInstance.INSTANCE == null) {
                SharedInstance.INSTANCE = new SharedInstance(0);
            }
            shared = SharedInstance.INSTANCE;
        }
        holder = shared;
    }

    public static AnalyticsManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AnalyticsManager.class) {
                if (INSTANCE == null) {
                    AnalyticsManager manager = new AnalyticsManager();
                    INSTANCE = manager;
                }
            }
        }
        return INSTANCE;
    }

    public void logEvent(String str) {
        if (enabled) {
            Objects.requireNonNull(holder);
        }
    }

    public void logAction(String str) {
        if (enabled) {
            Objects.requireNonNull(holder);
        }
    }

    public void logMessage(String str) {
        if (enabled) {
            Objects.requireNonNull(holder);
        }
    }
}
