package com.draletro.reader.books.lighthouse.basic.net;

import androidx.annotation.NonNull;

import java.io.IOException;

import app.device.AppInfo;
import app.preferences.UserPreferences;
import app.signals.SharedState;

import com.draletro.reader.books.lighthouse.basic.util.AesEncryptor;

import http.InterceptorChain;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统一的请求头处理
 */
public class HeaderInterceptor implements Interceptor {

    /**
     * Rebuilds every request with wdToken, User-Agent, uid, ukey and abTestCode values read from
     * app and user state at call time.
     */
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        InterceptorChain realChain = (InterceptorChain) chain;
        Request request = realChain.request;

        // The token is encrypted again from the current build info on each request, not cached.
        String wdToken = AesEncryptor.encrypt(AppInfo.getInstance().buildInfoString());

        String appVersionName = AppInfo.getInstance().userAgent;
        // The casts throw ClassCastException if the shared state holds a non-String value; null
        // passes through.
        String userId = (String) SharedState.getDefault().userId;
        String userKey = (String) SharedState.getDefault().userKey;
        String abTestCode = UserPreferences.INSTANCE.getAbTestCode();

        Request.Builder builder = request.newBuilder();
        builder.c.a("wdToken", wdToken);
        builder.c.a("User-Agent", appVersionName);
        builder.c.a("uid", userId);
        builder.c.a("ukey", userKey);
        builder.c.a("abTestCode", abTestCode);

        return realChain.proceedWith(builder.a(), realChain.streamAllocation, realChain.httpCodec);
    }

}
