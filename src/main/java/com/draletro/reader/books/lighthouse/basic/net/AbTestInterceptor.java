/*
 * Reads each successful OkHttp response as JSON and stores its A/B test code and server time, then
 * returns the response. The body is buffered and read from a copy, so the caller can still read
 * it, and any failure while reading or parsing is ignored.
 */
package com.draletro.reader.books.lighthouse.basic.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import app.preferences.AdRewardTimes;
import app.preferences.UserPreferences;

public class AbTestInterceptor implements Interceptor {
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        try {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body == null) return response;
                BufferedSource source = body.source();
                // Pulls the whole body into the source's buffer; reading a clone below leaves that
                // buffer unconsumed.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();

                Charset charset = UTF8_CHARSET;
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    // Uses the Content-Type charset, falling back to UTF-8 when none is given.
                    charset = contentType.charset(UTF8_CHARSET);
                    if (charset == null) {
                        charset = UTF8_CHARSET;
                    }
                }

                String bufferString = buffer.clone().readString(charset);
                Gson gson = new Gson();
                HttpResponse apiResponse = gson.fromJson(bufferString, HttpResponse.class);
                // Successful responses carry the A/B test code and the server time
                if (apiResponse != null && apiResponse.getResult() == 0) {
                    String abTestCode = apiResponse.getAbTestCode();
                    if (!TextUtils.isEmpty(abTestCode)) {
                        UserPreferences.INSTANCE.setAbTestCode(abTestCode);
                    }

                    long serverTime = apiResponse.getTs();
                    // A ts of 0, as when the JSON lacks it, leaves the saved times unchanged.
                    // Otherwise the server time is paired with the elapsed-realtime reading taken
                    // right after it.
                    if (serverTime != 0) {
                        AdRewardTimes.INSTANCE.setServerTime(serverTime);
                        AdRewardTimes.INSTANCE.setSystemClockTime(SystemClock.elapsedRealtime());
                    }
                }
            }
            return response;
        } catch (Throwable e) {
            return response;
        }
    }
}
