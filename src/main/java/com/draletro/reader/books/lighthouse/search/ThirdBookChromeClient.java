/*
 * WebChromeClient for ThirdBookWebViewActivity that drives the activity's progress line. It sets
 * the progress and makes the line visible on each update, then hides it at 100. Console messages
 * go to the default handling, and JavaScript alerts are confirmed without showing a dialog.
 */
package com.draletro.reader.books.lighthouse.search;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.lighthouse.basic.ui.LineView;

public final class ThirdBookChromeClient extends WebChromeClient {
    public final ThirdBookWebViewActivity activity;

    public ThirdBookChromeClient(ThirdBookWebViewActivity thirdBookWebViewActivity) {
        this.activity = thirdBookWebViewActivity;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        Intrinsics.checkNotNullParameter(webView, "view");
        super.onProgressChanged(webView, newProgress);
        LineView lineView = this.activity.progressView;
        if (lineView != null) {
            lineView.setProgress(newProgress);
        }
        View shownView = this.activity.progressView;
        if (shownView != null) {
            // The Android constants are used here: 0 is View.VISIBLE and 8 is View.GONE. A later
            // progress below 100 shows the line again.
            shownView.setVisibility(0);
        }
        if (newProgress == 100) {
            View hiddenView = this.activity.progressView;
            if (hiddenView != null) {
                hiddenView.setVisibility(8);
            }
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Intrinsics.checkNotNullParameter(consoleMessage, "consoleMessage");
        consoleMessage.message();
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(result, "result");
        // Confirming at once and returning true tells the WebView the alert was handled, so the
        // page's alert() returns without any UI.
        result.confirm();
        return true;
    }
}
