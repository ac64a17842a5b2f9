/*
 * Holds the analytics connector provider given at construction and a map from string keys to ABT
 * objects, which starts empty.
 */
package app.components;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.analytics.AnalyticsConnector;
import app.inject.ComponentProvider;

public class AbtIntegrationStore {
    public final Map<String, com.google.firebase.abt.a_2> instances = new HashMap<>();

    public AbtIntegrationStore(final Context context, final ComponentProvider<AnalyticsConnector> analyticsProvider) {
        this.analyticsProvider = analyticsProvider;
    }

    public final ComponentProvider<AnalyticsConnector> analyticsProvider;
}
