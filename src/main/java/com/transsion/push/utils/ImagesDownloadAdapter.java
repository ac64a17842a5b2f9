/*
 * Bridges a finished image batch back to the ImageResolveTask that started it. It passes that
 * task's message and the URL-to-bitmap map to the task's ImageReadyCallback, if one was given.
 */
package com.transsion.push.utils;

import android.graphics.Bitmap;

import java.util.HashMap;

class ImagesDownloadAdapter implements ImageLoader.AllImagesCallback {
    public final ImageResolveTask task;

    public ImagesDownloadAdapter(ImageResolveTask task) {
        this.task = task;
    }

    @Override
    public void onAllLoaded(HashMap<String, Bitmap> bitmaps) {
        PushLogUtils.LOG.d("images download complete");
        NotificationImageHelper.ImageReadyCallback ImageReadyCallback = task.callback;
        if (ImageReadyCallback != null) {
            ImageReadyCallback.onImagesReady(task.message, bitmaps);
        }
    }
}
