package com.draletro.reader.basic.offline.reward

import adcallback.AdScreenCallback
import app.callback.ActivityHandler
import com.google.android.gms.ads.a_2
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
    private val adHelper: ActivityHandler,
    private val watchedEntireVideo: Ref.BooleanRef,
) : AdScreenCallback() {

    override fun onAdWatched() {
        dialog.listener?.onClose()
    }

    /**
     * Called when the ad fails to show.
     */
    override fun onAdFailedToShow(error: a_2) {
        dialog.listener?.trackEvent(
            "0",
            "Ad failed to show fullScreen"
        )
        ToastUtil.showToast(R.string.please_try_again)
        dialog.viewModel.postPageInfo(LoadingState())
        AdvertiseFactory.instance.loadRewardedAd(androidx.activity.f_2.e(), false)
    }

    override fun onAdShown() {
        dialog.listener?.showLoading()
    }

    override fun onAdClosed() {
        // Runs in both branches: detaches adHelper and re-enables the button.
        adHelper.onAttach(null)
        dialog.watchNowView?.isEnabled = true
        // The reward needs watchedEntireVideo to be set. Otherwise the reload path matches a
        // failed show.
        if (watchedEntireVideo.element) {
            dialog.listener?.onRetry()
            dialog.W()
        } else {
            dialog.listener?.trackEvent(
                "0",
                "not watch the entire video"
            )
            ToastUtil.showToast(R.string.please_watch_the_entire_video)
            dialog.viewModel.postPageInfo(LoadingState())
            AdvertiseFactory.instance.loadRewardedAd(androidx.activity.f_2.e(), false)
        }
    }
}
