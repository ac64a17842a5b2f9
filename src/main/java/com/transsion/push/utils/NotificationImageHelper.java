/*
 * Entry point for a push message's notification images. loadImagesAsync posts an ImageResolveTask
 * to the main thread's looper, and that task starts the batch download. hasValidImageUrl tells
 * whether any of the three image fields holds a well-formed URL.
 */
package com.transsion.push.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.transsion.push.bean.PushMessage;

import java.util.HashMap;

public class NotificationImageHelper {

    public static void loadImagesAsync(PushMessage message, ImageReadyCallback ImageReadyCallback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new ImageResolveTask(message, ImageReadyCallback));
    }

    /**
     * 检查消息中是否包含有效的图片URL
     *
     * @param message 推送消息
     * @return true表示包含有效图片URL，false表示不包含
     */
    public static boolean hasValidImageUrl(PushMessage message) {
        // Fields are checked in the order icon, small icon, extra image, and the first valid one
        // skips the rest.
        boolean hasValid = (!TextUtils.isEmpty(message.notiIcon) && URLUtil.isValidUrl(message.notiIcon)) ||
               (!TextUtils.isEmpty(message.notiSmallIcon) && URLUtil.isValidUrl(message.notiSmallIcon)) ||
               (!TextUtils.isEmpty(message.notiImgEx) && URLUtil.isValidUrl(message.notiImgEx));
        return hasValid;
    }


    public interface ImageReadyCallback {
        void onImagesReady(PushMessage message, HashMap<String, Bitmap> bitmaps);
    }

}
