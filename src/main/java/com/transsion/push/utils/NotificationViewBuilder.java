/*
 * Builds RemoteViews for style 3 push notifications from a message and the bitmaps downloaded for
 * it, keyed by URL, and keeps an in-memory cache of PushNotification objects keyed by type and
 * style id. buildExpandedView fills the expanded layout. buildCustomView picks the Android 12
 * template on API 31 and later, and otherwise a custom layout with an app icon plus an app name
 * and time header. Both return null for any other notiType, so callers must handle a missing view.
 */
package com.transsion.push.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.draletro.reader.books.R;
import com.transsion.push.bean.PushMessage;
import com.transsion.push.bean.PushNotification;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class NotificationViewBuilder {

    public static RemoteViews buildExpandedView(Context context, PushMessage message, HashMap<String, Bitmap> bitmaps, boolean isWhiteText) {
        if (message.notiType != 3) {
            return null;
        }
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.tpush_notification_expand);
        // The large icon is looked up by the notiIcon URL, which served as the download key; a
        // failed download is stored as null and so hides the view, as does a null map.
        if (bitmaps != null && bitmaps.get(message.notiIcon) != null) {
            remoteView.setImageViewBitmap(R.id.tpush_largeIconImg, bitmaps.get(message.notiIcon));
            remoteView.setViewVisibility(R.id.tpush_largeIconImg, View.VISIBLE);
        } else {
            remoteView.setViewVisibility(R.id.tpush_largeIconImg, View.GONE);
        }

        remoteView.setTextViewText(R.id.tpush_titleTv, message.notiTitle);
        remoteView.setTextViewText(R.id.tpush_descriptionTv, message.notiDes);
        // An empty button label hides the button instead of showing a blank one.
        if (!TextUtils.isEmpty(message.notiBtn)) {
            remoteView.setTextViewText(R.id.tpush_actionBtn, message.notiBtn);
            remoteView.setViewVisibility(R.id.tpush_actionBtn, View.VISIBLE);
        } else {
            remoteView.setViewVisibility(R.id.tpush_actionBtn, View.GONE);
        }
        return remoteView;
    }

    public static RemoteViews buildCustomView(Context context, PushMessage message, HashMap<String, Bitmap> bitmaps, boolean isWhiteText) {
        if (message.notiType != 3) {
            return null;
        }
        // On API 31 and later only the title, description and button are set; no icons or header
        // text are placed in this layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {// android 12 或更高版本走android 12 标准设计模板
            RemoteViews remoteView31 = new RemoteViews(context.getPackageName(), R.layout.tpush_notification_31);
            remoteView31.setTextViewText(R.id.tpush_titleTv, message.notiTitle);
            remoteView31.setTextViewText(R.id.tpush_descriptionTv, message.notiDes);
            if (!TextUtils.isEmpty(message.notiBtn)) {
                remoteView31.setTextViewText(R.id.tpush_actionBtn, message.notiBtn);
                remoteView31.setViewVisibility(R.id.tpush_actionBtn, View.VISIBLE);
            } else {
                remoteView31.setViewVisibility(R.id.tpush_actionBtn, View.GONE);
            }
            return remoteView31;
        }
        RemoteViews customButtonRemoteView = new RemoteViews(context.getPackageName(), R.layout.tpush_custom_button_style);

        String pkName;
        // The header icon comes from the package named in rpkg when it is set, and otherwise from
        // this app's own package.
        if (!TextUtils.isEmpty(message.rpkg)) {
            pkName = message.rpkg;
        } else {
            pkName = context.getPackageName();
        }
        try {
            Bitmap bitmap = PushConfigUtils.getAppIcon(context, pkName);
            customButtonRemoteView.setImageViewBitmap(R.id.tpush_smallIconImg, BitmapUtils.processSmallIcon(context, bitmap));
        } catch (Exception e) {
            PushLogUtils.LOG.d("set imageview Exception" + e);
        }

        String appName = PushConfigUtils.getAppName(context, message);
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(appName)) {
            text.append(appName);
        }
        try {
            // "hh:mm a" gives a 12-hour clock plus a marker. For example, app "App" at 14:05 shows
            // "App · 02:05 PM". With an empty app name the text starts with " · ".
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            String timeText = sdf.format(new Date());
            text.append(" ").append("\u00B7").append(" ").append(timeText);
        } catch (Exception e) {
            PushLogUtils.LOG.e(e);
        }
        customButtonRemoteView.setTextViewText(R.id.tpush_smallTitleTv, text.toString());

        // This branch is only reached below API 31, so isAndroid12OrLater is false here and the
        // bitmap alone decides whether the large icon shows.
        if (bitmaps != null && bitmaps.get(message.notiIcon) != null && !isAndroid12OrLater()) {
            customButtonRemoteView.setImageViewBitmap(R.id.tpush_largeIconImg, bitmaps.get(message.notiIcon));
            customButtonRemoteView.setViewVisibility(R.id.tpush_largeIconImg, View.VISIBLE);
        } else {
            customButtonRemoteView.setViewVisibility(R.id.tpush_largeIconImg, View.GONE);
        }
        customButtonRemoteView.setTextViewText(R.id.tpush_titleTv, message.notiTitle);
        customButtonRemoteView.setTextViewText(R.id.tpush_descriptionTv, message.notiDes);

        if (!TextUtils.isEmpty(message.notiBtn)) {
            customButtonRemoteView.setTextViewText(R.id.tpush_actionBtn, message.notiBtn);
            customButtonRemoteView.setViewVisibility(R.id.tpush_actionBtn, View.VISIBLE);
        } else {
            customButtonRemoteView.setViewVisibility(R.id.tpush_actionBtn, View.GONE);
        }
        return customButtonRemoteView;
    }

    public static boolean isAndroid12OrLater() {
        boolean result = false;
        try {
            // True for SDK_INT 31 (S) or higher; the catch falls back to false.
            result = Build.VERSION.SDK_INT >=  Build.VERSION_CODES.S;
        } catch (Exception ignored) {
            result = false;
        }
        return result;
    }


    // 通知缓存
    private static HashMap<String, PushNotification> notificationCache = new HashMap<>();

    public static void cacheNotification(PushNotification notification) {
        // A null notification is ignored and leaves the cache unchanged.
        if (notification == null) {
            return;
        }

        notificationCache.put(buildCacheKey(notification.getType(), notification.getStyleId()),
                notification);
    }

    public static PushNotification getCachedNotification(int type, int styleId) {

        // Returns null when nothing was cached for the pair.
        return notificationCache.get(buildCacheKey(type, styleId));

    }

    public static String buildCacheKey(int type, int styleId) {
        // Joins both numbers with '#', so type 2 and style id 15 give "2#15"; the separator keeps
        // type 21 with style 5 ("21#5") apart from that pair.
        return type + "#" + styleId;
    }
}
