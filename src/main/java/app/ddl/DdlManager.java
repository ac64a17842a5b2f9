/*
 * Process-wide singleton that reports deferred deep link outcomes as analytics events and supplies
 * a microsecond clock.
 */
package app.ddl;

import android.net.Uri;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import analytics.AnalyticsEvent;

public class DdlManager {
    public static volatile DdlManager instance;

    public DdlManager() {
        if (instance != null) {
            throw new IllegalStateException("DDLMgr has exist");
        }
    }

    /**
     * Double-checked locking on the volatile field creates one instance lazily; the constructor
     * throws if an instance already exists.
     */
    public static DdlManager getInstance() {
        if (instance == null) {
            synchronized (DdlManager.class) {
                if (instance == null) {
                    instance = new DdlManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends an event of type O: result is "1" or "0", time is the caller's delta, and param is the
     * URI text, or null when there is no URI.
     */
    public final void reportDdl(boolean success, long delta, Uri uri) {
        AnalyticsEvent se = new AnalyticsEvent(LightHouseApp.instance);
        se.eventType = "O";
        se.eventName = "f_O_ddl";
        se.time = delta;
        se.result = success ? "1" : "0";
        se.param = uri!=null?uri.toString():null;
        se.send();
    }

    public long currentTimeMicros() {
        long ms = System.currentTimeMillis();
        long nanoSeconds = System.nanoTime();
        // Takes the sub-millisecond part of nanoTime and adds it to wall-clock milliseconds times
        // 1000. For example, nanoTime 5,123,456,789 gives 5,123,456 minus 5,123,000, which is 456
        // microseconds.
        long microSeconds = nanoSeconds / 1000L - nanoSeconds / 1000000L * 1000L;
        return ms * 1000L + microSeconds;
    }
}
