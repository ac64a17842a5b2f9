package com.draletro.reader.basic.ads;

import nativead.NativeAd;

/**
 * To callback of ad loaded.
 */
public final class AdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

    /**
     * Stateless singleton that forwards every loaded native ad to
     * AdvertiseFactory$adLoader$2.onAdLoaded.
     */
    public static final AdLoadedListener INSTANCE = new AdLoadedListener();

    @Override
    public final void onNativeAdLoaded(NativeAd it) {
        AdvertiseFactory$adLoader$2.onAdLoaded(it);
    }
}
