/*
 * Builds the settings screen. Its switches load stored preferences, and each change writes the new
 * value back and sends a click analytics event. It also shows the Glide disk-cache size and clears
 * the cache on a background thread. Links open report, terms and privacy pages in WebViewActivity,
 * and the screen shows the app version. The debug entry appears only in debug builds, and the
 * sign-out entry only while SharedState holds a value. onCreate must assign cacheSizeView and
 * clearCacheButton before loadCacheSize runs, because both are lateinit and are read there.
 */
package com.draletro.reader.books

import analytics.AnalyticsEvent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.activity.ReaderSettings
import app.click.ClickListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.disklrucache.DiskLruCache
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import com.draletro.reader.basic.base.BaseActivity
import com.draletro.reader.books.lighthouse.basic.activity.WebViewActivity
import app.device.AppInfo
import app.debug.listeners.ClearCacheTask
import app.debug.listeners.SettingSwitchListener
import app.offlinepush.OfflinePushRepository
import app.preferences.ThemeManager
import app.preferences.UserPreferences
import app.push.AppInitTask
import app.push.PushRegistry
import app.signals.SharedState
import web.WebUrls
import java.lang.ref.WeakReference
import java.text.DecimalFormat

@Route(path = "/main/setting")
open class SettingActivity : BaseActivity() {

