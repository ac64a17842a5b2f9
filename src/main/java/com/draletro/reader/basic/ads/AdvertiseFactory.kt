package com.draletro.reader.basic.ads

import android.os.RemoteException
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.device.AppInfo
import com.blankj.utilcode.util.NetworkUtils
import com.google.android.gms.ads.d_2
import com.google.android.gms.common.internal.j_2
import com.google.android.gms.internal.ads.a30
import com.google.android.gms.internal.ads.c30
import com.google.android.gms.internal.ads.ek
import com.google.android.gms.internal.ads.en
import com.google.android.gms.internal.ads.fn
import com.google.android.gms.internal.ads.gk
import com.google.android.gms.internal.ads.nj
import com.google.android.gms.internal.ads.qz
import com.google.android.gms.internal.ads.vj
import com.google.android.gms.internal.ads.vm
import com.google.android.gms.internal.ads.yw
import com.google.android.gms.internal.ads.zk
import com.google.android.gms.internal.ads.zzbij
import com.google.android.gms.internal.ads.zzblk
import com.draletro.reader.books.lighthouse.basic.LightHouseApp
import config.AdConfig
import executor.TaskExecutor
import threads.isMainThread

object AdvertiseFactory {

    class LifecycleBoundListener(
        val owner: LifecycleOwner,
        val listener: AdEventListener
    ) : LifecycleEventObserver {

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            //销毁的时候移除已经添加到控制器的回调
            if (owner.lifecycle.currentState === Lifecycle.State.DESTROYED) {
                // remove returns null once the entry is gone, so the observer is removed at most
                // once.
                listeners.remove(listener)?.let {
                    it.owner.lifecycle.removeObserver(it)
                }
            }
        }
    }

    /**
     * One wrapper per listener. Entries live until the owner is destroyed, so listeners never need
     * removing by hand.
     */
    private val listeners = hashMapOf<AdEventListener, LifecycleBoundListener>()

    /**
     * Built once, on first use. The load, failure and option hooks are attached before the loader
     * is built from the service.
     */
    private val adLoader by lazy {
        val context = LightHouseApp.instance
        val unitId = AppInfo.getInstance().let {
            if (it.environment == 1 || it.environment == 2) {
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

            } else {
                "ca-app-pub-3940256099942544/2247696110"
            }
        }
        j_2.i(context, "context cannot be null")
        val loaderService = ek(gk.f.b, context, unitId, yw(), 0).d(context, false) as zk
        try {
            // The ad may arrive off the main thread, so caching is posted to the main thread,
            // where the list and map are updated.
            loaderService.G4(qz { ad ->
                if (isMainThread()) {
                    cacheInterstitialAd(ad)
                } else {
                    TaskExecutor.main.post("") { cacheInterstitialAd(ad) }
                }
            })
        } catch (e: RemoteException) {
            k0.a_2.l(5)
        }
        try {
            loaderService.V2(nj(AdLoadCallback()))
        } catch (e: RemoteException) {
            k0.a_2.l(5)
        }
        val options = q4.b_2.a_2()
        try {
            loaderService.X2(
                zzblk(
                    4,
                    options.a,
                    -1,
                    options.c,
                    options.e,
                    options.d?.let { zzbij(it) },
                    options.f,
                    options.b
                )
            )
        } catch (e: RemoteException) {
            k0.a_2.l(5)
        }
        try {
            f4.c_2(context, loaderService.a(), vj.a)
        } catch (e: RemoteException) {
            k0.a_2.l(6)
            // On failure a loader is still built from en(fn()), so the lazy value always
            // initializes.
            f4.c_2(context, en(fn()), vj.a)
        }
    }

    fun addListener(lifecycleOwner: LifecycleOwner, listener: AdEventListener) {
        // DESTROYED is final, so no later event would remove an entry added now; such adds are
        // ignored.
        if (lifecycleOwner.lifecycle.currentState === Lifecycle.State.DESTROYED) {
            return
        }

        val listenerBoundToLifecycle = LifecycleBoundListener(lifecycleOwner, listener)
        // put runs before the owner check. Re-adding with the same owner keeps one observer, and a
        // different owner throws.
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

    /**
     * Each callback is run on the main thread before it touches shared state.
     */
    private class AdLoadCallback : f4.a_2() {
        override fun e(error: d_2) {
            // 不在主线程时切换到主线程执行
            if (!isMainThread()) {
                TaskExecutor.main.post("") { retryLoadInterstitial(error) }
                return
            }
            retryLoadInterstitial(error)
        }

        override fun o0() {
            if (!isMainThread()) {
                TaskExecutor.main.post("") { notifyAdOpened() }
            } else {
                notifyAdOpened()
            }
        }

        override fun f() {
            if (!isMainThread()) {
                TaskExecutor.main.post("") { notifyAdClosed() }
            } else {
                notifyAdClosed()
            }
        }
    }

    private fun retryLoadInterstitial(error: d_2) {
        // At most MAX_RETRIES (3) retries per run of failures, and only while NetworkUtils.b()
        // holds.
        if (loadRetries < MAX_RETRIES && NetworkUtils.b()) {
            // 增加重试次数
            loadRetries++
            // 重试
            loadInterstitialAd(false)
        }
    }

    private fun notifyAdClosed() {
        listeners.forEach {
            it.value.listener.onAdClicked()
        }
    }

    private fun notifyAdOpened() {
        listeners.forEach {
            it.value.listener.onAdDismissed()
        }
    }

    private val interstitialAds = mutableListOf<CachedAd>()

    private fun cacheInterstitialAd(adContent: q4.a_2) {
        interstitialAds.add(CachedAd(adContent, SystemClock.elapsedRealtime()))
        listeners.forEach {
            it.value.listener.onAdLoaded()
        }
        // After a success, a later run of failures gets all 3 retries again.
        loadRetries = 0 // 重置重试计数器
        //再缓存下一个IntersAd，
        loadInterstitialAd(false)
    }

    /**
     * @param clearOldAds: clear any interstitial ad cached long ago.
     */
    fun loadInterstitialAd(clearOldAds: Boolean) {
        if (clearOldAds) {
            val iterator = interstitialAds.iterator()
            while (iterator.hasNext()) {
                val cachedAd = iterator.next()
                if (cachedAd.isExpired()) {
                    cachedAd.ad.a()
                    iterator.remove()
                }
            }
            // An explicit refresh also restores the full retry count.
            loadRetries = 0
        }
        //限制一个缓存
        if (interstitialAds.size < 1 && AdConfig.interstitialLimit() > 0) {
            // If the query throws, loading stays false and a request is still sent.
            var loading = false
            try {
                loading = adLoader.c.c()
            } catch (e: RemoteException) {
                k0.a_2.l(5)
            }
            // 当前没有正在加载的请求时才发起请求
            if (!loading) {
                val loader = adLoader
                val request = vm(f4.d_2.a_2().a)
                try {
                    loader.c.X(loader.a.a(loader.b, request))
                } catch (e: RemoteException) {
                    k0.a_2.l(6)
                }
            }
        }
    }

    private val rewardedAds = mutableListOf<CachedUnitAd>()

    private var rewardedLoadRetries = 0
    fun loadRewardedAd(unitId: String, clearOldAds: Boolean) {
        // Captured for the callback, which retries and caches under this unit.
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
        // A fresh cached ad for this unit is taken out and re-added through cacheRewardedAd, so
        // its timestamp restarts and listeners are notified again, as if newly loaded.
        if (cached != null) {
            rewardedAds.remove(cached)
            if (!cached.isExpired()) {
                // Use cached ad.
                cacheRewardedAd(cached.unitId, cached.ad)
                return
            }
        }
        val request = vm(f4.d_2.a_2().a)
        val context = LightHouseApp.instance
        val callback = object : s4.c_2() {
            override fun a(adError: d_2) {
                // Request Failed, update listeners.
                listeners.forEach {
                    it.value.listener.onAdFailedToLoad(adError)
                }

                // The retry passes false, so rewardedLoadRetries is not reset and the cap holds.
                if (rewardedLoadRetries < MAX_RETRIES && NetworkUtils.b()) {
                    // 增加重试次数
                    rewardedLoadRetries++
                    // 重试
                    loadRewardedAd(tempUnitId, false)
                }
            }

            override fun b(ad: Any) {
                cacheRewardedAd(tempUnitId, ad as s4.b_2)
            }
        }
        j_2.i(context, "Context cannot be null.")
        val rewardedLoader = a30(context, unitId)
        try {
            rewardedLoader.a?.M0(vj.a.a(rewardedLoader.b, request), c30(callback, rewardedLoader))
        } catch (e: RemoteException) {
            k0.a_2.k("#007 Could not call remote method.", e)
        }
    }

    fun cacheRewardedAd(unitId: String, ad: s4.b_2) {
        rewardedAds.add(CachedUnitAd(ad, unitId, SystemClock.elapsedRealtime()))
        listeners.forEach {
            it.value.listener.onAdOpened()
        }
        rewardedLoadRetries = 0
    }

    fun getRewardAd(): s4.b_2? {
        // Returns the newest ad of any unit. An expired one gives null but stays in the list.
        return rewardedAds.lastOrNull()?.let {
            if (!it.isExpired()) it.ad else null
        }
    }
}
