/*
 * Chrome client that confirms JavaScript alerts by itself, so no dialog appears; console messages
 * and progress keep the default handling.
 */
package com.draletro.reader.books.lighthouse.search;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ConsoleWebChromeClient extends WebChromeClient {
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        consoleMessage.message();
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirming and then returning true tells the WebView the alert is handled, so the script
        // waiting on it resumes.
        result.confirm();
        return true;
    }
}
