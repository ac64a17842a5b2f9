/*
 * Shows an external book page in a WebView. It reads the url and a SearchParamsModel from the
 * intent, loads the url with JavaScript enabled, and attaches chrome, page, download and back
 * handlers that all refer back to this activity. The page client shows the address bar each time a
 * real page starts and copies each followed link into searchParams. A ResultDispatcher observes
 * resultLiveData for as long as the activity lives.
 */
package com.draletro.reader.books.lighthouse.search;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.base.BaseActivity;
import com.draletro.reader.basic.model.SearchParamsModel;
import com.draletro.reader.basic.offline.reward.ResultDispatcher;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.ui.LineView;
import com.draletro.reader.books.lighthouse.basic.ui.LollipopFixedWebView;

import app.click.DispatchClickListener2;

public final class ThirdBookWebViewActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;

    public LollipopFixedWebView webView;
    public TextView addressView;
    public Group addressGroup;
    public LineView progressView;
    public View backButton;

    public String title = "";

    public long timestamp;
    public MutableLiveData<String> resultLiveData = new MutableLiveData<>();

    public String url;
    public SearchParamsModel searchParams;
    public String lastUrl = "";
    public String lastTitle = "";
    public String lastSource = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_book_detail);

        // Either extra may be missing; a null url means nothing is loaded, and a null searchParams
        // means no url is recorded later.
        url = getIntent().getStringExtra("url");
        searchParams = (SearchParamsModel) getIntent().getSerializableExtra("searchParamsModel");
        webView = findViewById(R.id.search_fragment_book_detail_web);
        addressView = findViewById(R.id.search_fragment_book_detail_address);
        // Each view is null-checked before use, so a layout without one of them still gets through
        // onCreate.
        if (addressView != null) {
            addressView.setText(url);
        }
        addressGroup = findViewById(R.id.search_fragment_book_detail_addr_group);
        progressView = findViewById(R.id.search_fragment_book_detail_progress);
        backButton = findViewById(R.id.search_fragment_book_detail_back);
        if (backButton != null) {
            backButton.setOnClickListener(new DispatchClickListener2(this));
        }
        if (url != null && webView != null) {
            webView.loadUrl(url);
        }
        // JavaScript is only switched on when the WebView was found.
        WebSettings webSettings = webView != null ? webView.getSettings() : null;
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
        }
        if (webView != null) {
            webView.setWebChromeClient(new ThirdBookChromeClient(this));
        }
        if (webView != null) {
            webView.setWebViewClient(new PageWebViewClient(this));
        }
        // With this activity as the owner, results stop being delivered once the activity is
        // destroyed.
        resultLiveData.observe(this, new ResultDispatcher(this));
        if (webView != null) {
            webView.setDownloadListener(new WebDownloadListener(this));
        }
    }

    /**
     * An inner class, so it can read and update the activity's views and searchParams; the
     * Activity argument is not stored.
     */
    public final class PageWebViewClient extends WebViewClient {

        public PageWebViewClient(Activity activity) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // A start on about:blank leaves the address bar as it was; any other start shows the
            // address group and puts the new url in its text.
            if (!Intrinsics.areEqual("about:blank", url)) {
                if (addressGroup != null) {
                    addressGroup.setVisibility(View.VISIBLE);
                }
                if (addressView != null) {
                    addressView.setText(url);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String url_) {
            super.onReceivedError(view, errorCode, description, url_);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String loadingPageUrl) {
            // The link is loaded in this same WebView, so navigation stays in this activity, and
            // searchParams takes each url the page moves to.
            if (webView != null) {
                webView.loadUrl(loadingPageUrl);
            }
            if (searchParams != null) {
                searchParams.setUrl(loadingPageUrl);
            }
            return false;
        }
    }
}
