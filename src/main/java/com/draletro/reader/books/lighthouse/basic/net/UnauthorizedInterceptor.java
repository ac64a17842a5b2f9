/*
 * On any HTTP 401 response, clears the shared session state, posts a logout status and opens the
 * login route through the router. It then returns the 401 response to the caller as usual. All
 * other status codes pass through untouched.
 */
package com.draletro.reader.books.lighthouse.basic.net;

import androidx.annotation.NonNull;

import com.draletro.reader.basic.constant.LoginStatus;

import java.io.IOException;

import app.sync.AppEvents;
import app.signals.SharedState;

import router.Router;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 未鉴权请求
 */
public class UnauthorizedInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        Response response = chain.proceed(request);

        int code = response.code();
        if (code == 401) {
            SharedState.getDefault().resetState();

            AppEvents.INSTANCE.postLoginStatus(LoginStatus.LOGOUT);

            // Navigation runs once per 401, so several failing requests in a row each open the
            // login route.
            Router.getInstance()
                    .build("/login/activity")
                    .withString("router_source", "")
                    .navigation();
        }

        return response;
    }

}
