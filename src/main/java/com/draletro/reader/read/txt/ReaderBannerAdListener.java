/*
 * Tracks the outcome of the reader's banner ad in the view model. A load failure clears adEnabled;
 * a successful load sets it and has the fragment refresh the banner; a click is reported as a
 * banner advertise event with an empty second argument.
 */
package com.draletro.reader.read.txt;

import kotlin.jvm.internal.Intrinsics;

public final class ReaderBannerAdListener extends com.google.android.gms.ads.AdListener {

    public final ReaderFragment fragment;

    public ReaderBannerAdListener(ReaderFragment readerFragment) {
        super();
        this.fragment = readerFragment;
    }

    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "p0");
        ReaderFragment readerFragment = this.fragment;
        ReaderViewModel readerViewModel = readerFragment.getViewModel();
        readerViewModel.adEnabled = false;
    }

    @Override
    public void onAdLoaded() {
        ReaderFragment readerFragment = this.fragment;
        ReaderViewModel readerViewModel = readerFragment.getViewModel();
        readerViewModel.adEnabled = true;
        // adEnabled is already true by the time updateBannerAd is called.
        readerFragment.updateBannerAd();
    }

    @Override
    public void onAdClicked() {
        ReaderFragment readerFragment = this.fragment;
        ReaderViewModel readerViewModel = readerFragment.getViewModel();
        readerViewModel.reportAdvertise("banner", "");
    }
}
