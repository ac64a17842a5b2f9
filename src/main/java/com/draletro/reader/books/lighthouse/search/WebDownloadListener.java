package com.draletro.reader.books.lighthouse.search;

import android.webkit.DownloadListener;

import com.google.android.gms.internal.ads.xa_2;

import app.dispatch.DispatchRunnable;
import threads.ExecutorHolder;

public final class WebDownloadListener implements DownloadListener {
    public final ThirdBookWebViewActivity activity;

    public WebDownloadListener(ThirdBookWebViewActivity thirdBookWebViewActivity) {
        this.activity = thirdBookWebViewActivity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        ThirdBookWebViewActivity thirdBookWebViewActivity = this.activity;
        xa_2.g(thirdBookWebViewActivity, "this$0");
        xa_2.f(url, "downloadUrl");
        thirdBookWebViewActivity.title = url;
        thirdBookWebViewActivity.timestamp = contentLength;
        ExecutorHolder.executor.execute(new DispatchRunnable(thirdBookWebViewActivity, url));
    }
}
