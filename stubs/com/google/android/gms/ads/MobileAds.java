// Stand-in for Google Mobile Ads (play-services-ads has no usable served version here): loads no ad and reports no fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    /** Reports the SDK itself as ready, with no mediation adapters. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Map<String, AdapterStatus> map = Collections.singletonMap("com.google.android.gms.ads.MobileAds",
                new AdapterStatus() {
                    @Override
                    public State getInitializationState() {
                        return State.READY;
                    }

                    @Override
                    public String toString() {
                        return "READY";
                    }
                });
        InitializationStatus status = () -> map;
        if (listener != null) {
            listener.onInitializationComplete(status);
        }
    }
}
