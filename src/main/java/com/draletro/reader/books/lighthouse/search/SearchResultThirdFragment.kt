/*
 * Shows search results as a web page for the keyword in the shared, activity-scoped view model.
 * onViewCreated records the start time, registers the fragment on the WebView under the name
 * "android" and configures the WebView, and onResume then loads the page once. reportDuration
 * throttles repeated calls and reports the time since the view was created, together with the
 * keyword and the fallback flag.
 */
package com.draletro.reader.books.lighthouse.search

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.device.AppInfo
import app.ui.callbacks.CallbackHolder
import com.draletro.reader.basic.widget.LoadingStateView
import com.draletro.reader.basic.widget.NestScrollWebView
import com.draletro.reader.book.review.all.ReviewObserverDispatcher
import com.draletro.reader.books.R
import java.net.URLEncoder

/**
 * Search result tab that loads the web search page for the current keyword
 * in a WebView. The fragment itself is registered as the page's "android"
 * JavaScript interface.
 */
class SearchResultThirdFragment : Fragment() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    var webView: NestScrollWebView? = null
    @JvmField var loadingView: LoadingStateView? = null
    /**
     * This is a wall-clock time, reset on each view creation, that reportDuration subtracts from
     * the current time.
     */
    var startTime: Long = 0
    // Selects the value "0" (true) or "1" (false) in the reported search row
    @JvmField var isFallback: Boolean = false

    val viewModel: HotSearchViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory())
            .get(HotSearchViewModel::class.java)
    }

    /**
     * Holds the elapsedRealtime of the last accepted report, not of the last call.
     */
    var lastClickTime: Long = 0
    val clickIntervalMs: Long = 300

    /**
     * Reports the time spent since the view was created; calls within
     * [clickIntervalMs] of the previous one are ignored.
     */
    fun reportDuration(flag: String) {
        // Calls at 1000 ms and 1200 ms leave the second one ignored, since 200 is not over 300. A
        // call at 1350 ms is accepted, because only accepted calls move lastClickTime.
        val time = SystemClock.elapsedRealtime()
        val childFirstLoc =
            if (time - lastClickTime > clickIntervalMs) {
                lastClickTime = time
                0
            } else {
                1
            }
        if (childFirstLoc != 0) {
            return
        }

        // The throttle uses elapsedRealtime, but the duration uses wall-clock time since
        // startTime.
        val duration = System.currentTimeMillis() - startTime
        viewModel.reportSearchResult(
            viewModel.keywordData.value!!,
            1,
            if (isFallback) "0" else "1",
            flag,
            duration
        )
    }

    val devSearchUrl = "https://devsearch.books.example?q="
    val searchUrl = "https://search.books.example?q="
    var currentUrl = devSearchUrl

    @JvmField var needsLoad = true

    override fun onResume() {
        super.onResume()
        // Load the web search page only on the first resume.
        if (needsLoad) {
            // A debugMode of 0 selects devSearchUrl, and any other value selects searchUrl.
            if (AppInfo.getInstance().debugMode == 0) {
                currentUrl = devSearchUrl
            } else {
                currentUrl = searchUrl
            }
            val searchStr = viewModel.keywordData.value
            if (searchStr != null) {
                // URLEncoder applies form encoding, so "sea story" becomes "sea+story".
                val encode = URLEncoder.encode(searchStr, "utf-8")
                webView?.loadUrl("$currentUrl$encode")
                // The retry handler is given the already-encoded keyword.
                loadingView?.setTryAgainListener(CallbackHolder(this, encode))
            }
            // needsLoad is cleared even when there is no keyword, so a later resume will not load
            // the page.
            needsLoad = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startTime = System.currentTimeMillis()
        webView = view.findViewById(R.id.search_fragment_book_detail_web)
        loadingView = view.findViewById(R.id.loadingView)
        // All WebView setup happens here, before onResume issues the first loadUrl.
        webView?.addJavascriptInterface(this, "android")

        viewModel.keywordData.observe(
            viewLifecycleOwner, ReviewObserverDispatcher(this)
        )

        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.setSupportZoom(true)
        webView?.settings?.builtInZoomControls = true
        webView?.settings?.displayZoomControls = false
        // Page loading and console output are handled by these two clients, and
        // SearchWebViewClient gets this fragment.
        webView?.webChromeClient = ConsoleWebChromeClient()
        webView?.webViewClient = SearchWebViewClient(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_third_search_result, container, false)
    }

}
