/*
 * Gathers a push message's image URLs in the order icon, extra image, small icon, skipping empty
 * ones. It loads them as one batch, using the message's notiType as the style, and the result
 * reaches the ImageReadyCallback through ImagesDownloadAdapter.
 */
package com.transsion.push.utils;

import android.text.TextUtils;

import com.transsion.push.bean.PushMessage;

import java.util.ArrayList;

class ImageResolveTask implements Runnable {
    public final PushMessage message;
    public final NotificationImageHelper.ImageReadyCallback callback;

    public ImageResolveTask(PushMessage message, NotificationImageHelper.ImageReadyCallback callback) {
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<String> urls = new ArrayList<>();

        if (!TextUtils.isEmpty(message.notiIcon)) {
            urls.add(message.notiIcon);
        }

        if (!TextUtils.isEmpty(message.notiImgEx)) {
            urls.add(message.notiImgEx);
        }

        if (!TextUtils.isEmpty(message.notiSmallIcon)) {
            urls.add(message.notiSmallIcon);
        }

        // When there is no URL at all, the callback is told at once with a null map rather than an
        // empty one.
        if (urls.size() <= 0) {
            if (callback != null) {
                callback.onImagesReady(message, null);
            }
            return;
        }


        ImageLoader.loadImages(message.notiType, urls, new ImagesDownloadAdapter(this));

    }
}
