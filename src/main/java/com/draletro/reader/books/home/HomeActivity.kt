/*
 * Hosts the home screen: four bottom tabs, each backed by a fragment that is created on first use
 * and afterwards only shown or hidden inside one shared container. On a cold start the launching
 * intent (a data URI, a "tab" extra and an "action" extra) may pick the first tab; otherwise a
 * remote-config value and new-user check decide it. On a recreated instance, fragments already
 * restored by the FragmentManager are reattached instead. The activity registers itself with the
 * DocOpenHelper singleton and for deferred links, and onResult routes opened books to the EPUB or
 * PDF reader. It also starts deferred-link requests, a screen on/off receiver and ad setup, and on
 * API 29 and lower runs a local-book scan at most once a day from onPostResume.
 */
package com.draletro.reader.books.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.TimeUtils
import com.facebook.applinks.AppLinkData
import com.google.android.gms.internal.ads.DeferredLinkData
import com.google.android.gms.ads.MobileAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.draletro.reader.basic.ads.MobileAdsInitializer
import com.draletro.reader.basic.base.BaseActivity
import com.draletro.reader.basic.constant.HomeAction
import com.draletro.reader.basic.constant.HomeTab
import com.draletro.reader.basic.offline.reward.ResultDispatcher
import com.draletro.reader.basic.offline.reward.RouteNavigator
import com.draletro.reader.book.review.all.ReviewObserverDispatcher
import com.draletro.reader.books.DocOpenHelper
import com.draletro.reader.books.R
import com.draletro.reader.books.explore.ExploreFragment
import com.draletro.reader.books.lighthouse.basic.LightHouseApp
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams
import com.draletro.reader.books.lighthouse.basic.util.BookFileUtils
import com.draletro.reader.books.lighthouse.basic.util.ThrowableUtils
import com.draletro.reader.books.shelf.ShelfFragment
import com.draletro.reader.books.webview.CreateFragment
import com.draletro.reader.read.txt.ReaderTaskRunnable
import applink.DeferredAppLinkHandler
import fragment.util.FragmentBackHandler
import app.book.Book
import app.click.ClickListener
import app.click.DispatchClickListener2
import androidx.core.content.ContextCompat
import app.ddl.DdlManager
import app.deeplink.DeepLinkHandler
import app.executor.ExecutorHolder
import androidx.core.os.HandlerCompat
import app.keepalive3.ActivityHolder
import app.keepalive3.ScreenStateReceiver
import linkdata.DeferredLinkListener
import app.mine.MineFragment
import app.preferences.DailyPreferences
import app.preferences.UserPreferences
import app.repository.RemoteConfigManager2
import app.repository.SwitchingObserver
import router.Router
import app.scheduler.DispatchTask
import app.util2.AppServices
import java.util.Date

@Route(path = "/main/activity")
class HomeActivity : BaseActivity(), DocOpenHelper.Callback, DeferredLinkListener {
    /**
     * Lazily obtained through ViewModelProvider scoped to this activity, so the same HomeViewModel
     * instance survives configuration changes.
     */
    val viewModel: HomeViewModel by lazy { ViewModelProvider(this).get(HomeViewModel::class.java) }
    /**
     * Null until onCreate builds the layout; every access uses safe calls, so calls made before
     * that point do nothing.
     */
    @JvmField var contentView: HomeContentView? = null
    /**
     * Each tab fragment reference stays null until its tab is first shown or it is re-found after
     * recreation; the show*Tab methods use that null to choose between adding and showing.
     */
    var shelfFragment: ShelfFragment? = null
    var exploreFragment: ExploreFragment? = null
    var userFragment: MineFragment? = null
    var createFragment: CreateFragment? = null
    /**
     * Returns true only when a recognised "tab" extra selected a tab; the data URI and deferred
     * link are handled either way, and SCROLL_TO_TOP still returns false, so onCreate goes on to
     * apply its default tab.
     */
    fun handleIntent(): Boolean {
        val intent = intent
        if (intent != null) {
            // 处理外部 deeplink 跳转
            val data = intent.data
            if (data != null) {
                DeepLinkHandler.navigate(data.toString())
            }
            // Link data already held by LightHouseApp is consumed at once; otherwise a fetch is
            // started with this activity as the listener, so onDeferredLink is the callback for
            // the result.
            val linkData = LightHouseApp.pendingLinkData
            if (linkData != null) {
                onDeferredLink(linkData)
            } else {
                LightHouseApp.fetchLinkData(this, this)
            }
            // A missing extra becomes "", which valueOf rejects; runCatching turns that exception
            // into null. For example, "explore" is uppercased to "EXPLORE" and matches
            // HomeTab.EXPLORE.
            val tabName = intent.getStringExtra("tab") ?: ""
            val tab = runCatching { HomeTab.valueOf(tabName.uppercase()) }.getOrNull()

            val action = intent.getSerializableExtra("action") as HomeAction?
            if (tab != null) {
                showTab(tab)
                return true
            } else if (action == HomeAction.SCROLL_TO_TOP) {
                showShelfTab()
                // A ShelfFragment created just now only exists in a committed transaction, so the
                // safe-call chain lets this line do nothing if the fragment has no view yet.
                shelfFragment?.contentView?.booksListView?.scrollToPosition(0)
            }
        }
        return false
    }

