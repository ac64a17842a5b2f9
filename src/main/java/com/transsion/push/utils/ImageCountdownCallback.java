/*
 * Collects per-URL download results into one map shared by every callback of a batch. The callback
 * whose decrement brings the shared counter to zero hands the whole map to the batch callback,
 * with failed URLs included as null bitmaps.
 */
package com.transsion.push.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

class ImageCountdownCallback implements ImageLoader.SingleImageCallback {
    public final HashMap results;
    public final AtomicInteger pending;
    public final ImageLoader.AllImagesCallback callback;

    public ImageCountdownCallback(HashMap results, AtomicInteger pending, ImageLoader.AllImagesCallback callback) {
        this.results = results;
        this.pending = pending;
        this.callback = callback;
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap) {
        results.put(url, bitmap);

        if (pending.decrementAndGet() == 0) {
            callback.onAllLoaded(results);
        }
    }


}
