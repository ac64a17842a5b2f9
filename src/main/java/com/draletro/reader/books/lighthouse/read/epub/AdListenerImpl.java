/*
 * Reacts to banner ad load results by turning chapter preloading back on in the reader controller,
 * and on success also shows the banner view.
 */
package com.draletro.reader.books.lighthouse.read.epub;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import kotlin.jvm.internal.Intrinsics;

public final class AdListenerImpl extends AdListener {
    public final EPubReaderActivity activity;
    public final AdView adView;

    public AdListenerImpl(final EPubReaderActivity activity, final AdView adView) {
        this.activity = activity;
        this.adView = adView;
    }

    @Override
    public void onAdFailedToLoad(final LoadAdError error) {
        Intrinsics.checkNotNullParameter(error, "p0");
        final EPubReaderController readerPresenter = this.activity.readerPresenter;
        // The controller may be absent, and then a failed load changes nothing. The second
        // argument asks the controller to preload around the current chapter at once.
        if (readerPresenter != null) {
            readerPresenter.setAnimating(true, true);
        }
    }

    @Override
    public void onAdLoaded() {
        final EPubReaderController readerPresenter = this.activity.readerPresenter;
        if (readerPresenter != null) {
            // Preloading is turned on without an immediate refresh here, and then the banner is
            // made visible.
            readerPresenter.setAnimating(true, false);
        }
        this.adView.setVisibility(0);
    }
}