    /**
     * Does nothing when vt.isOrganic() is true. Builds a readBook deep link from the vt fields only when
     * vt.firstLaunch is set.
     */
    override fun onDeferredLink(vt: DeferredLinkData) {
        if (vt.isOrganic()) {
            return
        }
        if (vt.firstLaunch) {
            // Each value goes through Uri.encode, so characters such as & or = inside an id or
            // title cannot split the query string.
            DeepLinkHandler.navigate(
                "lightreader://app/readBook?bookId=${Uri.encode(vt.bookId)}&fileId=${Uri.encode(vt.fileId)}&blockTitle=${Uri.encode(vt.blockTitle)}&blockId=${Uri.encode(vt.blockId)}&lsource=${Uri.encode(vt.lsource)}"
            )
        }
    }

    /**
     * Result 2 and result -1 each post their toast 600 ms later on the main handler, with "" as
     * the token. Any other code opens the given book by file type. A null book, or a path that is
     * neither EPUB nor PDF, opens nothing.
     */
    override fun onResult(result: Int, bookArgs: Book?) {
        when (result) {
            2 -> {
                HandlerCompat.postDelayed(ExecutorHolder.mainHandler, ShelfLimitToast.instance, "", 600L)
            }
            -1 -> {
                HandlerCompat.postDelayed(ExecutorHolder.mainHandler, FailedToOpenToast.instance, "", 600L)
            }
            else -> {
                bookArgs?.let {
                    // Built once so whichever reader route is taken gets the same analytics
                    // values.
                    val analyticsParams = AnalyticsParams(
                        it.fileType,
                        it.source.name,
                        it.blockId,
                        it.blockTitle
                    )
                    val path = it.localPath
                    if (BookFileUtils.isEpub(path)) {
                        RouteNavigator.navigate(
                            Router.getInstance().build("/readepub/activity").withString("fileId", it.fileId),
                            "router_source", "deep_link",
                            "analytic_params", analyticsParams
                        )
                    } else if (BookFileUtils.isPdf(path)) {
                        RouteNavigator.navigate(
                            Router.getInstance().build("/readpdf/activity").withString("fileId", it.fileId),
                            "router_source", "deep_link",
                            "analytic_params", analyticsParams
                        )
                    }
                    return
                }
            }
        }
    }

