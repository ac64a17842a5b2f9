/*
 * Callback contract for ad events: load success or failure, opening, clicks and dismissal.
 */
package com.draletro.reader.basic.ads;

import com.google.android.gms.ads.LoadAdError;

public interface AdEventListener {

    void onAdLoaded();

    void onAdOpened();

    void onAdFailedToLoad(LoadAdError loadAdError);

    void onAdDismissed();

    void onAdClicked();
}
