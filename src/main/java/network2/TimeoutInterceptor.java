package network2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import http.RealInterceptorChain;

import internal.Util;

import kotlin.text.StringsKt;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lets a request override the chain's connect, read and write timeouts in milliseconds through
 * headers. All other chain settings are copied unchanged.
 */
public final class TimeoutInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.e;
        // Per-request timeouts in milliseconds, taken from these headers when positive.
        String getConnectTimeout = request.c.c("Connect-Timeout");
        Integer intOrNull = getConnectTimeout != null ? StringsKt.toIntOrNull(getConnectTimeout) : null;
        int i = 0;
        // A missing, non-numeric or non-positive value such as "0" or "abc" keeps the chain's
        // existing timeout.
        if ((intOrNull != null ? intOrNull.intValue() : 0) > 0) {
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            int t = Util.checkDuration("timeout", intOrNull.intValue(), timeUnit);
            RealInterceptorChain realInterceptorChain = (RealInterceptorChain) chain;
            // The connect timeout is the seventh constructor argument. The rest come from the
            // current chain.
            chain = new RealInterceptorChain(realInterceptorChain.a_5, realInterceptorChain.b, realInterceptorChain.c, realInterceptorChain.d, realInterceptorChain.e, realInterceptorChain.f, t, realInterceptorChain.h, realInterceptorChain.i);
        }

        String getReadTimeout = request.c.c("Read-Timeout");
        Integer intOrNull2 = getReadTimeout != null ? StringsKt.toIntOrNull(getReadTimeout) : null;
        if ((intOrNull2 != null ? intOrNull2.intValue() : 0) > 0) {
            TimeUnit timeUnit2 = TimeUnit.MILLISECONDS;
            // Copies from the possibly rebuilt chain so an earlier override is kept. For example,
            // Connect-Timeout 5000 and Read-Timeout 8000 both apply.
            RealInterceptorChain currentChain = (RealInterceptorChain) chain;
            int t2 = Util.checkDuration("timeout", intOrNull2.intValue(), timeUnit2);
            chain = new RealInterceptorChain(currentChain.a_5, currentChain.b, currentChain.c, currentChain.d, currentChain.e, currentChain.f, currentChain.g, t2, currentChain.i);
        }

        String getWriteTimeout = request.c.c("Write-Timeout");
        Integer intOrNull3 = getWriteTimeout != null ? StringsKt.toIntOrNull(getWriteTimeout) : null;
        if (intOrNull3 != null) {
            i = intOrNull3.intValue();
        }
        if (i > 0) {
            TimeUnit timeUnit3 = TimeUnit.MILLISECONDS;
            RealInterceptorChain currentChain = (RealInterceptorChain) chain;
            int t3 = Util.checkDuration("timeout", i, timeUnit3);
            chain = new RealInterceptorChain(currentChain.a_5, currentChain.b, currentChain.c, currentChain.d, currentChain.e, currentChain.f, currentChain.g, currentChain.h, t3);
        }

        // The request is forwarded as is, headers included.
        Response response = chain.proceed(request);
        return response;
    }
}