    override fun onBackPressed() {
        // Fragments get the first chance to consume back; only when none does is the default path
        // taken, which also reaches the ExitAppCallback added to onBackPressedDispatcher in
        // onCreate.
        if (!FragmentBackHandler.handleBackPress(supportFragmentManager)) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(this, 0) //状态栏透明
        BarUtils.setStatusBarLightMode(this, true) //状态栏浅色模式
        //一次获取整体布局
        contentView = HomeContentView(this, null)
        setContentView(contentView)
        //底部bar的点击处理
        contentView?.tabShelfView?.setOnClickListener(HomeTabClickListener(this, 0))
        //书架的红点
        if (UserPreferences.shelfTabRedPoint) {
            contentView?.shelfTabRedPointView?.visibility = View.VISIBLE
        } else {
            contentView?.shelfTabRedPointView?.visibility = View.GONE
        }
        contentView?.tabExploreView?.setOnClickListener(ClickListener(this))
        contentView?.tabUserView?.setOnClickListener(HomeTabClickListener(this, 1))
        contentView?.tabCreateView?.setOnClickListener(DispatchClickListener2(this))
        //恢复之前选中的tab
        if (savedInstanceState != null) {
            // After recreation the FragmentManager has already re-added the fragments, so they are
            // found by type rather than created again, which would stack duplicates in the
            // container. If several are visible, the last one in the list decides the selected
            // tab.
            var selectedTabView: TextView? = null
            val fragmentList = supportFragmentManager.fragments
            for (fragment in fragmentList) {
                if (fragment is ShelfFragment) {
                    shelfFragment = fragment
                    if (!fragment.isHidden) {
                        selectedTabView = contentView?.tabShelfView
                    }
                } else if (fragment is ExploreFragment) {
                    exploreFragment = fragment
                    if (!fragment.isHidden) {
                        selectedTabView = contentView?.tabExploreView
                    }
                } else if (fragment is CreateFragment) {
                    createFragment = fragment
                    if (!fragment.isHidden) {
                        selectedTabView = contentView?.tabCreateView
                    }
                } else if (fragment is MineFragment) {
                    userFragment = fragment
                    if (!fragment.isHidden) {
                        selectedTabView = contentView?.tabUserView
                    }
                }
            }
            contentView?.tabShelfView?.isSelected = false
            contentView?.tabExploreView?.isSelected = false
            contentView?.tabCreateView?.isSelected = false
            //没有可见的fragment时默认选中书架
            (selectedTabView ?: contentView?.tabShelfView)?.isSelected = true
        } else {
            //冷启动
            val result = handleIntent()
            if (!result) {
                // Default tab: a remote "defaultTab" equal to "explore" (ignoring case) gives
                // EXPLORE. Otherwise, offline or not a new user gives SHELF, and an online new
                // user gives EXPLORE. For example, "" with a connection and a new user gives
                // EXPLORE.
                val homeViewModel = viewModel
                val remoteTab =
                    FirebaseRemoteConfig.getInstance().getString("defaultTab")
                //是用远程配，还是书架，还是老用户判断
                showTab(if (HomeTab.EXPLORE.name.equals(remoteTab, true)) {
                    HomeTab.EXPLORE
                } else {
                    if (!NetworkUtils.isConnected() || !homeViewModel.isNewUser) {
                        HomeTab.SHELF
                    } else {
                        HomeTab.EXPLORE
                    }
                })
            }
            // Started only on a cold start, and only after defaultTab has already been read for
            // this launch.
            RemoteConfigManager2.INSTANCE.fetchRemoteConfig()
        }
        val docOpenHelper: DocOpenHelper = DocOpenHelper.getInstance()
        // The listener is set before dispatchPending so that any pending open result is delivered
        // to onResult on this activity.
        docOpenHelper.listener = this
        docOpenHelper.dispatchPending()
        val ddlManager = DdlManager.getInstance()
        //请求facebook延迟深链
        if (!UserPreferences.hadRequestFacebook) {
            // The request time is captured here and passed to the handler along with DdlManager.
            val currentTimeMillis = System.currentTimeMillis()
            AppLinkData.fetchDeferredAppLinkData(this, DeferredAppLinkHandler(ddlManager, currentTimeMillis))
        }
        if (!UserPreferences.hadRequestGoogle) {
            // The Google deferred-link request runs on the shared background executor, not on the
            // main thread.
            ExecutorHolder.executor.execute(
                DispatchTask(ddlManager, this)
            )
        }
        //注册息屏亮屏广播
        ActivityHolder.getInstance().receiver = ScreenStateReceiver()
        val filter = IntentFilter()
        filter.addAction("android.intent.action.SCREEN_OFF")
        filter.addAction("android.intent.action.SCREEN_ON")
        registerReceiver(ActivityHolder.getInstance().receiver, filter)
        //初始化广告SDK
        try {
            MobileAds.initialize(applicationContext, MobileAdsInitializer.INSTANCE)
        } catch (e: Throwable) {
        }
        // These observers are bound to this activity's lifecycle, so they stop receiving updates
        // once it is destroyed.
        AppServices.getBookService().update()
            .observe(this, ResultDispatcher(this as Context))
        //开始监听
        viewModel.boolState.observe(this, ReviewObserverDispatcher(this))
        viewModel.pairState.observe(this, SwitchingObserver(this))
        viewModel.loginStatus.observe(this, ResultDispatcher(this))
        //返回键回调
        onBackPressedDispatcher.addCallback(ExitAppCallback(this))

    }

