// Missing piece of the Transsion http client in the tree (no registry serves the SDK): an image GET, kept in a disk cache
// under the app's cache folder when cache(true) was set.
package com.transsion.http.request;

import android.content.Context;

import java.io.File;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class ImageRequest extends Request {
    private final Context context;
    private final boolean cacheEnabled;

    public ImageRequest(Context context, String url, boolean cacheEnabled, Object tag, HttpMethod method,
                        Map<String, String> headers, boolean logEnabled, int connectTimeout, int readTimeout,
                        boolean httpCacheEnabled, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        super(url, tag, method, headers, logEnabled, connectTimeout, readTimeout, httpCacheEnabled, sslSocketFactory, hostnameVerifier);
        this.context = context;
        this.cacheEnabled = cacheEnabled;
    }

    @Override
    public File getCacheDir() {
        return cacheEnabled ? new File(context.getCacheDir(), "image_cache") : null;
    }
}
