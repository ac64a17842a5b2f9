// Missing piece of the Transsion http client in the tree (no registry serves the SDK): a GET whose body goes to a file.
package com.transsion.http.request;

import android.content.Context;

import java.io.File;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class DownloadRequest extends Request {
    public final File file;
    public final boolean resumable;

    public DownloadRequest(Context context, String path, boolean resumable, String url, Object tag, HttpMethod method,
                           Map<String, String> headers, boolean logEnabled, int connectTimeout, int readTimeout,
                           boolean httpCacheEnabled, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        super(url, tag, method, headers, logEnabled, connectTimeout, readTimeout, httpCacheEnabled, sslSocketFactory, hostnameVerifier);
        this.file = path != null ? new File(path)
                : new File(context.getExternalFilesDir(null), Integer.toHexString(url.hashCode()));
        this.resumable = resumable;
    }
}