    fun showTab(tab: HomeTab) {
        // The when covers every HomeTab constant, and each branch delegates to the matching
        // show*Tab method.
        when (tab) {
            HomeTab.SHELF -> showShelfTab()
            HomeTab.EXPLORE -> showExploreTab()
            HomeTab.CREATE -> showCreateTab()
            HomeTab.ME -> showUserTab()
        }
    }

    fun showShelfTab() {
        // The four show*Tab methods share this pattern. They skip everything while finishing, mark
        // one tab selected, add the fragment with a tag on first use or show it otherwise, hide
        // the other three, and commit once.
        if (isFinishing) return
        contentView?.tabShelfView?.isSelected = true
        contentView?.tabExploreView?.isSelected = false
        contentView?.tabCreateView?.isSelected = false
        contentView?.tabUserView?.isSelected = false
        val ft = supportFragmentManager.beginTransaction()
        if (shelfFragment == null) {
            shelfFragment = ShelfFragment()
            shelfFragment?.let {
                ft.add(R.id.lr_fragment_container, it, "ShelfFragment")
            }
        } else {
            shelfFragment?.let {
                ft.show(it)
            }
        }
        exploreFragment?.let {
            ft.hide(it)
        }
        createFragment?.let {
            ft.hide(it)
        }
        userFragment?.let {
            ft.hide(it)
        }
        ft.commit()
    }

    fun showExploreTab() {
        // Same pattern as showShelfTab, with ExploreFragment added under the tag
        // "ExploreFragment".
        if (isFinishing) return
        contentView?.tabShelfView?.isSelected = false
        contentView?.tabExploreView?.isSelected = true
        contentView?.tabCreateView?.isSelected = false
        contentView?.tabUserView?.isSelected = false
        val ft = supportFragmentManager.beginTransaction()
        if (exploreFragment == null) {
            exploreFragment = ExploreFragment()
            exploreFragment?.let {
                ft.add(R.id.lr_fragment_container, it, "ExploreFragment")
            }
        } else {
            exploreFragment?.let {
                ft.show(it)
            }
        }
        shelfFragment?.let {
            ft.hide(it)
        }
        createFragment?.let {
            ft.hide(it)
        }
        userFragment?.let {
            ft.hide(it)
        }
        ft.commit()
    }


    fun showUserTab() {
        // Same pattern, with MineFragment added under the tag "UserFragment".
        if (isFinishing) return
        contentView?.tabShelfView?.isSelected = false
        contentView?.tabExploreView?.isSelected = false
        contentView?.tabCreateView?.isSelected = false
        contentView?.tabUserView?.isSelected = true
        val ft = supportFragmentManager.beginTransaction()
        if (userFragment == null) {
            userFragment = MineFragment()
            userFragment?.let {
                ft.add(R.id.lr_fragment_container, it, "UserFragment")
            }
        } else {
            userFragment?.let {
                ft.show(it)
            }
        }
        shelfFragment?.let {
            ft.hide(it)
        }
        exploreFragment?.let {
            ft.hide(it)
        }
        createFragment?.let {
            ft.hide(it)
        }
        ft.commit()
    }

