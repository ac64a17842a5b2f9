/*
 * A full-screen callback, created for each show by InterstitialAdController, that carries the
 * reading page's context so that clicks and dismissals can be reported. On dismissal it also
 * clears the controller's ad and asks the controller to load the next one.
 */
package com.draletro.reader.basic.ads;

import com.google.android.gms.ads.FullScreenContentCallback;
import analytics.AnalyticsEvent;

/**
 * Sends reading-page interstitial analytics: action C on a click and action E on dismissal. The same
 * context fields go into both events.
 */
public final class InterstitialAdCallback extends FullScreenContentCallback {

    public final String channel;
    public final String contentId;
    public final String contentTitle;
    public final String attachId;
    /**
     * The owner whose ad slot is cleared and refilled on dismissal.
     */
    public final InterstitialAdController controller;

    public InterstitialAdCallback(String channel, String contentId, String contentTitle, String attachId,
                           InterstitialAdController controller) {
        this.channel = channel;
        this.contentId = contentId;
        this.contentTitle = contentTitle;
        this.attachId = attachId;
        this.controller = controller;
    }

    @Override
    public void onAdClicked() {
        AnalyticsEvent event = new AnalyticsEvent();
        event.eventName = "f_C_reading_advertise";
        event.eventType = "C";
        event.pageName = "reading";
        event.pageType = channel;
        event.pageId = contentId;
        event.uiName = "advertise";
        event.dataType = "interstitial";
        event.blockTitle = contentTitle;
        event.blockId = attachId;
        event.send();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Cleared before reporting so the controller cannot show the dismissed ad again while the
        // next load is pending.
        controller.interstitialAd = null;
        AnalyticsEvent event = new AnalyticsEvent();
        event.eventName = "f_E_reading_advertise";
        event.eventType = "E";
        event.pageName = "reading";
        event.pageType = channel;
        event.pageId = contentId;
        event.uiName = "advertise";
        event.dataType = "interstitial";
        event.blockTitle = contentTitle;
        event.blockId = attachId;
        event.send();
        // Starts an asynchronous load; the controller's field stays null until that load succeeds.
        controller.loadAd();
    }
}
