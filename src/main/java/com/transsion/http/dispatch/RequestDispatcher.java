// Missing piece of the Transsion http client in the tree (no registry serves the SDK): runs a RequestCall on a background
// thread, through the call's disk cache when it has one, and posts the outcome to the main thread.
package com.transsion.http.dispatch;

import android.os.Handler;
import android.os.Looper;

import com.transsion.http.Md5UrlKey;
import com.transsion.http.RequestCall;
import com.transsion.http.cache.DiskCache;
import com.transsion.http.impl.IHttpCallback;
import com.transsion.http.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each dispatch runs on a shared background pool, and the callback always runs on the main thread.
 */
public class RequestDispatcher {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Returns at once. A non-null callback gets exactly one onResponse with the code, the body and
     * any error.
     */
    public void dispatch(RequestCall call, IHttpCallback callback) {
        EXECUTOR.execute(() -> {
            // The code stays 0 when an exception happens before a response is read.
            int code = 0;
            byte[] body = null;
            Throwable error = null;
            try {
                DiskCache cache = call.getDiskCache();
                // The cache key is built from the URL alone, so two calls with the same URL share
                // one cache entry.
                Md5UrlKey key = new Md5UrlKey(call.getRequest().url);
                File cached = cache == null ? null : cache.get(key);
                if (cached != null) {
                    // A cache hit is reported as 200 and makes no network request.
                    code = HttpURLConnection.HTTP_OK;
                    try (InputStream in = new FileInputStream(cached)) {
                        body = StreamUtil.readAll(in);
                    }
                } else {
                    // The argument is the start offset that DownloadTask passes as its resume
                    // point, so 0 asks for the whole body.
                    HttpURLConnection connection = call.getUriRequest().open(0);
                    try {
                    code = connection.getResponseCode();
                    // Only codes below 400 have their body read and cached, and that includes 3xx
                    // codes. A 4xx or 5xx code reaches the callback with a null body and a null
                    // error.
                    if (code < HttpURLConnection.HTTP_BAD_REQUEST) {
                        try (InputStream in = connection.getInputStream()) {
                            body = StreamUtil.readAll(in);
                        }
                        if (cache != null) {
                            final byte[] data = body;
                            // If the write throws, the lambda returns false, so DiskCache discards
                            // the temporary file.
                            cache.put(key, file -> {
                                try (OutputStream out = new FileOutputStream(file)) {
                                    out.write(data);
                                    return true;
                                } catch (Exception e) {
                                    return false;
                                }
                            });
                        }
                    }
                    } finally {
                        // Runs even when reading the body throws.
                        connection.disconnect();
                    }
                }
            } catch (Exception e) {
                // A failure after the response code was read keeps that code, so the callback can
                // get a real code together with an error.
                error = e;
            }
            if (callback != null) {
                final int c = code;
                final byte[] b = body;
                final Throwable t = error;
                MAIN.post(() -> callback.onResponse(c, b, t));
            }
        });
    }
}