    fun showCreateTab() {
        // Same pattern, with CreateFragment added under the tag "CreateFragment".
        if (isFinishing) return
        contentView?.tabShelfView?.isSelected = false
        contentView?.tabExploreView?.isSelected = false
        contentView?.tabCreateView?.isSelected = true
        contentView?.tabUserView?.isSelected = false
        val ft = supportFragmentManager.beginTransaction()
        if (createFragment == null) {
            createFragment = CreateFragment()
            createFragment?.let {
                ft.add(R.id.lr_fragment_container, it, "CreateFragment")
            }
        } else {
            createFragment?.let {
                ft.show(it)
            }
        }
        shelfFragment?.let {
            ft.hide(it)
        }
        exploreFragment?.let {
            ft.hide(it)
        }
        userFragment?.let {
            ft.hide(it)
        }
        ft.commit()
    }

    fun setTabsHidden(hidden: Boolean) {
        // Changes only visibility; the selected tab and the fragment visibility are left as they
        // are, so showing the bar again restores the earlier state.
        contentView?.tabShelfView?.visibility = if (hidden) View.GONE else View.VISIBLE
        contentView?.tabExploreView?.visibility = if (hidden) View.GONE else View.VISIBLE
        contentView?.tabCreateView?.visibility = if (hidden) View.GONE else View.VISIBLE
        contentView?.tabUserView?.visibility = if (hidden) View.GONE else View.VISIBLE
        contentView?.bottomBar?.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            val docOpenHelper: DocOpenHelper = DocOpenHelper.getInstance()
            // The identity check clears the listener only if it still points to this instance, so
            // a newer HomeActivity that has already registered itself keeps its registration.
            if (docOpenHelper.listener === this) {
                docOpenHelper.listener = null
            }
            if (ActivityHolder.getInstance().receiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the catch logs it rather than failing in onDestroy.
                unregisterReceiver(ActivityHolder.getInstance().receiver)
            }
        } catch (e: Exception) {
            ThrowableUtils.printThrowable(e)
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        // The local-book scan runs only on API 29 and lower, and only when READ_EXTERNAL_STORAGE
        // is granted and TimeUtils.isToday on the last scan time returns false.
        if (Build.VERSION.SDK_INT <= 29) {
            val context: Context = applicationContext
            if (!TimeUtils.isToday(DailyPreferences.lastScanLocalBooksTime.toLong())
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                // Integer division truncates to whole days: 3.5 days gives 3, and exactly 7 still
                // passes the check. If reading the first-launch time throws, the flag stays false
                // and no scan runs.
                var lessThan7Days = false
                try {
                    val historyTime = UserPreferences.getRealFirstLaunchTimeMillis()
                    val days =
                        (Date(System.currentTimeMillis()).time - Date(historyTime).time) /
                                (1000 * 60 * 60 * 24)
                    lessThan7Days = days <= 7
                } catch (ignored: Exception) {
                }
                if (lessThan7Days) {
                    // The scan is skipped when TimeUtils.isToday returns true for the last import-screen entry
                    // or the last found-books view.
                    if (TimeUtils.isToday(DailyPreferences.lastLocalImportEnterTime.toLong())
                        || TimeUtils.isToday(
                            DailyPreferences.lastLocalBooksFoundViewShowTime.toLong()
                        )
                    ) {
                        return
                    }
                    // The previous scan time is read before the preference is overwritten, and
                    // that old value is passed to the task. Writing the new time first makes a
                    // second onPostResume on the same day fail the isToday check above.
                    val lastScanLocalBooksTime: Long =
                        DailyPreferences.lastScanLocalBooksTime.toLong()
                    DailyPreferences.lastScanLocalBooksTime = System.currentTimeMillis()
                    ExecutorHolder.executor.execute(
                        ReaderTaskRunnable(lastScanLocalBooksTime, context)
                    )
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent runs before handleIntent, which reads the activity's intent; the returned
        // boolean is ignored here, so no default tab is applied.
        setIntent(intent)
        handleIntent()
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
