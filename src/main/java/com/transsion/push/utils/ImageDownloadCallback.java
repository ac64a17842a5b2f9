/*
 * Receives the HTTP result for one image URL and forwards a bitmap, or null, to the single-image
 * listener; style 3 images first go through BitmapUtils.processImage.
 */
package com.transsion.push.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.transsion.core.CoreUtil;
import com.transsion.http.impl.BitmapCallback;

class ImageDownloadCallback extends BitmapCallback {
    public final String url;
    public final ImageLoader.SingleImageCallback listener;
    public final int style;

    public ImageDownloadCallback(String url, ImageLoader.SingleImageCallback listener, int style) {
        this.url = url;
        this.listener = listener;
        this.style = style;
    }

    @Override
    public void onFailure(int code, Bitmap bitmap, Throwable e) {
        PushLogUtils.LOG.e("image download fail, url:" + url);
        if (listener != null) {
            // A failure still reports, with null, so a counting listener such as
            // ImageCountdownCallback still reaches zero.
            listener.onImageLoaded(url, null);
        }
    }

    @Override
    public void onSuccess(int code, Bitmap bitmap) {
        PushLogUtils.LOG.d("image download complete, url:" + url);
        if (listener != null) {
            if (style == 3) {
                try {
                    Context context = CoreUtil.getContext();
                    Bitmap output = BitmapUtils.processImage(context, bitmap);
                    this.listener.onImageLoaded(url, output);
                } catch (Exception e) {
                    // A processing error is reported as a null bitmap rather than passing the raw
                    // download on.
                    this.listener.onImageLoaded(url, null);
                }
            } else {
                listener.onImageLoaded(url, bitmap);
            }
        }
    }
}
