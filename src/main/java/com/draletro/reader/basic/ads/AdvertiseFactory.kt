/*
 * Caches ads for the app and relays ad events to AdEventListener instances, each bound to a
 * LifecycleOwner. Native ads come from one lazily built AdLoader. Its load, failure and click
 * hooks move to the main thread before they touch the shared interstitialAds list, the listeners
 * map or loadRetries. Rewarded ads load per unit id into rewardedAds, with their own retry
 * counter. A failed load retries up to MAX_RETRIES times while the network is connected, and a
 * successful load or a call with clearOldAds true resets the counter.
 */
package com.draletro.reader.basic.ads

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.device.AppInfo
import com.blankj.utilcode.util.NetworkUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.draletro.reader.books.lighthouse.basic.LightHouseApp
import app.repository.RemoteConfigManager2
import app.executor.ExecutorHolder
import app.thread.isMainThread

object AdvertiseFactory {

    /**
     * Once the owner reaches DESTROYED, removes its entry from listeners and its own observer, so
     * listeners of finished screens stop getting events.
     */
    class LifecycleBoundListener(
        val owner: LifecycleOwner,
        val listener: AdEventListener
    ) : LifecycleEventObserver {

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            //销毁的时候移除已经添加到控制器的回调
            if (owner.lifecycle.currentState === Lifecycle.State.DESTROYED) {
                // The lookup goes by listener, so the binding removed is whichever one the map
                // holds for that listener now.
                listeners.remove(listener)?.let {
                    it.owner.lifecycle.removeObserver(it)
                }
            }
        }
    }

    /**
     * Holds one binding per listener; iteration order of this HashMap is not the order of
     * registration.
     */
    private val listeners = hashMapOf<AdEventListener, LifecycleBoundListener>()

    /**
     * Built once, on first use. The load, failure and option hooks are attached before the loader
     * is built.
     */
    private val adLoader by lazy {
        val context = LightHouseApp.instance
        // The unit id depends only on debugMode: 1 or 2 selects the first id, and any other value
        // selects the second.
        val unitId = AppInfo.getInstance().let {
            if (it.debugMode == 1 || it.debugMode == 2) {
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

            } else {
                "ca-app-pub-3940256099942544/2247696110"
            }
        }
        AdLoader.Builder(context, unitId)
            .forNativeAd { ad ->
                if (isMainThread()) {
                    cacheInterstitialAd(ad)
                } else {
                    // Posting keeps cacheInterstitialAd on the main thread, as in the branch
                    // above, because the list and map it changes are not synchronized.
                    ExecutorHolder.postOnMain("") { cacheInterstitialAd(ad) }
                }
            }
            .withAdListener(AdLoadCallback())
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()
    }

    /**
     * Does nothing for an owner that is already destroyed. Adding the same listener again with the
     * same owner returns before a second observer is attached, and a different owner throws
     * IllegalArgumentException.
     */
    fun addListener(lifecycleOwner: LifecycleOwner, listener: AdEventListener) {
        if (lifecycleOwner.lifecycle.currentState === Lifecycle.State.DESTROYED) {
            return
        }

        val listenerBoundToLifecycle = LifecycleBoundListener(lifecycleOwner, listener)
        val previousLifecycle = listeners.put(listener, listenerBoundToLifecycle)

        if (previousLifecycle != null && previousLifecycle.owner !== lifecycleOwner) {
            throw IllegalArgumentException(
                "Cannot add the same listener with different lifecycles"
            )
        }

        if (previousLifecycle != null) {
            return
        }

        lifecycleOwner.lifecycle.addObserver(listenerBoundToLifecycle)
    }

    private const val MAX_RETRIES = 3 // 设置最大重试次数为 3
    private var loadRetries = 0

    private class AdLoadCallback : AdListener() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            // 不在主线程时切换到主线程执行
            if (!isMainThread()) {
                ExecutorHolder.postOnMain("") { retryLoadInterstitial(error) }
                return
            }
            retryLoadInterstitial(error)
        }

        override fun onAdClicked() {
            if (!isMainThread()) {
                ExecutorHolder.postOnMain("") { notifyAdOpened() }
            } else {
                notifyAdOpened()
            }
        }

        override fun onAdClosed() {
            if (!isMainThread()) {
                ExecutorHolder.postOnMain("") { notifyAdClosed() }
            } else {
                notifyAdClosed()
            }
        }
    }

    /**
     * Example: after three failures in a row loadRetries is 3, so a fourth failure issues no
     * request until cacheInterstitialAd or loadInterstitialAd(true) sets the counter back to 0.
     */
    fun retryLoadInterstitial(error: LoadAdError) {
        // At most MAX_RETRIES (3) retries per run of failures, and only while NetworkUtils.isConnected()
        // holds.
        if (loadRetries < MAX_RETRIES && NetworkUtils.isConnected()) {
            // 增加重试次数
            loadRetries++
            // 重试
            loadInterstitialAd(false)
        }
    }

    fun notifyAdClosed() {
        listeners.forEach {
            it.value.listener.onAdDismissed()
        }
    }

    fun notifyAdOpened() {
        listeners.forEach {
            it.value.listener.onAdClicked()
        }
    }

    private val interstitialAds = mutableListOf<CachedAd>()

    /**
     * Notifies every listener of the load and resets loadRetries, so the next run of failures gets
     * three retries again.
     */
    fun cacheInterstitialAd(adContent: NativeAd) {
        interstitialAds.add(CachedAd(adContent, SystemClock.elapsedRealtime()))
        listeners.forEach {
            it.value.listener.onAdLoaded()
        }
        loadRetries = 0 // 重置重试计数器
        //再缓存下一个IntersAd，
        loadInterstitialAd(false)
    }

    /**
     * @param clearOldAds: clear any interstitial ad cached long ago.
     */
    fun loadInterstitialAd(clearOldAds: Boolean) {
        // Expired entries are destroyed before removal, which releases their native ad resources,
        // and resetting loadRetries gives a fresh retry budget.
        if (clearOldAds) {
            val iterator = interstitialAds.iterator()
            while (iterator.hasNext()) {
                val cachedAd = iterator.next()
                if (cachedAd.isExpired()) {
                    cachedAd.ad.destroy()
                    iterator.remove()
                }
            }
            loadRetries = 0
        }
        //限制一个缓存
        if (interstitialAds.size < 1 && RemoteConfigManager2.INSTANCE.interstitialAdConfig > 0) {
            val loading = adLoader.isLoading
            // 当前没有正在加载的请求时才发起请求
            if (!loading) {
                adLoader.loadAd(AdRequest.Builder().build())
            }
        }
    }

    private val rewardedAds = mutableListOf<CachedUnitAd>()

    /**
     * Counts rewarded retries separately from loadRetries, so failures on one path do not use up
     * the other's budget.
     */
    private var rewardedLoadRetries = 0
    /**
     * A cached entry with the same unit id is taken out of the list. If it is still fresh,
     * cacheRewardedAd adds it back with a new timestamp, which also puts it last, where
     * getRewardedAd looks, and no request is made. An expired match is dropped and a new load
     * starts.
     */
    fun loadRewardedAd(unitId: String, clearOldAds: Boolean) {
        val tempUnitId = unitId
        if (clearOldAds) {
            rewardedAds.removeAll {
                it.isExpired()
            }
            rewardedLoadRetries = 0
        }
        var cached = rewardedAds.find {
            it.unitId == unitId
        }
        if (cached != null) {
            rewardedAds.remove(cached)
            if (!cached.isExpired()) {
                // Use cached ad.
                cacheRewardedAd(cached.unitId, cached.ad)
                return
            }
        }
        val request = AdRequest.Builder().build()
        val context = LightHouseApp.instance
        val callback = object : RewardedAdLoadCallback() {
            // Example: with the network up and the counter at 0, four failures in a row notify
            // listeners four times and trigger three retries, and the fourth stops there. Retries
            // pass false, so they never reset the counter.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Request Failed, update listeners.
                listeners.forEach {
                    it.value.listener.onAdFailedToLoad(adError)
                }

                if (rewardedLoadRetries < MAX_RETRIES && NetworkUtils.isConnected()) {
                    // 增加重试次数
                    rewardedLoadRetries++
                    // 重试
                    loadRewardedAd(tempUnitId, false)
                }
            }

            override fun onAdLoaded(ad: RewardedAd) {
                cacheRewardedAd(tempUnitId, ad)
            }
        }
        RewardedAd.load(context, unitId, request, callback)
    }

    fun cacheRewardedAd(unitId: String, ad: RewardedAd) {
        rewardedAds.add(CachedUnitAd(ad, unitId, SystemClock.elapsedRealtime()))
        listeners.forEach {
            it.value.listener.onAdOpened()
        }
        rewardedLoadRetries = 0
    }

    /**
     * Only the most recently added entry is checked. If it has expired the result is null even
     * when older entries are fresh, and the ad is not removed, so repeated calls return the same
     * one.
     */
    fun getRewardedAd(): RewardedAd? {
        return rewardedAds.lastOrNull()?.let {
            if (!it.isExpired()) it.ad else null
        }
    }
}
