// Stand-in for Google Mobile Ads (play-services-ads has no usable served version here): loads no ad and reports no fill.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