    /**
     * Assigned in onCreate; reading it earlier, such as calling loadCacheSize first, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cacheSizeView: TextView
    lateinit var clearCacheButton: TextView
    lateinit var versionView: TextView
    @JvmField
    var tapCount = 0

    /**
     * Finds the cache size in bytes, turns it into text in KB or MB on cacheSizeView, and enables
     * the clear views only when at least 1 KB is cached.
     */
    fun loadCacheSize() {
        val context: Context = applicationContext
        var size = 0L
        // Glide does not expose its disk cache, so its size is read through reflection
        try {
            val glide = Glide.get(context)
            // The reflection chain is Glide.engine, then diskCacheProvider, then getDiskCache(),
            // then the wrapper's own getDiskCache(), then DiskLruCache.size().
            var field = glide.javaClass.getDeclaredField("engine")
            field.isAccessible = true
            val engine = field.get(glide)
            // Accessibility is turned back off after each read, so the reflected members are left
            // as they were found.
            field.isAccessible = false
            field = engine.javaClass.getDeclaredField("diskCacheProvider")
            field.isAccessible = true
            val diskCacheProvider = field.get(engine)
            field.isAccessible = false
            val method = diskCacheProvider.javaClass.getMethod("getDiskCache")
            method.isAccessible = true
            val cache = method.invoke(diskCacheProvider) as DiskCache
            method.isAccessible = false
            // Any other DiskCache type leaves size at 0, so the screen shows 0KB.
            if (cache is DiskLruCacheWrapper) {
                val method1 = cache.javaClass.getDeclaredMethod("getDiskCache")
                method1.isAccessible = true
                // A null DiskLruCache also gives 0 through the elvis operator below.
                val diskLruCache = method1.invoke(cache) as DiskLruCache?
                method1.isAccessible = false
                size = diskLruCache?.size() ?: 0
            }
        } catch (e: Throwable) {
            size = 0L
        }

        // Integer division drops the remainder: 1500 bytes gives 1 KB, and 1023 bytes gives 0 KB,
        // which disables the clear views.
        var kb = size / 1024
        val text = StringBuilder()
        // For example, 3,000,000 bytes gives 2929 KB, and 2929 / 1024 ≈ 2.8604, so the text is
        // "2.86MB". The pattern "#.##" also drops trailing zeros, so 2048 KB shows as "2MB", while
        // 500 KB stays "500KB".
        if (kb >= 1024) {
            val mb = DecimalFormat("#.##").format(1f * kb / 1024)
            text.append(mb)
            text.append("MB")
        } else {
            text.append(kb)
            text.append("KB")
        }
        cacheSizeView.text = text.toString()
        clearCacheButton.isEnabled = kb > 0
        cacheSizeView.isEnabled = kb > 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // White status bar with light mode on, so the status bar icons are drawn dark and stay
        // visible.
        BarUtils.setStatusBarColor(this, Color.WHITE)
        BarUtils.setStatusBarLightMode(this, true)
        setContentView(R.layout.activity_setting)

        val topView = findViewById<LinearLayout>(R.id.ll_settings_top)

        findViewById<ImageView>(R.id.iv_back_setting).setOnClickListener {
            finish()
        }
        setTitle(R.string.settings)

        findViewById<Switch>(R.id.sw_volume_turn).apply {
            // The initial state is read from ReaderSettings, while changes below are written to
            // ThemeManager.turnPage.
            isChecked = ReaderSettings.volumeKeysTurnPages()
            setOnCheckedChangeListener { _, isChecked ->
                ThemeManager.turnPage = isChecked
                AnalyticsEvent(application).apply {
                    eventType = "C"
                    eventName = "f_C_bookshelfSetting_turnPage"
                    pageName = "bookshelfSetting"
                    uiName = "turnPage"
                    // dataId carries the new switch state as "on" or "off".
                    dataId = if (isChecked) "on" else "off"
                }.send()
            }
        }
        findViewById<Switch>(R.id.sw_cellular_download).apply {
            isChecked = UserPreferences.isCellularDownload
            setOnCheckedChangeListener { _, isChecked ->
                UserPreferences.isCellularDownload = isChecked
                AnalyticsEvent(application).apply {
                    eventType = "C"
                    eventName = "f_C_bookshelfSetting_autoDownload"
                    uiName = "autoDownload"
                    pageName = "bookshelfSetting"
                    dataId = if (isChecked) "on" else "off"
                }.send()
            }
        }
        findViewById<Switch>(R.id.sw_recommendation).apply {
            isChecked = UserPreferences.showShelfRecommend
            setOnCheckedChangeListener(
                SettingSwitchListener(this@SettingActivity)
            )
        }
        findViewById<Switch>(R.id.sw_book_notification_banner).apply {
            var notificationBanner = 0
            var pushValue = UserPreferences.notificationBanner
            // A stored -1 falls back to the repository's retryCount. The switch starts checked
            // only when the resolved value is exactly 1; for example, -1 with a retryCount of 3
            // starts unchecked.
            notificationBanner = if (pushValue == -1) {
                OfflinePushRepository.getInstance().retryCount
            } else {
                pushValue
            }

            isChecked = notificationBanner == 1
            setOnCheckedChangeListener { _, isChecked ->
                UserPreferences.notificationBanner = if (isChecked) 1 else 0
                // After the new 0 or 1 is stored, an AppInitTask is queued on PushRegistry's
                // executor.
                PushRegistry.executor.execute(AppInitTask())
                AnalyticsEvent(application).apply {
                    eventType = "C"
                    eventName = "f_C_setting_bookBar"
                    uiName = "bookBar"
                    pageName = "setting"
                    // This event reports the state in dataType as "open" or "close", not in dataId
                    // as the other switches do.
                    dataType = if (isChecked) "open" else "close"
                }.send()
            }
        }

        clearCacheButton = findViewById<TextView>(R.id.tv_clear_cache)
        cacheSizeView = findViewById<TextView>(R.id.tv_cache_size)
        // Runs on the main thread during onCreate, after both views it writes have been assigned.
        loadCacheSize()
        val clearClickListener = View.OnClickListener {
            // The task gets the activity and a WeakReference to it, and each tap starts a new
            // Thread.
            val task = ClearCacheTask(this@SettingActivity, WeakReference(this@SettingActivity))
            val thread = Thread(task)
            thread.start()

            AnalyticsEvent(application).apply {
                eventType = "C"
                eventName = "f_C_bookshelfSetting_clearCache"
                pageName = "bookshelfSetting"
                uiName = "clearCache"
            }.send()
        }
        clearCacheButton.setOnClickListener(clearClickListener)
        // Tapping the size text or the button runs the same clear action and sends the same
        // analytics event.
        cacheSizeView.setOnClickListener(clearClickListener)

        // This listener is shared by the report title and description, so both open the report
        // URL.
        val reportClickListener = View.OnClickListener {
            val url: String = WebUrls.report
            WebViewActivity.start(this, url, false)
            AnalyticsEvent(application).apply {
                eventType = "C"
                eventName = "f_C_bookshelfSetting_report"
                pageName = "bookshelfSetting"
                uiName = "report"
            }.send()
        }
        var viewById = findViewById<View>(R.id.tv_report_title)
        viewById.setOnClickListener(reportClickListener)
        viewById = findViewById<View>(R.id.tv_report_desc)
        viewById.setOnClickListener(reportClickListener)

        viewById = findViewById<View>(R.id.tv_terms_conditions)
        viewById.setOnClickListener {
            val url: String = WebUrls.terms
            WebViewActivity.start(this, url, false)
            AnalyticsEvent(application).apply {
                eventType = "C"
                eventName = "f_C_bookshelfSetting_TC"
                pageName = "bookshelfSetting"
                uiName = "TC"
            }.send()
        }
        viewById = findViewById<View>(R.id.tv_privacy)
        viewById.setOnClickListener {
            val url: String = WebUrls.privacy
            WebViewActivity.start(this, url, false)
            AnalyticsEvent(application).apply {
                eventType = "C"
                eventName = "f_C_bookshelfSetting_privacy"
                pageName = "bookshelfSetting"
                uiName = "privacy"
            }.send()
        }

        versionView = findViewById<TextView>(R.id.tv_version)
        // The version_format string receives the version name and the version code, in that order.
        versionView.text = getString(
            R.string.version_format,
            AppInfo.instance.versionName,
            AppInfo.instance.versionCode
        )

        // The debug entry is shown and wired up only when AppInfo reports a debug build; otherwise
        // it is removed from the layout with GONE.
        if (AppInfo.instance.debug) {
            findViewById<View>(R.id.tv_debug).visibility = View.VISIBLE
            findViewById<View>(R.id.tv_debug).setOnClickListener {
                val intent = Intent(this@SettingActivity, DebugActivity::class.java)
                startActivity(intent)
            }
        } else {
            findViewById<View>(R.id.tv_debug).visibility = View.GONE
        }

        findViewById<View>(R.id.tv_sign_out).setOnClickListener(
            SignOutClickListener(this)
        )
        // Sets the initial sign-out visibility once, after its click listener is attached.
        refreshSignOutVisibility()

        // Version taps are handled by ClickListener, which receives this activity.
        versionView.setOnClickListener(ClickListener(this))
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so returning from a web page or the debug screen records another
        // page view.
        AnalyticsEvent(application).apply {
            eventName = "f_P_bookshelfSetting"
            eventType = "P"
            pageName = "bookshelfSetting"
        }.send()
    }

    fun refreshSignOutVisibility() {
        // Visible only while SharedState's default instance hasValue(); otherwise GONE, which
        // frees its space in the layout.
        findViewById<View>(R.id.tv_sign_out).visibility =
            if (SharedState.getDefault().hasValue()) View.VISIBLE else View.GONE
    }

    companion object {
        /** The request code of the Firebase token copy (the version taps). */
        const val requestCode = 0
    }

}
