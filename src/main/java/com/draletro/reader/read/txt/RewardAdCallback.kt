/*
 * Handles full-screen events for the rewarded ad in the remove-ads flow, sharing the ad holder
 * that ResultObserver filled. Clicks and impressions are reported through the fragment's view
 * model. Failing to show, or closing the ad while fragment.shown is false, shows a message,
 * requests a new rewarded ad and sets the status back to LOADING.
 */
package com.draletro.reader.read.txt

import androidx.activity.ReaderSettings
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.draletro.reader.basic.ads.AdvertiseFactory
import com.draletro.reader.books.R
import kotlin.jvm.internal.Ref

class RewardAdCallback(
    fragment: RemoveAdDialogFragment,
    adRef: Ref.ObjectRef<RewardedAd?>
) : FullScreenContentCallback() {

    val fragment: RemoveAdDialogFragment
    val adRef: Ref.ObjectRef<RewardedAd?>

    init {
        this.fragment = fragment
        this.adRef = adRef
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // The ad that failed is dropped from the holder before the retry.
        adRef.element = null
        fragment.scheduleAction(R.string.please_try_again)
        fragment.getViewModel().reportVideoWatch("0", "Ad failed to show fullScreen", "removeAds")
        AdvertiseFactory.loadRewardedAd(ReaderSettings.rewardedAdUnitId(), false)
        fragment.getViewModel().setAdLoadStatus(RemoveAdDialogFragment.AdLoadResultStatus.LOADING)
    }

    override fun onAdClicked() {
        fragment.getViewModel().reportAdvertise("video", "removeAds")
    }

    override fun onAdImpression() {
        fragment.getViewModel().reportEndAdvertise("video", "removeAds")
    }

    override fun onAdDismissedFullScreenContent() {
        // The callback is detached first, so this ad sends no further events here.
        adRef.element?.setFullScreenContentCallback(null)
        // shown true takes the success path and clears the holder; otherwise the ad stays in the
        // holder while a replacement loads.
        if (fragment.shown) {
            fragment.scheduleAction(R.string.enjoy_reading_without_ad)
            adRef.element = null
            fragment.updateLayoutManager()
        } else {
            fragment.getViewModel().reportVideoWatch("0", "not watch the entire video", "removeAds")
            fragment.scheduleAction(R.string.please_watch_the_entire_video)
            AdvertiseFactory.loadRewardedAd(ReaderSettings.rewardedAdUnitId(), false)
            fragment.getViewModel().setAdLoadStatus(RemoveAdDialogFragment.AdLoadResultStatus.LOADING);
        }
    }
}
