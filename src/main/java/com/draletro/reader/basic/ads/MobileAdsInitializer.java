/*
 * A singleton listener that logs the adapter status map once Mobile Ads initialization completes.
 */
package com.draletro.reader.basic.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import logging.LogSettings;
import logging.Logger;

import java.util.Map;

/**
 * Handle to callback of ads init completed.
 */
public final class MobileAdsInitializer implements OnInitializationCompleteListener {

    public static final MobileAdsInitializer INSTANCE = new MobileAdsInitializer();

    @Override
    public final void onInitializationComplete(InitializationStatus it) {
        LogSettings settings = LogSettings.INSTANCE;
        StringBuilder builder = new StringBuilder("MobileAds init ");
        Map map = it.getAdapterStatusMap();
        // The map is appended through its toString, so one log line under the AdMob tag lists the
        // status of every adapter.
        Logger.log(settings, "AdMob", builder.append(map).toString(), null, 4, null);
    }
}
