/*
 * Download listener for ThirdBookWebViewActivity. On each download start it stores the URL in the
 * activity's title field and the content length in its timestamp field, then hands the activity
 * and URL to a DispatchRunnable on the shared executor.
 */
package com.draletro.reader.books.lighthouse.search;

import android.webkit.DownloadListener;

import kotlin.jvm.internal.Intrinsics;

import app.dispatch.DispatchRunnable;
import app.executor.ExecutorHolder;

public final class WebDownloadListener implements DownloadListener {
    public final ThirdBookWebViewActivity activity;

    public WebDownloadListener(ThirdBookWebViewActivity thirdBookWebViewActivity) {
        this.activity = thirdBookWebViewActivity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        ThirdBookWebViewActivity thirdBookWebViewActivity = this.activity;
        Intrinsics.checkNotNullParameter(thirdBookWebViewActivity, "this$0");
        // A null URL throws before any activity field is changed.
        Intrinsics.checkNotNullExpressionValue(url, "downloadUrl");
        thirdBookWebViewActivity.title = url;
        thirdBookWebViewActivity.timestamp = contentLength;
        // The work goes to ExecutorHolder.executor rather than running inline in this callback.
        ExecutorHolder.executor.execute(new DispatchRunnable(thirdBookWebViewActivity, url));
    }
}
