package com.draletro.reader.basic.ads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * To callback of ad loaded.
 */
public final class AdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

    /**
     * Stateless singleton that forwards every loaded native ad to
     * AdvertiseFactory.cacheInterstitialAd.
     */
    public static final AdLoadedListener INSTANCE = new AdLoadedListener();

    @Override
    public final void onNativeAdLoaded(NativeAd it) {
        AdvertiseFactory.INSTANCE.cacheInterstitialAd(it);
    }
}
