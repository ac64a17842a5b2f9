package com.draletro.reader.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import app.device.AppInfo;
import app.preferences.UserPreferences;
import app.net.ApiClient;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as the host does it: the backend stand-in on a localhost port, the manifest's
 * Application pointed at it, the launcher activity followed to the home screen, and each tab
 * opened. Each screen's visible texts are printed and a PNG of it is saved under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartTest.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    static BackendServer backend;

    /** The host's app, set to the backend before it starts, as the debug screen leaves it. */
    public static class App extends HostApp {
        @Override
        public void onCreate() {
            instance = this;
            AppInfo.getInstance().debug = true;
            UserPreferences.INSTANCE.setDebugEnvUrl(backend.baseUrl());
            ApiClient.getInstance(); // made here: its debug look-up builds an Activity, which needs the main thread
            DoubleClickUtils.lastClickTime = -1000; // no click yet: Robolectric keeps statics but restarts the clock near 0
            super.onCreate();
        }
    }

    /** The backend stand-in on a free localhost port for a whole test class; each class that starts the app names it. */
    @ClassRule
    public static final TestRule BACKEND = new ExternalResource() {
        @Override
        protected void before() throws Exception {
            backend = BackendServer.start(0);
        }

        @Override
        protected void after() {
            backend.stop();
        }
    };

    @Test
    public void launcherLeadsToTheHomeScreenWithItsFourTabs() throws Exception {
        Activity splash = launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        show("splash", splash);
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            settle(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash screen moved on", next);
        Activity home = launch(next);
        ViewGroup root = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        for (int tab : new int[]{R.string.tab_shelf, R.string.tab_explore, R.string.tab_create, R.string.tab_me}) {
            TextView tabView = null;
            for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);
                if (child instanceof TextView && ((TextView) child).getText().toString().equals(home.getString(tab))) {
                    tabView = (TextView) child;
                }
            }
            assertNotNull(home.getString(tab) + " tab", tabView);
            assertEquals(View.VISIBLE, tabView.getVisibility());
            tabView.performClick();
            settle(2000);
            show(home.getString(tab), home);
        }

        // The first back press only asks for a second one; the app stays in front.
        ((ComponentActivity) home).getOnBackPressedDispatcher().onBackPressed();
        settle(500);
        TextView prompt = home.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertNotNull("exit prompt shown", prompt);
        assertEquals(home.getString(R.string.exit_app_text), prompt.getText().toString());
    }

    private static Activity launch(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        settle(500);
        return activity;
    }

    /** Runs the main looper for about the given time while the app's own threads work. */
    public static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return; // checked once per turn: a condition may consume what it reads (a started activity)
            }
            settle(50);
        }
        fail("condition not reached");
    }

    /** Prints the screen's visible texts and saves a PNG of it. */
    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
