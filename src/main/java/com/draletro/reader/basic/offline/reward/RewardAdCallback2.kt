/*
 * Handles the full-screen events of a rewarded ad shown from RewardOfflineDialog, acting on the
 * dialog's listener, watch button and view model. The shared watchedEntireVideo flag is only read
 * here, on dismissal, to decide between granting a retry and asking for a full watch.
 */
package com.draletro.reader.basic.offline.reward

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import app.repository.LoadingState
import com.draletro.reader.basic.ads.AdvertiseFactory
import com.draletro.reader.books.R
import com.transsion.core.utils.ToastUtil
import kotlin.jvm.internal.Ref

/**
 * 广告一些回调
 */
class RewardAdCallback2(
    private val dialog: RewardOfflineDialog,
    private val adHelper: RewardedAd,
    private val watchedEntireVideo: Ref.BooleanRef,
) : FullScreenContentCallback() {

    /**
     * Each impression tells the listener to close; the sheet itself stays open until the ad is
     * dismissed.
     */
    override fun onAdImpression() {
        dialog.listener?.onClose()
    }

    /**
     * Called when the ad fails to show.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        dialog.listener?.trackEvent(
            "0",
            "Ad failed to show fullScreen"
        )
        ToastUtil.showToast(R.string.please_try_again)
        dialog.viewModel.postPageInfo(LoadingState())
        // A show failure resets the page to LoadingState and requests a fresh ad with the offline
        // reward unit id.
        AdvertiseFactory.loadRewardedAd(androidx.activity.ReaderSettings.offlineRewardAdUnitId(), false)
    }

    override fun onAdShowedFullScreenContent() {
        dialog.listener?.showLoading()
    }

    override fun onAdDismissedFullScreenContent() {
        // Detaching the callback stops this instance from getting more events from this ad.
        adHelper.setFullScreenContentCallback(null)
        dialog.watchNowView?.isEnabled = true
        // Only a fully watched video counts, so the listener retries and the sheet closes without
        // a state check. Otherwise the same reset and reload as a show failure runs.
        if (watchedEntireVideo.element) {
            dialog.listener?.onRetry()
            dialog.dismissAllowingStateLoss()
        } else {
            dialog.listener?.trackEvent(
                "0",
                "not watch the entire video"
            )
            ToastUtil.showToast(R.string.please_watch_the_entire_video)
            dialog.viewModel.postPageInfo(LoadingState())
            AdvertiseFactory.loadRewardedAd(androidx.activity.ReaderSettings.offlineRewardAdUnitId(), false)
        }
    }
}
