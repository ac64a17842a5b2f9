package com.transsion.http;

import android.content.Context;

import com.transsion.http.builder.ImageRequestBuilder;

/**
 * Entry point of the http client: request builders and the disk cache settings that RequestCall
 * reads (0 or less means the default).
 */
public class HttpClient {
    public static int diskCacheSizeMb;
    public static int diskCacheHours;

    public static ImageRequestBuilder image(Context context) {
        return new ImageRequestBuilder(context);
    }
}
