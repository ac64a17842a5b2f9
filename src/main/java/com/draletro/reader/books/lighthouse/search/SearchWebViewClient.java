/*
 * WebViewClient for the third-party search result fragment. It shows the fragment's loading view
 * while a page loads and an error view on failure, chosen by connectivity. It reports load
 * duration through reportDuration with an empty reason on success or an error description on
 * failure. It sends every link to ThirdBookWebViewActivity. The fragment's isFallback flag
 * connects the callbacks: a main-frame error sets it, which stops onPageFinished from reporting
 * success, and an HTTP error that finds it set shows the server error and resets it.
 */
package com.draletro.reader.books.lighthouse.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.NetworkUtils;
import com.draletro.reader.basic.widget.LoadingStateView;

public final class SearchWebViewClient extends WebViewClient {
    public final SearchResultThirdFragment fragment;

    @Override
    public void onPageFinished(WebView webView, String url) {
        LoadingStateView loadingStateView = this.fragment.loadingView;
        if (loadingStateView != null) {
            loadingStateView.hide();
        }
        // After a main-frame error the failure has already been reported, so success is reported
        // only when no error occurred.
        if (!this.fragment.isFallback) {
            this.fragment.reportDuration("");
        }
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        LoadingStateView loadingStateView = this.fragment.loadingView;
        if (loadingStateView != null) {
            loadingStateView.showLoading(loadingStateView.gravity);
        }
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // Errors in subresources such as images or scripts are ignored; a null request is treated
        // as a main-frame error.
        if (webResourceRequest != null && !webResourceRequest.isForMainFrame()) {
            return;
        }
        this.fragment.isFallback = true;
        if (!NetworkUtils.isConnected()) {
            LoadingStateView loadingStateView = this.fragment.loadingView;
            if (loadingStateView != null) {
                loadingStateView.showNetworkError();
            }
        } else {
            LoadingStateView loadingStateView2 = this.fragment.loadingView;
            if (loadingStateView2 != null) {
                loadingStateView2.showServerError();
            }
        }
        // From API 23 the WebResourceError description is used, and a null error becomes the text
        // "null" through String.valueOf; older versions report the fixed "onReceivedError".
        this.fragment.reportDuration(Build.VERSION.SDK_INT >= 23 ? String.valueOf(webResourceError == null ? null : webResourceError.getDescription()) : "onReceivedError");
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        // HTTP errors are not filtered by frame. Going offline shows the network error, and a set
        // isFallback flag also shows the server error.
        if (!NetworkUtils.isConnected()) {
            LoadingStateView loadingStateView = this.fragment.loadingView;
            if (loadingStateView != null) {
                loadingStateView.showNetworkError();
            }
        }
        SearchResultThirdFragment searchResultThirdFragment = this.fragment;
        if (searchResultThirdFragment.isFallback) {
            LoadingStateView loadingStateView2 = searchResultThirdFragment.loadingView;
            if (loadingStateView2 != null) {
                loadingStateView2.showServerError();
            }
            this.fragment.isFallback = false;
        }
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    // Every link is opened in a separate activity instead of this WebView.
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Activity activity = this.fragment.getActivity();
        // When the activity is missing or finishing, nothing is launched, yet true is still
        // returned, so the WebView stays on its page.
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, ThirdBookWebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("searchParamsModel", this.fragment.getViewModel().searchParams);
            this.fragment.startActivity(intent);
        }
        // Returning true stops the WebView from loading the URL itself.
        return true;
    }

    public SearchWebViewClient(SearchResultThirdFragment searchResultThirdFragment) {
        this.fragment = searchResultThirdFragment;
    }
}
