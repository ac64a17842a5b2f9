/*
 * Hosts a web page inside stacked WebViews and gives it a JavaScript bridge named "Android".
 * onCreateView sets the starting URL, and onViewCreated calls loadPage, which builds the first
 * WebView layer through createWebView. Each layer is pushed onto webViewStack, and its URL is
 * pushed onto urlHistory at the same time. The page can call openNewWeb to push another layer, and
 * back presses through isContentVisible either move back in history or pop a layer. Bridge calls
 * reply through callJavascript. A file-chooser callback is held from onShowFileChooser until
 * onActivityResult, and onDestroyView tears down every layer.
 */
package com.draletro.reader.books.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebBackForwardList
import android.webkit.WebChromeClient
import android.webkit.WebHistoryItem
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.draletro.reader.basic.widget.LoadingStateView
import com.draletro.reader.book.review.all.ReviewObserverDispatcher
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.BaseFragment
import com.draletro.reader.books.lighthouse.basic.LightHouseApp
import com.draletro.reader.books.lighthouse.basic.model.AppInfoModel
import com.draletro.reader.books.lighthouse.basic.model.UserInfoModel
import com.draletro.reader.books.lighthouse.basic.model.WebAppInfoJsonModel
import com.draletro.reader.books.lighthouse.basic.model.WebInfoJsonModel
import com.draletro.reader.books.lighthouse.basic.model.WebShareJsonModel
import com.draletro.reader.books.lighthouse.basic.model.WebUseInfoJsonModel
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil
import com.draletro.reader.books.lighthouse.basic.ui.LollipopFixedWebView
import com.draletro.reader.books.lighthouse.basic.util.BookUtils
import analytics.AnalyticsEvent
import app.net.ApiClient
import app.device.AppInfo
import fragment.util.FragmentBackHandler
import app.util2.JsonUtil
import logging.Const
import logging.KLog
import app.preferences.UserPreferences
import app.repository.MultiTypeObserver
import app.repository.RemoteConfigManager2
import router.Router
import app.signals.SharedState
import java.net.URISyntaxException
import viewmodel.WebViewModel

class CreateFragment : BaseFragment() {
    private val viewCache = mutableMapOf<Int, View>()
    private var rootLayout: ConstraintLayout? = null
    /**
     * Holds every stacked WebView, with the newest added last and drawn on top; isContentVisible
     * reads its child count to decide whether to pop a layer.
     */
    @JvmField var webContainer: FrameLayout? = null
    private var loadingView: LoadingStateView? = null
    /**
     * The top entry of webViewStack; bridge replies, callJavascript and in-page back navigation
     * act only on this view.
     */
    @JvmField var webView: LollipopFixedWebView? = null
    /**
     * Set by login when SharedState has no value; it keeps the page's parsed request.
     */
    @JvmField var pendingWebInfo: WebInfoJsonModel? = null

    /**
     * Created lazily on first use, which happens in onViewCreated or in bridge calls, so the
     * fragment is already attached when ViewModelProvider runs.
     */
    private val webViewModel: WebViewModel by lazy {
        ViewModelProvider(this).get(WebViewModel::class.java)
    }

    /**
     * At most one pending callback; a new chooser answers the old one with null before replacing
     * it, and onActivityResult clears it after delivering.
     */
    private var filePathCallback: ValueCallback<Array<Uri?>?>? = null
    /**
     * URL of the top layer: set from ApiClient in onCreateView, replaced by openNewWeb and
     * restored from urlHistory when a layer is popped; createWebView needs it non-null.
     */
    @JvmField var currentUrl: String? = null
    /**
     * Kept parallel to webViewStack, so index i holds the URL first loaded into layer i; both grow
     * in createWebView and shrink together on pop.
     */
    @JvmField val urlHistory = mutableListOf<String?>()
    @JvmField val webViewStack = mutableListOf<LollipopFixedWebView>()

