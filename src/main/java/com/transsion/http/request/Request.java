// Missing piece of the Transsion http client in the tree (no registry serves the SDK): the settings of one request, as the
// project's builders (com.transsion.http.builder) hand them over.
package com.transsion.http.request;

import com.transsion.http.RequestCall;

import java.io.File;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public abstract class Request {
    public final String url;
    public final Object tag;
    public final HttpMethod method;
    public final Map<String, String> headers;
    public final boolean logEnabled;
    public final int connectTimeout;
    public final int readTimeout;
    public final boolean httpCacheEnabled;
    public final SSLSocketFactory sslSocketFactory;
    public final HostnameVerifier hostnameVerifier;

    protected Request(String url, Object tag, HttpMethod method, Map<String, String> headers, boolean logEnabled,
                      int connectTimeout, int readTimeout, boolean httpCacheEnabled,
                      SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        this.url = url;
        this.tag = tag;
        this.method = method;
        this.headers = headers;
        this.logEnabled = logEnabled;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.httpCacheEnabled = httpCacheEnabled;
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;
    }

    /** Folder of the response disk cache, null when this request is not cached. */
    public File getCacheDir() {
        return null;
    }

    /** Request body, null for none. */
    public byte[] getBody() {
        return null;
    }

    public String getContentType() {
        return null;
    }

    public RequestCall build() {
        return new RequestCall(() -> this);
    }
}
