package com.draletro.reader.read.txt;

import com.google.android.gms.internal.ads.xa_2;

/**
 * Keeps the view model's adEnabled flag in line with banner load results and reports banner
 * events.
 */
public final class ReaderBannerAdListener extends f4.a_2 {

    public final ReaderFragment fragment;

    public ReaderBannerAdListener(ReaderFragment readerFragment) {
        super();
        this.fragment = readerFragment;
    }

    @Override
    public void e(com.google.android.gms.ads.d_2 loadAdError) {
        xa_2.g(loadAdError, "p0");
        ReaderFragment readerFragment = this.fragment;
        ReaderViewModel readerViewModel = readerFragment.getViewModel();
        // A load error only clears the flag and leaves the banner view alone.
        readerViewModel.adEnabled = false;
    }

    @Override
    public void h() {
        ReaderFragment readerFragment = this.fragment;
        ReaderViewModel readerViewModel = readerFragment.getViewModel();
        // The flag is set before updateBannerAd, so the update sees the banner as enabled.
        readerViewModel.adEnabled = true;
        readerFragment.updateBannerAd();
    }

    @Override
    public void o0() {
        ReaderFragment readerFragment = this.fragment;
        ReaderViewModel readerViewModel = readerFragment.getViewModel();
        // The banner event is reported with an empty second argument.
        readerViewModel.reportAdvertise("banner", "");
    }
}
