/*
 * An OkHttp interceptor that lets a single request set its own connect, read and write timeouts,
 * in milliseconds, through the Connect-Timeout, Read-Timeout and Write-Timeout headers. A header
 * that is missing, not an integer, zero or negative leaves the client's timeout for that phase.
 * The headers stay on the request that is passed on.
 */
package network2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class TimeoutInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Per-request timeouts in milliseconds, taken from these headers when positive.
        String getConnectTimeout = request.header("Connect-Timeout");
        // toIntOrNull gives null for text that is not a whole number or does not fit an int. For
        // example, "5000" gives 5000 ms, but "5s" gives null and no change.
        Integer intOrNull = getConnectTimeout != null ? StringsKt.toIntOrNull(getConnectTimeout) : null;
        int i = 0;
        if ((intOrNull != null ? intOrNull.intValue() : 0) > 0) {
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            // The rest of the settings come from the current chain.
            chain = chain.withConnectTimeout(intOrNull.intValue(), timeUnit);
        }

        String getReadTimeout = request.header("Read-Timeout");
        Integer intOrNull2 = getReadTimeout != null ? StringsKt.toIntOrNull(getReadTimeout) : null;
        if ((intOrNull2 != null ? intOrNull2.intValue() : 0) > 0) {
            TimeUnit timeUnit2 = TimeUnit.MILLISECONDS;
            chain = chain.withReadTimeout(intOrNull2.intValue(), timeUnit2);
        }

        String getWriteTimeout = request.header("Write-Timeout");
        Integer intOrNull3 = getWriteTimeout != null ? StringsKt.toIntOrNull(getWriteTimeout) : null;
        // The same test, written another way: i starts at 0, so a missing or unparsable header
        // skips the override.
        if (intOrNull3 != null) {
            i = intOrNull3.intValue();
        }
        if (i > 0) {
            TimeUnit timeUnit3 = TimeUnit.MILLISECONDS;
            chain = chain.withWriteTimeout(i, timeUnit3);
        }

        // Each with...Timeout call returns a new chain, which is why chain is reassigned.
        // Proceeding on that chain applies the overrides to this call only.
        Response response = chain.proceed(request);
        return response;
    }
}
