// Stand-in for Google Mobile Ads (play-services-ads has no usable served version here): loads no ad and reports no fill.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