    /**
     * Snapshot of webContainer's child count, refreshed on each back press.
     */
    private var childCount = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webContainer = rootLayout?.findViewById(R.id.framelayout_main)
        loadingView = rootLayout?.findViewById(R.id.loadingView)
        loadPage()
        // With no network, loadPage never reaches createWebView, so a retry after that builds the
        // first layer.
        loadingView?.setTryAgainListener {
            loadPage()
        }
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        webViewModel.responseLiveData.observe(viewLifecycleOwner, ReviewObserverDispatcher(this))
    }

    fun loadPage() {
        loadingView?.let { it.showLoading(it.gravity) }
        // On no connection only the error state is shown and no WebView layer is created.
        if (!NetworkUtil.isAnyNetworkConnected(activity)) {
            loadingView?.showNetworkError()
        } else {
            createWebView()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun createWebView() {
        webView = LollipopFixedWebView(activity)
        webViewStack.add(webView!!)
        val settings: WebSettings? = webView?.getSettings()
        // For versionName 2.1, versionCode 21 and channel c, the final agent is the default string
        // plus " LightReaderAndroid/2.1/21/c".
        val extraUserAgent =
            "LightReaderAndroid/" + AppInfo.getInstance().versionName + "/" + AppInfo.getInstance().versionCode + "/" + AppInfo.getInstance().configChannel
        val originalUserAgent: String? = settings?.userAgentString
        settings?.userAgentString = "$originalUserAgent $extraUserAgent"
        settings?.javaScriptEnabled = true
        settings?.domStorageEnabled = true
        settings?.useWideViewPort = true
        webContainer?.addView(webView)
        val layoutParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        webView?.setLayoutParams(layoutParam)
        // Each layer gets its own bridge instance, exposed to page scripts as the global Android
        // object.
        webView?.addJavascriptInterface(
            WebAppBridge(
                requireActivity()
            ), "Android"
        )
        webView?.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Every progress tick shows the loading view again, and only a tick of 100 hides
                // it, so the overlay stays up until the page reports full progress.
                loadingView?.let { it.showLoading(it.gravity) }
                if (newProgress == 100) {
                    loadingView?.hide()
                }
            }

            override fun onShowFileChooser(
                webView: WebView, filePathCallback: ValueCallback<Array<Uri?>?>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                if (fileChooserParams.mode == FileChooserParams.MODE_OPEN) {
                    // A callback that is never answered would leave WebView waiting, so any
                    // leftover one is answered with null first.
                    if (this@CreateFragment.filePathCallback != null) {
                        this@CreateFragment.filePathCallback!!.onReceiveValue(null)
                        this@CreateFragment.filePathCallback = null
                    }
                    try {
                        this@CreateFragment.filePathCallback = filePathCallback
                        val intent = fileChooserParams.createIntent()
                        // Both the type string and EXTRA_MIME_TYPES narrow the picker to PNG and
                        // JPEG images.
                        intent.type = "image/png,image/jpeg"
                        intent.putExtra(
                            Intent.EXTRA_MIME_TYPES,
                            arrayOf("image/png", "image/jpeg")
                        )
                        startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE)
                    } catch (e: Throwable) {
                        // The callback is dropped and false is returned, so WebView does not wait
                        // on a chooser that never opened.
                        this@CreateFragment.filePathCallback = null
                        ToastUtils.showLong("Cannot Open File Chooser")
                        return false
                    }
                    return true
                } else {
                    return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                // Every layer that reports a title sets the activity title, so the most recent
                // report wins.
                activity?.setTitle(title)
            }
        })
        webView?.setWebViewClient(WebClient())
        // A cookie is written only when SharedState has a value and currentUrl passes isPermitted
        // for the two listed hosts; it is set on the URL's host as "ugc_token=<token>||<userId>",
        // and any parse failure is swallowed so the page still loads.
        if (SharedState.getDefault().hasValue()) {
            try {
                val uri = Uri.parse(currentUrl)
                val domain = uri.host
                if (BookUtils.isPermitted(currentUrl, listOf("novel-hub.example", "story-site.example"))) {
                    val cookieManager = CookieManager.getInstance()
                    cookieManager.setAcceptThirdPartyCookies(webView, true)
                    cookieManager.setAcceptCookie(true)
                    val userToken = SharedState.getDefault().token
                    val userId = SharedState.getDefault().userId
                    cookieManager.setCookie(
                        domain,
                        "ugc_token=$userToken||$userId"
                    )
                    cookieManager.flush()
                    KLog.wx(Const.TAG, "Creator", "Fill user token 1")
                }
            } catch (ignore: Throwable) {
            }
        }
        // Recorded just before loadUrl, so reportEvent measures elapsed time from this load
        // request.
        startTime = System.currentTimeMillis()
        webView?.loadUrl(currentUrl!!)
        // Appended after webViewStack.add, which keeps the two lists at the same size.
        urlHistory.add(currentUrl)
    }

    var startTime: Long = 0
    /**
     * Set by either error callback in WebClient; reportEvent turns it into result "0", and
     * otherwise reports "1".
     */
    var hasError = false

    inner class WebAppBridge(private val context: Context) {

        private fun getCurrentUrl(): String? {
            // Uses the top WebView's current history entry so that in-page navigation is seen,
            // falling back to currentUrl when there is no entry.
            val backForwardList: WebBackForwardList? = webView?.copyBackForwardList()
            val currentItem: WebHistoryItem? = backForwardList?.currentItem
            val url = currentItem?.url
            return url ?: currentUrl
        }

        @JavascriptInterface
        fun getUserInfo(params: String) {
            activity?.let {
                if (it.isFinishing) {
                    return
                }
                it.runOnUiThread {
                    // Runs inside runOnUiThread because WebView methods such as
                    // copyBackForwardList must be called on the UI thread.
                    if (!BookUtils.isPermitted(getCurrentUrl(), webViewModel.pageKey)) {
                        return@runOnUiThread
                    }
                    // params is parsed as WebInfoJsonModel; its callback names the page function
                    // that receives the reply.
                    val model = JsonUtil.get().fromJson(params, WebInfoJsonModel::class.java)
                    val token = SharedState.getDefault().token
                    val id = SharedState.getDefault().userId
                    val name = SharedState.getDefault().userName
                    val sex = SharedState.getDefault().gender
                    val email = SharedState.getDefault().email
                    val headId = SharedState.getDefault().avatarId
                    val author = SharedState.getDefault().identity
                    // Unlike the other fields, the pen-name flag comes from UserPreferences rather
                    // than SharedState.
                    val isSetPenName = UserPreferences.isCreator
                    val status = SharedState.getDefault().creatorStatus
                    val userModel = UserInfoModel(
                        token,
                            id, name, sex, email, headId, author, isSetPenName, status
                    )

                    // The reply carries the request's id and the string "0" next to the user
                    // model, serialized and passed to callJavascript.
                    val userJsonmodel = WebUseInfoJsonModel(model.id, "0", userModel)
                    callJavascript(model.callback, JsonUtil.get().toJson(userJsonmodel))
                }
            }
        }

        @JavascriptInterface
        fun login(params: String) {
            activity?.let {
                if (it.isFinishing) {
                    return
                }
                it.runOnUiThread {
                    if (!BookUtils.isPermitted(getCurrentUrl(), webViewModel.pageKey)) {
                        return@runOnUiThread
                    }
                    // With user state present, it only triggers a remote config request whose
                    // response is ignored, and nothing is sent back to the page.
                    if (SharedState.getDefault().hasValue()) {
                        RemoteConfigManager2.remoteConfigService.request().observe(
                            viewLifecycleOwner,
                            MultiTypeObserver.IGNORE_RESPONSE
                        )
                    } else {
                        val webInfoModel =
                            JsonUtil.get().fromJson(params, WebInfoJsonModel::class.java)
                        // Without user state, the request is stored, the login route opens with
                        // router_source "create", and a "C" sign-in analytics event is sent.
                        pendingWebInfo = webInfoModel
                        Router.getInstance()
                            .build("/login/activity").withString("router_source", "create").navigation()
                        AnalyticsEvent(LightHouseApp.instance).apply {
                            eventType = "C"
                            eventName = "f_C_create_signin"
                            pageName = "create"
                            uiName = "signin"
                        }.send()
                    }
                }
            }
        }

        @JavascriptInterface
        fun share(params: String) {
            activity?.let {
                if (it.isFinishing) {
                    return
                }
                it.runOnUiThread {
                    if (!BookUtils.isPermitted(getCurrentUrl(), webViewModel.pageKey)) {
                        return@runOnUiThread
                    }
                    val model = JsonUtil.get().fromJson(params, WebShareJsonModel::class.java)
                    // Plain-text ACTION_SEND with the page-supplied URL as the text and its title
                    // as EXTRA_TITLE, wrapped in a chooser titled with the app name.
                    val textIntent = Intent("android.intent.action.SEND")
                    textIntent.putExtra("android.intent.extra.TEXT", model.params.url)
                    textIntent.type = "text/plain"
                    textIntent.putExtra("android.intent.extra.TITLE", model.params.title)
                    val chooser = Intent.createChooser(
                        textIntent,
                        context.resources.getString(R.string.app_name)
                    )
                    context.startActivity(chooser)
                }
            }
        }

        @JavascriptInterface
        fun openNewWeb(json: String) {
            activity?.let {
                if (it.isFinishing) {
                    return
                }
                it.runOnUiThread {
                    if (!BookUtils.isPermitted(getCurrentUrl(), webViewModel.pageKey)) {
                        return@runOnUiThread
                    }
                    val model = JsonUtil.get().fromJson(json, WebShareJsonModel::class.java)
                    // A URL already present in urlHistory is ignored: with history [creator, A],
                    // openNewWeb(A) does nothing, while openNewWeb(B) pushes a third layer loading
                    // B.
                    if (!urlHistory.contains(model.params.url)) {
                        currentUrl = model.params.url
                        createWebView()
                    }
                }
            }
        }

        @JavascriptInterface
        fun getAppInfo(params: String) {
            activity?.let {
                if (it.isFinishing) {
                    return
                }
                it.runOnUiThread {
                    if (!BookUtils.isPermitted(getCurrentUrl(), webViewModel.pageKey)) {
                        return@runOnUiThread
                    }
                    val webInfoModel =
                        JsonUtil.get().fromJson(params, WebInfoJsonModel::class.java)
                    // The reply carries versionName and versionCode, with the same id and "0"
                    // pattern as getUserInfo.
                    val appInfoModel = AppInfoModel(
                        AppInfo.getInstance().versionName,
                        AppInfo.getInstance().versionCode
                    )
                    val appJsonModel = WebAppInfoJsonModel(webInfoModel.id, "0", appInfoModel)
                    callJavascript(webInfoModel.callback, JsonUtil.get().toJson(appJsonModel))
                }
            }
        }
    }

    /**
     * Returns true when the back press was handled here; it returns false once onDestroyView has
     * nulled webContainer.
     */
    override fun isContentVisible(): Boolean {
        webContainer?.let {
            childCount = it.childCount
            // Several stacked web views: go back inside the top one, or drop it
            if (childCount > 1) {
                if (webView?.canGoBack() == true) {
                    webView?.goBack()
                } else {
                    // Popping assumes the container's children, webViewStack and urlHistory all
                    // have the same count. With three layers it removes index 2 from each and
                    // destroys that WebView, then makes layer 1 the top and restores its URL.
                    webContainer?.removeViewAt(childCount - 1)
                    urlHistory.removeAt(urlHistory.size - 1)
                    webViewStack.removeAt(childCount - 1).destroy()
                    webView = webViewStack[webViewStack.size - 1]
                    currentUrl = urlHistory[urlHistory.size - 1]
                }
                return true
            }
            val backForwardList: WebBackForwardList? = webView?.copyBackForwardList()
            val currentItem: WebHistoryItem? = backForwardList?.currentItem
            // A null originalUrl never equals the string arguments, so a missing history entry
            // does not block goBack.
            val currentBackForwardUrl = currentItem?.originalUrl
            // On the last layer, back is not taken from the root URL plus "/" or plus "/login";
            // the press then goes to child fragments.
            return if (webView?.canGoBack() == true
                && !currentBackForwardUrl.equals("$currentUrl/")
                && !currentBackForwardUrl.equals("$currentUrl/login")
            ) {
                webView?.goBack()
                true
            } else {
                FragmentBackHandler.handleBackPress(childFragmentManager)
            }
        }
        return false
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun callJavascript(
        name: String,
        jsonString: String?
    ) {
        // Keep the payload inside one single-quoted JavaScript string literal
        val escapedJson = jsonString?.replace("\\", "\\\\")?.replace("'", "\\'")
        val formatJson = "javascript:$name('$escapedJson')"
        webView?.loadUrl(formatJson)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (filePathCallback == null) {
                return
            }
            // parseResult turns the result code and intent into a Uri array, or null on cancel.
            // The callback is then cleared, so the next chooser does not answer it again.
            val results = WebChromeClient.FileChooserParams.parseResult(resultCode, data)
            filePathCallback?.onReceiveValue(results)
            filePathCallback = null
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Each layer is blanked, removed and destroyed inside its own try, so a failure on one does
     * not stop the rest.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // This local shadows the webView field, which is nulled separately below.
        var webView: WebView?
        try {
            for (i in webViewStack.indices) {
                webView = webViewStack[i]
                try {
                    webView?.loadUrl("about:blank")
                    webContainer?.removeView(webView)
                    webView?.destroy()
                } catch (ignore: Throwable) {
                }
            }
            webViewStack.clear()
            urlHistory.clear()
            // With webContainer nulled, a later isContentVisible returns false instead of using
            // destroyed views.
            this.webView = null
            webContainer = null
        } catch (ignore: Throwable) {
        }
        viewCache.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent and padded by the status bar height at the top and the
        // navigation bar height at the bottom.
        rootLayout =
            LayoutInflater.from(activity).inflate(R.layout.fragment_webview, null, false) as ConstraintLayout
        rootLayout?.setPadding(
            0,
            BarUtils.getStatusBarHeight(),
            0,
            BarUtils.getNavBarHeight()
        )
        // Sets the URL that createWebView loads for the first layer; onViewCreated runs only after
        // this.
        currentUrl = ApiClient.getCreatorUrl()
        return rootLayout
    }

    /**
     * Error callbacks mark the load as failed and report it; URL overrides report with an empty
     * reason.
     */
    inner class WebClient : WebViewClient() {
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            hasError = true
            // WebResourceError.description needs API 23 (M); older devices report a fixed text
            // instead.
            reportEvent(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) error.description.toString() else "onReceivedError")
        }

        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            hasError = true
            super.onReceivedHttpError(view, request, errorResponse)
            reportEvent(errorResponse.toString())
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            // Runs for every overridden URL before the scheme check; it only sends while
            // currentUrl is the root or login URL.
            reportEvent("")
            if (!url.isNullOrEmpty() && !URLUtil.isNetworkUrl(url)) {
                val intent: Intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                    && url.startsWith("android-app://")
                ) {
                    try { Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME) } catch (e: URISyntaxException) { return true }
                } else if (url.startsWith("intent://")) {
                    try { Intent.parseUri(url, Intent.URI_INTENT_SCHEME) } catch (e: URISyntaxException) { return true }
                } else {
                    Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }
                }
                // Adding BROWSABLE and clearing component and selector keep the parsed intent from
                // naming a specific component, so only activities that accept browsable links can
                // receive it.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The intent is started only if some activity resolves it; either way true is
                // returned, so the WebView does not try to load the URL.
                if (intent.resolveActivity(LightHouseApp.instance.packageManager) != null) {
                    startActivity(intent)
                }
                return true
            } else {
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        override fun onLoadResource(
            view: WebView,
            url: String
        ) {
            super.onLoadResource(view, url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }
    }

    /**
     * Sends an event only while currentUrl is the root URL or root URL plus "/login". If startTime
     * is 1000 and the time is now 3500, it sends time 2500, with result "0" after any error and
     * "1" otherwise.
     */
    fun reportEvent(reason: String) {
        if (currentUrl.equals(ApiClient.getCreatorUrl()) || currentUrl.equals(
                ApiClient.getCreatorUrl() + "/login"
            )
        ) {
            val endTime = System.currentTimeMillis()
            val usedTime: Long = endTime - startTime
            val result = if (hasError) {
                "0"
            } else {
                "1"
            }
            AnalyticsEvent(LightHouseApp.instance).apply {
                eventType = "P"
                eventName = "f_P_create"
                pageName = "create"
                this.reason = reason
                this.result = result
                time = usedTime
            }.send()
        }
    }

    /**
     * Gated by isPermitted on currentUrl with errors swallowed. When the flag is true, it sets the
     * token cookie on the full currentUrl, unlike createWebView, which uses the host; when false,
     * it removes session cookies and then all cookies.
     */
    fun syncUserCookies(handleInBackground: Boolean) {
        try {
            if (BookUtils.isPermitted(currentUrl, listOf("novel-hub.example", "story-site.example"))) {
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptThirdPartyCookies(webView, true)
                cookieManager.setAcceptCookie(true)
                val userToken = SharedState.getDefault().token
                val userId = SharedState.getDefault().userId
                if (handleInBackground) {
                    cookieManager.setCookie(
                        currentUrl,
                        "ugc_token=$userToken||$userId"
                    )
                } else {
                    cookieManager.removeSessionCookies(null)
                    cookieManager.removeAllCookie()
                }
                cookieManager.flush()
                KLog.wx(Const.TAG, "Creator", "Fill user token 2")
            }
        } catch (ignore: Throwable) {
        }
    }

    companion object {
        /**
         * Request code used by onShowFileChooser when starting the chooser, and matched in
         * onActivityResult.
         */
        private const val FILE_CHOOSER_REQUEST_CODE = 1
        const val DEFAULT_FLAG = 0
    }
}
