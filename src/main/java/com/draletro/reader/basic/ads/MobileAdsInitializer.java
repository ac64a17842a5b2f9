package com.draletro.reader.basic.ads;

import com.google.android.gms.internal.ads.se0;
import com.google.android.gms.internal.ads.uh;
import com.google.android.gms.internal.ads.zm;

import initialization.InitializationStatus;
import initialization.OnInitializationCompleteListener;
import logging.LogSettings;
import logging.Logger;
import text.BuilderFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Handle to callback of ads init completed.
 */
public final class MobileAdsInitializer implements OnInitializationCompleteListener {

    /**
     * Shared instance; the listener keeps no state.
     */
    public static final MobileAdsInitializer INSTANCE = new MobileAdsInitializer();

    @Override
    public final void onInitializationComplete(InitializationStatus it) {
        LogSettings settings = LogSettings.INSTANCE;
        StringBuilder builder = BuilderFactory.create("MobileAds init ");
        se0 status = (se0) it;
        Map map;
        // For r == 7 the payload s is only cast and replaced by a one-entry map keyed by the
        // MobileAds class name. Any other r uses s itself as the map.
        switch (status.r) {
            case 7: {
                // The cast is kept for its type check; the value itself is not used.
                zm source = (zm) status.s;
                HashMap defaultMap = new HashMap<>();
                map = defaultMap;
                defaultMap.put("com.google.android.gms.ads.MobileAds", new uh(1));
                break;
            }
            default:
                map = (Map) status.s;
                break;
        }
        // Only logs under the AdMob tag; no ad state changes here.
        Logger.log(settings, "AdMob", builder.append(map).toString(), null, 4, null);
    }
}
