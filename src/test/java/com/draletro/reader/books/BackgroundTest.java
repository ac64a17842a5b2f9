/*
 * Exercises the app's background paths under Robolectric with the shared backend rule. A broadcast
 * push and a hand-run OfflinePushWorker each must post a notification, whose PendingIntent is
 * inspected for its target. The settings switch must start and stop NotificationService, an
 * AnalyticsEvent must reach the queryable athenaStore, and HomeActivity must show an UpdateDialog.
 * All checks poll with StartTest's waitFor and settle, and notifications() reads the shadow
 * NotificationManager that every test shares.
 */
package com.draletro.reader.books;

import static com.draletro.reader.books.StartTest.settle;
import static com.draletro.reader.books.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.draletro.reader.basic.offlinepush.OfflinePushWorker;
import com.draletro.reader.books.home.HomeActivity;
import com.draletro.reader.books.keepalive.NotificationService;
import com.draletro.reader.books.lighthouse.basic.activity.SchemeActivity;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import androidx.lifecycle.LiveData;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import analytics.AnalyticsEvent;
import app.offlinepush.OfflinePushRepository;
import app.repository.RemoteConfigManager2;
import com.draletro.reader.books.lighthouse.basic.model.UserInfoModel;
import app.signals.SharedState;
import app.preferences.UserPreferences;
import app.update.UpdateDialog;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The background jobs: a server push and the offline push worker each post a notification that
 * opens SchemeActivity, the book bar service follows the settings switch, analytics events land in
 * the Athena store, and the home screen offers the stand-in's update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class BackgroundTest {

    @ClassRule
    public static final TestRule BACKEND = StartTest.BACKEND;

    /**
     * This is the Robolectric application of the current test, the context for broadcasts,
     * services and notifications.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushMessageShowsANotificationThatOpensTheBook() throws Exception {
        // setPackage limits the broadcast to this app's receivers. The trans_data JSON names book
        // 101, which the tapped intent must carry.
        app.sendBroadcast(new Intent("com.transsion.push.MESSAGE").setPackage(app.getPackageName())
                .putExtra("notify_id", 5L).putExtra("trans_data", "{\"type\":1,\"bookId\":\"101\",\"pushId\":\"7\",\"title\":\"New\",\"desc\":\"Chapters\"}"));
        waitFor(() -> !notifications().isEmpty());
        // The shadow of the PendingIntent gives back the intent that a tap on the notification
        // would send.
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SchemeActivity.class.getName(), tap.getComponent().getClassName());
        // The trailing "&" requires further query parameters after bookId in the scheme link.
        assertTrue(tap.getDataString().startsWith("lightreader://app/bookDetail?bookId=101&"));
    }

    @Test
    public void offlinePushWorkerShowsABookFromTheBackendRules() throws Exception {
        // This signs in the same way DetailTest.signIn does, because the offline push work runs
        // for a logged-in user.
        LiveData<HttpResponse<UserInfoModel>> login = RemoteConfigManager2.remoteConfigService.login("google-token-ama", 1, 1);
        login.observeForever(value -> { });
        waitFor(() -> login.getValue() != null);
        UserPreferences.INSTANCE.setToken(login.getValue().getData().getToken()); // the key first, as LoginActivity saves them
        SharedState.getDefault().updateUserInfo(login.getValue().getData());
        Data input = new Data.Builder().putString("uuid", OfflinePushWorker.currentUuid).build();
        // The WorkerParameters are built by hand: a random id, the uuid input, no tags and null or
        // 0 for the rest, so that doWork can be called without WorkManager.
        OfflinePushWorker worker = new OfflinePushWorker(app, new WorkerParameters(UUID.randomUUID(), input, List.of(), null, 0, null, null, null, null, null));
        // doWork runs on its own thread so that the test thread stays free to pump the main looper
        // while the worker waits.
        Thread work = new Thread(worker::doWork);
        work.start();
        while (work.isAlive()) settle(100); // the looper delivers the pool's cover loads
        waitFor(() -> !notifications().isEmpty());
        // contentView is a RemoteViews; apply inflates it into real views so that the title text
        // can be read.
        View views = notifications().get(0).contentView.apply(app, null);
        String title = ((TextView) views.findViewById(R.id.notification_title)).getText().toString();
        // The title must end with " has new chapters" and hold no "%", so its format argument was
        // filled in. The title is passed as the failure message.
        assertTrue(title, title.endsWith(" has new chapters") && !title.contains("%"));
        assertTrue(shadowOf(notifications().get(0).contentIntent).getSavedIntent().getDataString().startsWith("/detail/activity?bookId="));
        new File(OfflinePushRepository.getInstance().storage.booksPath).delete(); // no pool stored: the bundled ol_push/books.json stands in
        assertFalse(OfflinePushRepository.getInstance().getCachedBooks().isEmpty());
    }

    @Test
    public void bookBarServiceFollowsTheSettingsSwitch() throws Exception {
        ShadowApplication shadow = shadowOf(app);
        // The banner preference is set to 0 before SettingActivity is built, so the switch starts
        // from that state.
        UserPreferences.INSTANCE.setNotificationBanner(0);
        CompoundButton bar = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.sw_book_notification_banner);
        settle(300);
        // Service starts recorded while the screen opened are cleared, so only a start caused by
        // the click is seen.
        shadow.clearStartedServices();
        bar.performClick();
        waitFor(() -> shadow.peekNextStartedService() != null);
        assertEquals(NotificationService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        while (shadow.getNextStoppedService() != null) ;
        bar.performClick();
        // A fixed settle is used rather than waitFor, because the check also needs nothing to have
        // started after the second click.
        settle(1000);
        assertNotNull(shadow.getNextStoppedService());
        assertNull(shadow.peekNextStartedService());
    }

    @Test
    public void analyticsEventsLandInTheAthenaStore() throws Exception {
        AnalyticsEvent event = new AnalyticsEvent(app);
        event.eventType = "C";
        event.eventName = "f_C_setting_bookBar";
        event.send();
        // The one-element array lets the lambda store the queried events where the assertion can
        // read them.
        String[] stored = new String[1];
        waitFor(() -> { // the store is written on PushRegistry.executor
            // athenaStore is checked for null on each poll, since it may not exist until the event
            // has been written.
            if (AnalyticsEvent.athenaStore != null) AnalyticsEvent.athenaStore.queryEvents(100, data -> stored[0] = data);
            return stored[0] != null && stored[0].contains("f_C_setting_bookBar");
        });
        assertTrue(stored[0].contains("9000004")); // source and apk_source: the channel of assets/config.txt
    }

    @Test
    public void homeScreenOffersTheNewerVersion() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The latest dialog is polled because HomeActivity shows it only after the version check
        // answers.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_title);
        // The dialog's title names the version on offer.
        assertEquals("Light Reader 1.1", title.getText().toString());
    }

    private List<Notification> notifications() {
        // The shadow NotificationManager lists every notification posted during the test.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
