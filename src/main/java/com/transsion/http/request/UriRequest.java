// Missing piece of the Transsion http client in the tree (no registry serves the SDK): opens the HttpURLConnection of a Request.
package com.transsion.http.request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class UriRequest {
    private final Request request;

    public UriRequest(Request request) {
        this.request = request;
    }

    /** Opens the connection, sends headers and body, and returns it with the response pending. */
    public HttpURLConnection open(long fromByte) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            if (request.sslSocketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(request.sslSocketFactory);
            }
            if (request.hostnameVerifier != null) {
                ((HttpsURLConnection) connection).setHostnameVerifier(request.hostnameVerifier);
            }
        }
        connection.setRequestMethod(request.method.name());
        connection.setConnectTimeout(request.connectTimeout);
        connection.setReadTimeout(request.readTimeout);
        connection.setUseCaches(request.httpCacheEnabled);
        if (request.headers != null) {
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (fromByte > 0) {
            connection.setRequestProperty("Range", "bytes=" + fromByte + "-");
        }
        byte[] body = request.getBody();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", request.getContentType());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        return connection;
    }
}
