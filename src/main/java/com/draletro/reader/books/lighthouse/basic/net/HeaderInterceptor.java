/*
 * Adds a fixed set of identity headers to each outgoing request: an AES-encrypted device info
 * string as wdToken, the app user agent, the current user id and session key, and the A/B test
 * code. These values are read again on every call, so a change to session state applies to the
 * next request.
 */
package com.draletro.reader.books.lighthouse.basic.net;

import androidx.annotation.NonNull;

import java.io.IOException;

import app.device.AppInfo;
import app.preferences.UserPreferences;
import app.signals.SharedState;

import com.draletro.reader.books.lighthouse.basic.util.AesEncryptor;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统一的请求头处理
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        String wdToken = AesEncryptor.encrypt(AppInfo.getInstance().buildInfoString());

        String appVersionName = AppInfo.getInstance().userAgent;
        String userId = SharedState.getDefault().getUserId();
        String userKey = SharedState.getDefault().getSessionKey();
        String abTestCode = UserPreferences.INSTANCE.getAbTestCode();

        // addHeader appends rather than replaces, so a request that already carries one of these
        // names ends up with both values.
        Request.Builder builder = request.newBuilder();
        builder.addHeader("wdToken", wdToken);
        builder.addHeader("User-Agent", appVersionName);
        builder.addHeader("uid", userId);
        builder.addHeader("ukey", userKey);
        builder.addHeader("abTestCode", abTestCode);

        return chain.proceed(builder.build());
    }

}
