/*
 * Receives push messages, parses the JSON payload into a PushModel and shows a custom
 * notification. Type 1 builds a book-detail deep link and loads a book cover into the
 * notification; type 2 builds a reading deep link; other types show nothing. Each notification
 * gets a fresh id from IdGenerator, used as both notification id and PendingIntent request code,
 * and tapping it opens SchemeActivity with the link. Show tracking and a reach analytics event
 * follow the post.
 */
package app.push2;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.NotificationTarget;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.activity.SchemeActivity;
import com.draletro.reader.books.lighthouse.basic.push.PushModel;
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;
import com.transsion.push.PushManager;
import com.transsion.push.broadcast.IPushBroadcastReceiver;

import java.net.URLDecoder;
import java.net.URLEncoder;

import analytics.AnalyticsEvent;

import app.util.AppUtilsKt;

import logging.LogSettings;

import androidx.core.app.NotificationCompat;

public class PushReceiver extends IPushBroadcastReceiver {

    public final void showNotification(Context context, PushModel pushModel, long notifyId) {
        // An empty or null lsource becomes an empty string, so the link never gets the text null
        // appended.
        String lsource = pushModel.getLsource();
        if (TextUtils.isEmpty(lsource)) {
            lsource = "";
        }
        String coverUrl = "";
        String blockId = "";
        if (pushModel.getType() == 1) {
            // blockId joins push ID and book ID, e.g. push 7 and book 42 give 7_42; it goes into
            // both the link and the analytics event.
            blockId = pushModel.getPushId() + "_" + pushModel.getBookId();
            coverUrl = BookCoverUtils.getBookCoverUrl(pushModel.getBookId(), 38, pushModel.getCoverId());
            //跳转到书籍详情
            StringBuilder urlBuilder = new StringBuilder()
                    .append("lightreader://app/bookDetail?")
                    .append("bookId").append("=").append(pushModel.getBookId())
                    .append("&")
                    .append("url").append("=").append(URLEncoder.encode(URLDecoder.decode(TextUtils.isEmpty(pushModel.getUrl()) ? "" : pushModel.getUrl())))
                    .append("&")
                    .append("blockTitle").append("=").append("push")
                    .append("&")
                    .append("blockId").append("=").append(blockId)
                    .append("&")
                    .append("lsource").append("=").append(lsource);
            // Replaces the payload URL with the built link. The old URL was decoded and then
            // encoded into the url parameter, so an already encoded a%20b becomes a+b instead of
            // being encoded twice.
            pushModel.setUrl(urlBuilder.toString());
        } else if (pushModel.getType() == 2) {
            // Type 2 has no cover, so coverUrl stays empty.
            blockId = pushModel.getPushId() + "_" + pushModel.getFileId();
            StringBuilder urlBuilder = new StringBuilder()
                    .append("lightreader://app/readBook?")
                    .append("fileId").append("=").append(pushModel.getFileId())
                    .append("&")
                    .append("blockTitle").append("=").append("push")
                    .append("&")
                    .append("blockId").append("=").append(blockId)
                    .append("&")
                    .append("lsource").append("=").append(lsource);
            pushModel.setUrl(urlBuilder.toString());
        } else {
            // Unknown types return before any notification, tracking or analytics.
            return;
        }
        final int pushId = IdGenerator.nextId();
        // The builder starts without a channel. On Android 8.0 and later, a channel whose id and
        // name are the package name is created and set; creating one that already exists does not
        // duplicate it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(Utils.getApp(), (String) null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Utils.getApp().getPackageName(), Utils.getApp().getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            builder.setChannelId(channel.getId());
        }

        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification);
        String title = "";
        String subTitle = "";
        String content = "";
        // Without a title, the description goes to the single text view; with a title, it becomes
        // the subtitle.
        if (TextUtils.isEmpty(pushModel.getTitle())) {
            content = pushModel.getDesc();
        } else {
            title = pushModel.getTitle();
            subTitle = pushModel.getDesc();
        }

        // If title and description are both empty, this else branch runs and shows empty title and
        // subtitle.
        if (!TextUtils.isEmpty(content)) {
            view.setViewVisibility(R.id.notification_text, View.VISIBLE);
            view.setTextViewText(R.id.notification_text, Html.fromHtml(content));
        } else {
            view.setViewVisibility(R.id.notification_title, View.VISIBLE);
            view.setTextViewText(R.id.notification_title, Html.fromHtml(title));
            view.setViewVisibility(R.id.notification_subtitle, View.VISIBLE);
            view.setTextViewText(R.id.notification_subtitle, Html.fromHtml(subTitle));
        }

        // The cover view is made visible only for type 1; the image arrives later through Glide.
        if (!TextUtils.isEmpty(coverUrl)) {
            view.setViewVisibility(R.id.notification_cover, View.VISIBLE);
        }
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setColor(Color.parseColor("#AD6500"));
        builder.setAutoCancel(true);
        builder.setCustomContentView(view);

        String url = pushModel.getUrl();
        Intent intent = new Intent(context, SchemeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(url)) {
            intent.setData(Uri.parse(url));
        }
        intent.putExtra("transsionPushMessageId", notifyId);
        // Using pushId as the request code keeps each notification's PendingIntent distinct, so a
        // newer one does not replace an earlier one's link; FLAG_ONE_SHOT lets it be sent only
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, pushId, intent, PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(pendingIntent);
        Application application = Utils.getApp();
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(application);
        Notification notification = builder.build();
        // Posted before the cover loads, so the notification appears at once with text only.
        managerCompat.notify(null, pushId, notification);

        RequestManager requestManager = AppUtilsKt.getGlideManager(context);
        if (requestManager != null && !TextUtils.isEmpty(coverUrl)) {
            // NotificationTarget puts the bitmap into the same RemoteViews and reposts under
            // pushId, updating the shown notification in place.
            NotificationTarget target = new NotificationTarget(context, R.id.notification_cover, view, notification, pushId);
            requestManager.asBitmap().load(coverUrl).into(target);
        }

        // Tracking uses the push SDK's message id, not the local pushId.
        PushManager.getInstance().trackShow(notifyId);
        AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
        event.eventType = "O";
        event.eventName = "f_O_pushReach";
        event.blockTitle = "push";
        event.blockId = blockId;
        event.send();
    }

    @Override
    public void onMessageReceive(Context context, long notifyId, String transData) {
        LogSettings.logger.log("TPush", "Receive message. messageId: " + notifyId + ", data: " + transData, null);
        try {
            // A null context or empty payload ends early, as do disabled notifications below,
            // before anything is parsed.
            if (context == null || TextUtils.isEmpty(transData)) {
                return;
            }

            if (!NotificationManagerCompat.from(Utils.getApp()).areNotificationsEnabled()) {
                return;
            }

            // A payload that Gson maps to null is skipped.
            PushModel pushModel = new Gson().fromJson(transData, PushModel.class);
            if (pushModel != null) {
                showNotification(context, pushModel, notifyId);
            }
        } catch (Exception e) {
            // Any failure is recorded with the raw payload attached, and no exception leaves the
            // receiver.
            FirebaseCrashlytics.getInstance().recordException(new Exception("transData=" + transData, e));
            e.getLocalizedMessage();
        }
    }

    @Override
    public void onSdkInitSuccess(Context context, String param, String eventName) {
    }

}
