/*
 * Lets one request choose its own server. When a request carries a BASE_URL header, the
 * interceptor removes that header and rewrites the request URL's scheme, host and port from the
 * header value. The original path, query and fragment are kept. Requests without the header pass
 * through unchanged.
 */
package com.draletro.reader.books.lighthouse.basic.net;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base URL 动态切换处理
 */
public class BaseUrlInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        List<String> headerValues = request.headers("BASE_URL");
        // Only the first BASE_URL value is used, and removeHeader drops every value under that
        // name, so the marker is not sent.
        if (headerValues != null && headerValues.size() > 0) {
            Request.Builder newBuilder = request.newBuilder();
            newBuilder.removeHeader("BASE_URL");

            // 从request中获取原有的HttpUrl实例oldHttpUrl
            HttpUrl oldHttpUrl = request.url();
            // 从request中获取headers，key是"BASE_URL"的
            String headerBaseUrl = headerValues.get(0);
            // 然后新建一个HttpUrl，用新的baseUrl
            HttpUrl newBaseUrl = HttpUrl.parse(headerBaseUrl);

            // 重建新的HttpUrl，修改需要修改的url部分
            HttpUrl newFullUrl = oldHttpUrl
                    .newBuilder()
                    .scheme(newBaseUrl.scheme())
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port())
                    .build();

            // 然后重建这个request，使用新的url
            request = newBuilder.url(newFullUrl).build();
        }
        return chain.proceed(request);
    }

}
