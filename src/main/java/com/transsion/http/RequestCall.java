/*
 * Pairs one built Request with a dispatcher that runs it, optionally with a callback. It also
 * builds a disk cache whose size and age limits come from HttpClient settings, with defaults used
 * when those settings are zero or negative.
 */
package com.transsion.http;

import com.transsion.http.cache.DiskCache;
import com.transsion.http.cache.DiskCacheBuilder;
import com.transsion.http.request.Request;
import com.transsion.http.request.RequestBuilder;
import com.transsion.http.request.UriRequest;
import com.transsion.http.impl.IHttpCallback;

public class RequestCall
{
    private final Request request;

    private DiskCache diskCache;

    private com.transsion.http.dispatch.RequestDispatcher dispatcher;

    public RequestCall(RequestBuilder builder) {
        // The builder is used once; the Request is fixed for the life of this call.
        request = builder.build();
        dispatcher = new com.transsion.http.dispatch.RequestDispatcher();
    }

    public void execute() {
        execute(null);
    }

    public void execute(IHttpCallback callback) {
        // Passing a null callback, as the no-argument execute does, dispatches the request without
        // notification.
        dispatcher.dispatch(this, callback);
    }

    public DiskCache getDiskCache() {
        // A new cache is built on every call that has a cache directory; without one, the field is
        // returned unchanged (null unless set earlier).
        if (request.getCacheDir() != null) {
            Object cacheBuilder = new DiskCacheBuilder(request.getCacheDir());
            // defaults: 100 MB and 240 hours
            int configured = HttpClient.diskCacheSizeMb;
            long maxSize;
            if (configured <= 0) {
                maxSize = 104857600L;
            } else {
                // The 1024L literal makes the math long, so 50 becomes 52428800 bytes without int
                // overflow.
                maxSize = configured * 1024L * 1024;
            }
            configured = HttpClient.diskCacheHours;
            long maxAge;
            if (configured <= 0) {
                maxAge = 864000000L;
            } else {
                // For example, 24 hours gives 24 * 3600000 = 86400000 ms.
                maxAge = configured * 3600L * 1000;
            }
            diskCache = ((DiskCacheBuilder)cacheBuilder).build(maxSize, maxAge);
        }
        return diskCache;
    }

    public Request getRequest() {
        return request;
    }

    public UriRequest getUriRequest() {
        // Builds a new UriRequest wrapper on each call.
        return new UriRequest(request);
    }

}
