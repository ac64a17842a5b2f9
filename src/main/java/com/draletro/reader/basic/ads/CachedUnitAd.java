/*
 * Pairs a loaded rewarded ad with the unit id it came from and its load time, so that it expires
 * after one hour.
 */
package com.draletro.reader.basic.ads;

import android.os.SystemClock;

import com.google.android.gms.ads.rewarded.RewardedAd;

import kotlin.jvm.internal.Intrinsics;

public final class CachedUnitAd {
    private static final long TIMEOUT = 3600000L;

    public final RewardedAd ad;
    public final String unitId;
    public final long loadTime;

    public CachedUnitAd(RewardedAd ad, String unitId, long loadTime) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        Intrinsics.checkNotNullParameter(unitId, "unitId");
        this.ad = ad;
        this.unitId = unitId;
        this.loadTime = loadTime;
    }

    /**
     * The boundary counts as expired: an ad loaded at 0 ms is expired at exactly 3,600,000 ms.
     */
    public final boolean isExpired() {
        return SystemClock.elapsedRealtime()
                - loadTime >= TIMEOUT;
    }
}
