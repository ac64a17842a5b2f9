// Missing piece of the Transsion http client in the tree (no registry serves the SDK): a POST with a string body.
package com.transsion.http.request;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class PostRequest extends Request {
    private final String content;
    private final ContentType contentType;

    public PostRequest(String url, Object tag, HttpMethod method, Map<String, String> headers, String content,
                       boolean logEnabled, int connectTimeout, int readTimeout, boolean httpCacheEnabled,
                       ContentType contentType, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        super(url, tag, method, headers, logEnabled, connectTimeout, readTimeout, httpCacheEnabled, sslSocketFactory, hostnameVerifier);
        this.content = content;
        this.contentType = contentType;
    }

    @Override
    public byte[] getBody() {
        return content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getContentType() {
        return contentType.mime;
    }
}
