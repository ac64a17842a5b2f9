/*
 * Watches responses from the search list endpoint and reports failures through EventReporter. A
 * non-2xx status is reported as its HTTP code. A successful body whose JSON result equals -103001
 * is reported with that value. Each report carries the URL from the endpoint path onward. Every
 * return hands back the original response object, and any Exception thrown while inspecting it is
 * caught and printed.
 */
package com.draletro.reader.books.lighthouse.basic.net;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

import app.util2.EventReporter;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 搜索接口异常结果上报
 */
public class SearchResultInterceptor implements Interceptor {

    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    @NonNull
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        try {
            // The match runs on the full URL string, so subPath keeps any query parameters that
            // follow the endpoint path.
            String path = request.url().toString();

            if (path.contains("app/api/v2/search/list")) {

                int startIndex = path.indexOf("app/api/v2/search/list");
                CharSequence s = path.subSequence(startIndex, path.length());
                String subPath = s.toString();

                int result = 0;
                if (!response.isSuccessful()) {
                    result = response.code();
                } else {
                    ResponseBody responseBody = response.body();

                    BufferedSource source = responseBody.source();
                    // Requesting Long.MAX_VALUE buffers the whole body without consuming it.
                    // Reading a clone below leaves the original bytes for whoever later reads
                    // response.body().
                    source.request(Long.MAX_VALUE);
                    Buffer buffer = source.getBuffer();

                    MediaType contentType = responseBody.contentType();
                    Charset charset = UTF8_CHARSET;
                    if (contentType != null) {
                        charset = contentType.charset(UTF8_CHARSET);
                    }

                    // Only an explicit zero length skips parsing. An unknown length of -1 still
                    // goes on to read and parse the buffer.
                    if (responseBody.contentLength() == 0) {
                        return response;
                    }

                    Buffer bufferClone = buffer.clone();
                    String res;
                    try {
                        res = bufferClone.readString(bufferClone.size(), charset);
                    } catch (EOFException e) {
                        throw new AssertionError(e);
                    }

                    HttpResponse httpResponse = new Gson().fromJson(res, HttpResponse.class);
                    // A successful response with any other result code is returned without a
                    // report.
                    if (httpResponse.getResult() != -103001) {
                        return response;
                    }

                    result = httpResponse.getResult();
                }

                EventReporter.reportFailure(String.valueOf(result), subPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

}
