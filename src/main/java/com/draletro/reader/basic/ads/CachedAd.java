/*
 * Pairs a loaded native ad with its load time so that callers can drop it after one hour.
 */
package com.draletro.reader.basic.ads;

import android.os.SystemClock;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.ads.nativead.NativeAd;

public final class CachedAd {
    private static final long TIMEOUT = 3600000L;

    public final NativeAd ad;
    public final long loadTime;

    public CachedAd(NativeAd ad, long loadTime) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        this.ad = ad;
        this.loadTime = loadTime;
    }

    /**
     * loadTime must come from SystemClock.elapsedRealtime; an ad loaded at 1,000 ms counts as
     * expired from 3,601,000 ms on.
     */
    public final boolean isExpired() {
        return SystemClock.elapsedRealtime()
                - loadTime >= TIMEOUT;
    }
}
