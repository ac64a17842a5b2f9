package com.draletro.reader.books.keepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.activity.SchemeActivity;
import com.draletro.reader.books.lighthouse.basic.model.OfflineBookItem;

import java.util.List;

import app.executor.ExecutorHolder;
import app.task.DispatchTask;

/**
 * The "book notification bar": a foreground service whose ongoing notification shows one book of
 * the offline push pool at a time. The pool is loaded off the main thread (DispatchTask), the
 * service then enters the foreground (ForegroundServiceStarter) and the shown book changes on
 * every refresh (NotificationRefresher). A tap opens the book's detail through SchemeActivity.
 */
public class NotificationService extends Service {
    public static final String TAG = "NotificationService";
    public static final int notificationId = 10086;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public NotificationManagerCompat notificationManager;
    public List<OfflineBookItem> bookItems;
    public OfflineBookItem currentBook;
    private int bookIndex;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ExecutorHolder.executor.execute(new DispatchTask(this));
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Ends the refresh loop, which re-posts itself under this token.
        ExecutorHolder.mainHandler.removeCallbacksAndMessages("notify_server_token");
        handler.removeCallbacksAndMessages(null);
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Shows the next book of the pool, wrapping around; null while the pool is empty.
     */
    public Notification buildNotification() {
        List<OfflineBookItem> books = bookItems;
        if (books == null || books.isEmpty()) {
            return null;
        }
        OfflineBookItem book = books.get(bookIndex % books.size());
        bookIndex = (bookIndex + 1) % books.size();
        currentBook = book;
        String channelId = getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Channel One",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.offline_notification);
        views.setTextViewText(R.id.notification_title, book.getBookName());
        views.setTextViewText(R.id.notification_message, book.getContent());
        // Covers of the pool are saved as local files by OfflinePushStorage.
        String cover = book.getCoverUrl();
        if (!TextUtils.isEmpty(cover) && cover.startsWith("file:")) {
            views.setImageViewUri(R.id.notification_cover, Uri.parse(cover));
        } else {
            views.setImageViewResource(R.id.notification_cover, R.drawable.default_cover);
        }
        String blockId = book.getBlockId() + "_" + book.getBookId();
        Uri uri = Uri.parse("/detail/activity").buildUpon()
                .appendQueryParameter("bookId", book.getBookId())
                .appendQueryParameter("blockTitle", "bar")
                .appendQueryParameter("blockId", blockId)
                .appendQueryParameter("lsource", "bar")
                .build();
        Intent intent = new Intent(this, SchemeActivity.class);
        intent.setData(uri);
        intent.putExtra("from", "offline_push_bar");
        intent.putExtra("blockId", blockId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.notification_icon)
                .setCustomContentView(views)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }
}
