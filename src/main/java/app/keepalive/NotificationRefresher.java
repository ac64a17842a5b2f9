/*
 * Keeps the service's notification current. Each run rebuilds it and, when both it and a current
 * book exist, reposts it under the shared notification id.
 */
package app.keepalive;

import android.app.Notification;

import com.draletro.reader.books.keepalive.NotificationService;

import androidx.core.os.HandlerCompat;
import app.executor.ExecutorHolder;

public class NotificationRefresher implements Runnable
{
    public final NotificationService service;
    
    public NotificationRefresher(final NotificationService service) {
        this.service = service;
    }
    
    @Override
    public void run() {
        final NotificationService service = this.service;
        final Notification buildNotification = service.buildNotification();
        if (buildNotification != null && service.currentBook != null) {
            String TAG = null;
            final int notificationId = NotificationService.notificationId;
            service.notificationManager.notify(TAG, notificationId, buildNotification);
        }
        // Reposts itself every 5 seconds even when nothing was shown, so the loop runs until
        // callbacks with this token are removed.
        HandlerCompat.postDelayed(ExecutorHolder.mainHandler, (Runnable)this, "notify_server_token", 5000L);
    }
}
