/*
 * Brings the notification service into the foreground and starts its periodic notification
 * refresh. run() first binds the service's notification manager. When the service has no book
 * items it shows a placeholder notification; otherwise it shows the built book notification,
 * reports a display event and schedules a NotificationRefresher on the shared main handler. The
 * refresher and this class use the same "notify_server_token" token, so any refresh loop already
 * queued is cancelled before a new one is posted.
 */
package app.keepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationManagerCompat;

import com.draletro.reader.books.R;
import com.draletro.reader.books.keepalive.NotificationService;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import analytics.AnalyticsEvent;
import androidx.core.os.HandlerCompat;
import app.executor.ExecutorHolder;

public class ForegroundServiceStarter implements Runnable
{
    public final NotificationService service;
    
    public ForegroundServiceStarter(final NotificationService notificationService) {
        this.service = notificationService;
    }
    
    @Override
    public void run() {
        final NotificationService service = this.service;
        // Must run before buildNullNotification, which creates its channel through this manager on
        // Android O and later.
        service.notificationManager = NotificationManagerCompat.from(service.getApplicationContext());
        if (this.service.bookItems == null || this.service.bookItems.size() < 1) {
            this.service.startForeground(NotificationService.notificationId, buildNullNotification(this.service));
            return;
        }
        final NotificationService service2 = this.service;
        final Notification buildNotification = service2.buildNotification();
        // Without a built notification or a current book, the service is not put in the foreground
        // and no refresh loop starts.
        if (buildNotification == null || service2.currentBook == null) {
            return;
        }
        service2.startForeground(NotificationService.notificationId, buildNotification);
        final String bookKey = service2.currentBook.getBlockId() + "_" + service2.currentBook.getBookId();
        final AnalyticsEvent analyticsEvent = new AnalyticsEvent(LightHouseApp.instance);
        analyticsEvent.eventType = "O";
        analyticsEvent.eventName = "f_O_barShow";
        analyticsEvent.blockTitle = "bar";
        analyticsEvent.blockId = bookKey;
        analyticsEvent.send();
        final Handler handler = ExecutorHolder.mainHandler;
        // Removing callbacks with this token first keeps a single refresh loop alive, since each
        // refresher reposts itself under the same token.
        handler.removeCallbacksAndMessages("notify_server_token");
        HandlerCompat.postDelayed(handler, new NotificationRefresher(service2), "notify_server_token", 5000L);
    }

    // Placeholder notification used while there are no offline books to show
    private static Notification buildNullNotification(NotificationService service) {
        String tag = NotificationService.TAG;
        final Notification.Builder builder = new Notification.Builder(service);
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setOngoing(true);
        Notification notification = builder.build();
        notification.flags = 2;

        // The channel is created and set on the builder before the final build, so only the
        // returned notification carries the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelId = "com.draletro.reader.books";
            CharSequence name = "Channel One";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, name,
                    4 - 2);
            service.notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(channelId);
        }
        return builder.build();
    }
}
