// Missing piece of the Transsion http client in the tree (no registry serves the SDK): a plain GET.
package com.transsion.http.request;

import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class GetRequest extends Request {
    public GetRequest(String url, Object tag, HttpMethod method, Map<String, String> headers, boolean logEnabled,
                      int connectTimeout, int readTimeout, boolean httpCacheEnabled,
                      SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        super(url, tag, method, headers, logEnabled, connectTimeout, readTimeout, httpCacheEnabled, sslSocketFactory, hostnameVerifier);
    }
}
