/*
 * Shows a web page in a WebView for a url passed as an intent extra. The toolbar title follows the
 * page title, and a progress bar hides when loading reaches 100. onCreate injects pageUrl and
 * fillToken and finishes at once if the url is empty. Otherwise it builds the layout and calls
 * initWebView, which configures and loads the WebView and may write a session cookie. Page script
 * reaches the app through the "Android" JavaScript interface, whose calls are posted to the UI
 * thread as tasks, and WebClient turns links that are not http or https into external intents.
 * onBackPressed treats the container's children, history and webViews as parallel stacks and pops
 * the top of each together.
 */
package com.draletro.reader.books.lighthouse.basic.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.basic.base.BaseActivity;
import com.draletro.reader.basic.offline.reward.ResultDispatcher;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.model.WebInfoJsonModel;
import com.draletro.reader.books.lighthouse.basic.ui.LineView;
import com.draletro.reader.books.lighthouse.basic.ui.LollipopFixedWebView;
import com.draletro.reader.books.lighthouse.basic.util.BookUtils;
import app.device.AppInfo;
import app.signals.SharedState;
import app.scheduler.DispatchTask;
import router.Router;
import webview.WebViewModel;
import webview.UserJsTask;
import webview.AppJsTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/web/go")
public class WebViewActivity extends BaseActivity {

    /**
     * Filled from the url extra by the router injector. onCreate finishes the activity when this
     * stays empty.
     */
    @Autowired(name = "url") public String pageUrl;
    /**
     * When true, syncCookies writes a token cookie for the page's host, provided the url passes
     * the domain check.
     */
    @Autowired(name = "fill_token") public boolean fillToken = false;
    //活动界面布局
    public ConstraintLayout contentView;
    //进度条控件
    public LineView progressBar;
    //webView控件
    public LollipopFixedWebView webView;
    //附件选择回调
    public ValueCallback<Uri[]> filePathCallback = null;
    //VM
    public WebViewModel viewModel;
    //界面
    public FrameLayout webContainer;
    //历史记录
    public final List<String> history = new ArrayList<>();
    //界面引用
    public final List<LollipopFixedWebView> webViews = new ArrayList<>();
    //网页信息
    public WebInfoJsonModel webInfo = null;

