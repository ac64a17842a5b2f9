/*
 * WebView that, below API 23, is built with a context created from a fresh, empty Configuration
 * instead of the caller's context. On API 23 and up the context is passed through unchanged. All
 * three constructors go through wrapContext.
 */
package com.draletro.reader.books.lighthouse.basic.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * API 23 以下使用新的配置上下文创建 WebView
 */
public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context) {
        super(wrapContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContext(context), attrs, defStyleAttr);
    }

    public static Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Configuration configuration = new Configuration();
            return context.createConfigurationContext(configuration);
        } else {
            return context;
        }
    }
}
