/*
 * Downloads images through the HttpClient image request with caching and 10 second timeouts. It
 * also groups a list of URLs into one batch whose callback fires once every counted download has
 * reported.
 */
package com.transsion.push.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.http.HttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImageLoader {

    private static void loadImage(int style, final String url, SingleImageCallback callback) {
        Context context;
        try {
            context = CoreUtil.getContext();
        } catch (Exception e) {
            // Without a context no request can be built, so the URL is reported as failed at once.
            if (callback != null) {
                callback.onImageLoaded(url, null);
            }
            return;
        }

        HttpClient.image(context)
                .cache(true)
                .log(CoreUtil.isDebug())
                .connectTimeout(10000)
                .readTimeout(10000)
                .url(url)
                .build()
                .execute(new ImageDownloadCallback(url, callback, style));
    }

    public static void loadImages(int style, List<String> images, AllImagesCallback callback) {
        final HashMap result = new HashMap();
        // The counter starts at the full list size, and all URLs share this map and counter; the
        // style is passed on so that style 3 images get processed.
        final AtomicInteger pending = new AtomicInteger(images.size());
        for (String image : images) {
            if (!TextUtils.isEmpty(image)) {
                loadImage(style, image, new ImageCountdownCallback(result, pending, callback));
            }
        }
    }

    public interface SingleImageCallback {

        void onImageLoaded(String url, Bitmap bitmap);
    }

    public interface AllImagesCallback {
        void onAllLoaded(HashMap<String, Bitmap> bitmaps);
    }
}