    /**
     * 开始
     */
    public static void start(Context ctx, String url, boolean fillToken) {
        // A null or empty url starts nothing. Otherwise both values travel as the extras that the
        // injector reads back.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent lIntent = new Intent(ctx, WebViewActivity.class);
        lIntent.putExtra("url", url);
        lIntent.putExtra("fill_token", fillToken);
        ctx.startActivity(lIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 使用ARouter注入
        try {
            // Injection failures are printed and ignored, so pageUrl may stay null, and the check
            // below then finishes the activity.
            Router.getInstance().inject(this);
        } catch (Throwable lE) {
            lE.printStackTrace();
        }

        // 地址非空
        boolean isFinished = false;
        if (TextUtils.isEmpty(pageUrl)) {
            finish();
            isFinished = true;
        }

        // 非正常初始化退出
        if (isFinished) {
            return;
        }

        // 加载视图
        contentView = (ConstraintLayout) (LayoutInflater.from(this).inflate(R.layout.activity_webview, null, false));
        setContentView(contentView);
        // 注入VM
        viewModel = new ViewModelProvider(this).get(WebViewModel.class);
        // webView容器
        webContainer = findViewById(R.id.framelayout_main);
        // 初始化Tool Bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar so the up arrow can show. Its navigation click
        // finishes the activity rather than stepping back through web history.
        getDelegate().setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 初始化webView
        initWebView();

        // 设置默认标题
        setTitle("");
        // Seeds the history stack with the first page, matching the first WebView that initWebView
        // adds to webViews.
        history.add(pageUrl);

        // 注册回调
        viewModel.result.observe(this, new ResultDispatcher(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each WebView is blanked, detached and destroyed. A failure on one is swallowed so the
        // rest are still released.
        for (LollipopFixedWebView lView : webViews) {
            try {
                lView.loadUrl("about:blank");
                webContainer.removeView(lView);
                lView.destroy();
            } catch (Throwable lE) {
                // ignored
            }
        }
    }

    /**
     * 初始化webView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        // 进度条
        progressBar = findViewById(R.id.pb_loading);
        // 默认参数
        webView = new LollipopFixedWebView(this);
        WebSettings lSettings = webView.getSettings();
        // Appends an app token to the default user agent: a name, then versionName, versionCode
        // and channel, separated by slashes.
        lSettings.setUserAgentString(
                webView.getSettings().getUserAgentString() + " " +
                        new StringBuilder("LightReaderAndroid/")
                                .append(AppInfo.getInstance().versionName).append("/")
                                .append(AppInfo.getInstance().versionCode).append("/")
                                .append(AppInfo.getInstance().configChannel)
                );
        lSettings.setJavaScriptEnabled(true);
        lSettings.setDomStorageEnabled(true);
        lSettings.setUseWideViewPort(true);
        webView.loadUrl(pageUrl);
        // 追加视图
        webContainer.addView(webView);
        // Registered in webViews so onDestroy and onBackPressed can reach it.
        webViews.add(webView);
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lParams);
        // 注册web回调
        webView.addJavascriptInterface(new WebJsInterface(this), "Android");
        // 设置进度、文件选择和标题回调
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is shown on every update and hidden once progress reaches 100, so
                // progress 40 shows it and 100 hides it.
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(View.VISIBLE);

                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Only single-file open requests are handled here. Other modes or missing params
                // go to the default, which returns false, meaning no chooser is shown.
                if ((fileChooserParams == null) || (fileChooserParams.getMode() != FileChooserParams.MODE_OPEN)) {
                    return super.onShowFileChooser(mWebView, filePathCallback, fileChooserParams);
                }

                // 通知上一个回调为空
                if (WebViewActivity.this.filePathCallback != null) {
                    // An earlier pending callback is answered with null so it is closed before
                    // this request replaces it.
                    WebViewActivity.this.filePathCallback.onReceiveValue(null);
                    WebViewActivity.this.filePathCallback = null;
                }

                try {
                    // 设置本次回调
                    WebViewActivity.this.filePathCallback = filePathCallback;
                    // 配置文件选择过滤
                    Intent lIntent = fileChooserParams.createIntent();
                    // Narrows the chooser to PNG and JPEG images. Request code 1 is the one
                    // onActivityResult matches.
                    lIntent.setType("image/png,image/jpeg");
                    String[] lMime = {"image/png", "image/jpeg"};
                    lIntent.putExtra(Intent.EXTRA_MIME_TYPES, lMime);
                    // 开始文件选择
                    startActivityForResult(lIntent, 1);
                } catch (Throwable lE) {
                    // 文件选择调起异常
                    WebViewActivity.this.filePathCallback = null;
                    ToastUtils.showShort("Cannot Open File Chooser");
                    // Clearing the field and returning false tells WebView that no chooser was
                    // shown and that the callback is not kept.
                    return false;
                }

                // True means the callback is now held and is answered in onActivityResult.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                WebViewActivity.this.setTitle(title);
            }

        });
        // 设置拦截器
        webView.setWebViewClient(new WebClient());
        // Passes false, so the token cookie is written rather than cleared.
        syncCookies(false);
    }

    public final void syncCookies(boolean clear) {
        // Does nothing unless fillToken is set, the url parses with a host, and
        // BookUtils.isPermitted accepts the url for the two listed domains.
        if (!fillToken) {
            return;
        }

        try {
            Uri lUri = Uri.parse(pageUrl);
            String domain = lUri.getHost();
            if (domain == null) {
                return;
            }
            if (!BookUtils.isPermitted(pageUrl, Arrays.asList("ficool.com", "lightreader.com"))) {
                return;
            }
            // 获取cookie管理器
            CookieManager lCookieManager = CookieManager.getInstance();
            // Third-party cookies are enabled for this WebView, along with cookies in general,
            // before writing.
            lCookieManager.setAcceptThirdPartyCookies(webView, true);
            lCookieManager.setAcceptCookie(true);

            String token = SharedState.getDefault().getSessionKey();
            String userId = SharedState.getDefault().getUserId();
            // clear removes session cookies and then all cookies. Otherwise one cookie of the form
            // ugc_token=<sessionKey>||<userId> is set for the host, so token abc and user 7 give
            // "ugc_token=abc||7".
            if (clear) {
                lCookieManager.removeSessionCookies(null);
                lCookieManager.removeAllCookie();
            } else {
                String cookie = "ugc_token=" + token + "||" + userId;
                lCookieManager.setCookie(domain, cookie);
            }

            // flush writes the change to storage. Any exception in this method is swallowed, and
            // the steps that already ran stay in effect.
            lCookieManager.flush();
        } catch (Throwable lE) {
            // ignored
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void callJs(String method, String param) {
        // Builds a javascript: URL that calls method with one single-quoted argument. Method cb
        // and param it's give javascript:cb('it\'s'). A null param becomes the text null inside
        // the quotes.
        webView.loadUrl(String.format("javascript:%s('%s')", method, escapeJs(param)));
    }

    // 转义参数，使其可安全放入单引号JS字符串
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added before quotes and line breaks are
        // not doubled again.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, used by the file chooser, is handled here. Other codes go to the
        // base class.
        if (requestCode != 1) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // 空判断
        if (filePathCallback == null) {
            return;
        }

        // parseResult returns null for a cancelled result, and that still answers the callback.
        // The field is then cleared so a later chooser starts fresh.
        Uri[] lResult = WebChromeClient.FileChooserParams.parseResult(resultCode, data);

        filePathCallback.onReceiveValue(lResult);
        filePathCallback = null;
    }

    @Override
    public void onBackPressed() {
        final int size = webContainer.getChildCount();
        // With more than one child page, a top page that cannot go back is popped from the
        // container, history and webViews together, and the page beneath becomes current. With one
        // page and no web history, the default back action closes the activity.
        if (size > 1) {
            // 多页面判断
            if (webView == null || !webView.canGoBack()) {
                // webView不回退了
                webContainer.removeViewAt(size - 1);
                history.remove(history.size() - 1);
                // webViews is indexed by the container's child count, so the two must stay the
                // same length.
                webViews.remove(size - 1).destroy();
                webView = webViews.get(webViews.size() - 1);
                pageUrl = history.get(history.size() - 1);

                return;
            }
        } else if (webView == null || !webView.canGoBack()) {
            // 销毁
            super.onBackPressed();
            return;
        }

        // 默认
        webView.goBack();
    }

    /**
     * 打开新网页
     */
    @JavascriptInterface
    public void openNewWeb(String url) {
        // Posts the url to the UI thread inside a DispatchTask.
        runOnUiThread(new DispatchTask(this, url));
    }

    /**
     * Intercepts navigation so that URLs that are not http or https go to launchExternalIntent and
     * are not loaded in the WebView. The other overrides only call the base class, except
     * onPageFinished, which also reads the cookie for pageUrl.
     */
    public class WebClient extends WebViewClient {

        public final void launchExternalIntent(String url) {
            try {
                Intent intent;
                if (Build.VERSION.SDK_INT >= 0x00000016 && url.startsWith("android-app://")) {
                    intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                    restrictToBrowsable(intent);
                } else if (url.startsWith("intent://")) {
                    intent = Intent.parseUri(url, 0x00000001);
                    restrictToBrowsable(intent);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                }

                // NEW_TASK is added, and the intent starts only if some activity resolves it.
                // Parse and start errors are swallowed, so an unhandled link does nothing.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName componentName = intent.resolveActivity(getPackageManager());
                if (componentName != null) {
                    startActivity(intent);
                }
            } catch (Throwable ignored) {

            }
        }

        // 网页发起的intent仅允许打开可浏览的页面，不指定组件
        private void restrictToBrowsable(Intent intent) {
            // With the component and selector cleared, only implicit resolution remains, and the
            // BROWSABLE category limits that to activities declaring it.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
        }

        /**
         * 加载资源
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            CookieManager.getInstance().getCookie(pageUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request
                , WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = null;
            if (request != null) {
                // A null request leaves url null, and a null or empty url goes to the base
                // handler.
                url = request.getUrl().toString();
            }

            if (!TextUtils.isEmpty(url) && !URLUtil.isNetworkUrl(url)) {
                launchExternalIntent(url);
                return true;
            }

            // The base handler returns false, so the WebView loads http and https URLs itself.
            // Both overloads apply the same rule.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url) && !URLUtil.isNetworkUrl(url)) {
                launchExternalIntent(url);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    /**
     * Object exposed to page script as "Android". Each method posts a task carrying this object,
     * its string argument and an integer to the UI thread, because interface calls arrive on a
     * background thread.
     */
    public class WebJsInterface {

        public final Context context;

        public WebJsInterface(Context context) {
            this.context = context;
        }

        /**
         * 打开新网页
         */
        @JavascriptInterface
        public void openNewWeb(String url) {
            runOnUiThread(new AppJsTask(this, url, 2));
        }

        /**
         * 登录
         */
        @JavascriptInterface
        public void login(String info) {
            runOnUiThread(new AppJsTask(this, info, 1));
        }

        /**
         * 获取用户信息
         */
        @JavascriptInterface
        public void getUserInfo(String pageUrl) {
            runOnUiThread(new UserJsTask(this, pageUrl, 1));
        }

        @JavascriptInterface
        public void share(String shareInfo) {
            runOnUiThread(new UserJsTask(this, shareInfo, 0));
        }

        @JavascriptInterface
        public void getAppInfo(String url) {
            runOnUiThread(new AppJsTask(this, url, 0));
        }

        /**
         * Returns the URL of the current back-forward entry, falling back to pageUrl when there is
         * no current entry or the entry has no URL.
         */
        public final String currentUrl() {
            String url = null;
            WebBackForwardList list = webView.copyBackForwardList();
            WebHistoryItem item = list.getCurrentItem();
            if (item != null) {
                url = item.getUrl();
            }

            if (url == null) {
                url = pageUrl;
            }

            return url;
        }

    }

}
