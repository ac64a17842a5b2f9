// Stand-in for Firebase Performance (firebase-perf is not served here): network requests are not
// measured, so the call is simply run. Called members only.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {
    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
