/*
 * A static slot for one SharedInstance, filled lazily by AnalyticsManager's constructor.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.n6_2;

public class SharedInstance implements n6_2 {
    public static SharedInstance INSTANCE = null;

    public SharedInstance(int i) {
    }
}
