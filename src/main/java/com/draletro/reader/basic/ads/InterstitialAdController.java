/*
 * Holds at most one loaded interstitial ad and shows it on request. loadAd fills the field
 * asynchronously through its load callback. showAd attaches an InterstitialAdCallback and displays
 * the ad, and after dismissal that callback clears the field and loads again. A lifecycle observer
 * drops the ad when the owner is destroyed.
 */
package com.draletro.reader.basic.ads;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import app.device.AppInfo;

/**
 * Use interstitial ad.
 */
public final class InterstitialAdController {

    /**
     * Null until a load succeeds, and null again after a failed load, a dismissal, the owner's
     * destruction or a show on a finishing activity.
     */
    public InterstitialAd interstitialAd;

    /**
     * Create controller with owner which should have a lifecycle.
     */
    public InterstitialAdController(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                Intrinsics.checkNotNullParameter(source, "source");
                Intrinsics.checkNotNullParameter(event, "event");
                if (Lifecycle.Event.ON_DESTROY == event) {
                    // The observer removes itself so that it receives no further events from the
                    // destroyed owner.
                    source.getLifecycle().removeObserver(this);
                    interstitialAd = null;
                }
            }
        });
    }

    public final void showAd(Activity activity, String channel, String contentId,
                       String contentTitle, String attachId) {
        // A finishing activity cannot host the ad, so the ad is dropped instead of shown.
        if (activity.isFinishing()) {
            interstitialAd = null;
            return;
        }
        if (interstitialAd != null) {
            // The callback is set before show so that clicks and dismissal during this display are
            // reported with this page's context.
            interstitialAd.setFullScreenContentCallback(new InterstitialAdCallback(
                    channel, contentId, contentTitle, attachId, this));
        }
        if (interstitialAd != null) {
            // With no loaded ad, nothing is shown; loadAd must have succeeded first.
            interstitialAd.show(activity);
        }
    }

    public final void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        String adUnitId;
        int debugMode = AppInfo.getInstance().debugMode;
        // Debug modes 1 and 2 pick the first unit id; every other mode picks the second.
        if (debugMode == 1
                || debugMode == 2) {
            adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        } else {
            adUnitId = "ca-app-pub-3940256099942544/1033173712"; // test
        }
        // The result arrives later through this callback, so a showAd call right after loadAd may
        // still find no ad.
        InterstitialAd.load(LightHouseApp.instance, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                InterstitialAdController.this.interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                InterstitialAdController.this.interstitialAd = interstitialAd;
            }
        });
    }
}
