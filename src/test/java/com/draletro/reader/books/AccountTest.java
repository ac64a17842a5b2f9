/*
 * Runs account flows under Robolectric with the backend started by the class rule. The flows are
 * Me-tab sign-in, a kept setting and sign-out, the debug host switch, deep links, the web page
 * with its JavaScript bridge, and the Create tab's portal. Each test triggers navigation, then
 * next() takes the next intent started on the application and launch() builds the activity named
 * by that intent's component. settle() gives background threads and the main looper time to run
 * posted work before each assertion.
 */
package com.draletro.reader.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.draletro.reader.basic.constant.LoginStatus;
import com.draletro.reader.books.home.HomeActivity;
import com.draletro.reader.books.lighthouse.basic.activity.SchemeActivity;
import com.draletro.reader.books.lighthouse.basic.activity.WebViewActivity;
import com.draletro.reader.books.webview.CreateFragment;

import app.deeplink.DeepLinkHandler;
import app.sync.AppEvents;
import app.mine.MineFragment;
import app.net.ApiClient;
import app.preferences.UserPreferences;
import signin.GoogleSignInStandIn;

import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account jobs against the backend stand-in: the Me tab signed out, Google sign-in through the
 * stand-in, a settings switch kept, sign-out; the debug host switch; deep links; a web page; the
 * Create tab's portal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class AccountTest {

    /**
     * A class rule, so one backend serves every test in the class.
     */
    @ClassRule
    public static final TestRule BACKEND = StartTest.BACKEND;

    @Test
    public void meTabSignsInThroughGoogleKeepsASettingAndSignsOut() throws Exception {
        // MineFragment is hosted in a plain FragmentActivity; commitNow creates its view so it can
        // be queried immediately.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment me = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        TextView name = me.getView().findViewById(R.id.tv_user_name);
        assertEquals("Sign in", name.getText().toString());

        me.getView().findViewById(R.id.ll_user_head).performClick();
        // Tapping the head starts the login activity, which launch builds.
        Activity login = launch(next());
        login.findViewById(R.id.cl_user_dialog_google).performClick();
        // The sign-in button starts an activity for result; feeding its intent back with RESULT_OK
        // and a picked account completes the sign-in.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, GoogleSignInStandIn.pick("ama@example.com"));
        // Up to 100 settles of about 100 ms each, waiting for login to finish once the backend
        // call returns.
        for (int i = 0; i < 100 && !login.isFinishing(); i++) settle();
        assertTrue("signed in and closed", login.isFinishing());
        assertFalse(UserPreferences.INSTANCE.getToken().isEmpty());
        // The same TextView shows the signed-in name, so the fragment reacts to the login without
        // being rebuilt.
        assertTrue(name.getText().toString().startsWith("Reader "));
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.tv_user_id).getVisibility());

        me.getView().findViewById(R.id.ll_user_settings).performClick();
        Intent settings = next();
        CompoundButton cellular = launch(settings).findViewById(R.id.sw_cellular_download);
        cellular.performClick();
        // A fresh settings activity shows the switch checked, so the toggle was stored and not
        // just held in the first instance.
        assertTrue(((CompoundButton) launch(settings).findViewById(R.id.sw_cellular_download)).isChecked());

        Activity setting = launch(settings);
        setting.findViewById(R.id.tv_sign_out).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The Me tab's label returns to "Sign in", and the sign-out row is hidden in the settings
        // screen.
        assertEquals("Sign in", name.getText().toString());
        assertEquals(View.GONE, setting.findViewById(R.id.tv_sign_out).getVisibility());
    }

    @Test
    public void debugSwitcherPointsTheApiAtAnotherHost() {
        // Choosing radio0 changes the stored host; a newly built ApiClient picks it up as its base
        // URL.
        Robolectric.buildActivity(DebugActivity.class).setup().get().findViewById(R.id.radio0).performClick();
        assertEquals("https://api.storyhost.example/", new ApiClient().getRetrofit().baseUrl().toString());
    }

    @Test
    public void deepLinkGoesThroughTheLauncherToDetailAndReader() {
        Uri link = Uri.parse("lightreader://app/bookDetail?bookId=101&bookSource=1");
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        // SchemeActivity forwards the link unchanged in the intent it starts.
        assertEquals(link, next().getData());
        // bookDetail leads to a detail screen whose bookId extra is taken from the query, here
        // "101".
        DeepLinkHandler.INSTANCE.navigate(link.toString());
        Intent detail = next();
        assertEquals("101", detail.getStringExtra("bookId"));
        DeepLinkHandler.INSTANCE.navigate("lightreader://app/readBook?bookId=101&bookSource=1");
        assertTrue(next().getComponent().getClassName().endsWith("TXTReaderActivity"));
    }

    @Test
    public void localPageOpensInTheWebViewWithItsJsBridge() throws Exception {
        // The H5 host points at the test backend so the page loads from it.
        UserPreferences.INSTANCE.setDebugEnvUrlH5(StartTest.backend.baseUrl());
        String page = StartTest.backend.baseUrl() + "terms";
        // opened by a web/go link whose fill_token asks for the token cookie
        DeepLinkHandler.INSTANCE.navigate("lightreader://app/web/go?url=" + Uri.encode(page) + "&fill_token=true");
        WebViewActivity web = (WebViewActivity) launch(next());
        assertTrue(web.fillToken);
        assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());
        // The bridge is registered under the name "Android" and called by reflection with a JSON
        // request. It answers by loading a javascript: URL that calls the named callback, here
        // onApp.
        Object bridge = shadowOf(web.webView).getJavascriptInterface("Android");
        bridge.getClass().getMethod("getAppInfo", String.class).invoke(bridge, "{\"id\":\"1\",\"callback\":\"onApp\"}");
        settle();
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().startsWith("javascript:onApp("));

        // the page's openNewWeb puts another page, with the bridge, on top; back returns to the first
        WebView first = web.webView;
        // openNewWeb puts a new WebView on top with the bridge, loading the given URL.
        bridge.getClass().getMethod("openNewWeb", String.class).invoke(bridge, "{\"params\":{\"url\":\"" + page + "?more\"}}");
        settle();
        assertEquals(page + "?more", shadowOf(web.webView).getLastLoadedUrl());
        assertNotNull(shadowOf(web.webView).getJavascriptInterface("Android"));
        web.onBackPressed();
        assertSame(first, web.webView);
        // a sign-in then reloads the first page, not the closed one
        AppEvents.INSTANCE.postLoginStatus(LoginStatus.SUCCESS);
        settle();
        assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void createTabPortalSignInAfterBackReloadsThePortal() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShelfTest.click(home.contentView.tabCreateView);
        CreateFragment create = home.getCreateFragment();
        WebView portal = create.webView;
        String page = ApiClient.getCreatorUrl();
        assertEquals(page, shadowOf(portal).getLastLoadedUrl());
        // a malformed app link on the page is passed over, not a crash
        assertTrue(shadowOf(portal).getWebViewClient().shouldOverrideUrlLoading(portal, "intent://draft#Intent;X.id=3205;end"));
        // the portal's openNewWeb puts a draft on top; back drops it, then a sign-in reloads the portal
        Object bridge = shadowOf(portal).getJavascriptInterface("Android");
        // The draft opens in a new WebView on top of the portal.
        bridge.getClass().getMethod("openNewWeb", String.class).invoke(bridge, "{\"params\":{\"url\":\"" + page + "/draft/3205\"}}");
        settle();
        assertEquals(page + "/draft/3205", shadowOf(create.webView).getLastLoadedUrl());
        // Back closes the draft and restores the portal's WebView object.
        home.onBackPressed();
        assertSame(portal, create.webView);
        AppEvents.INSTANCE.postLoginStatus(LoginStatus.SUCCESS);
        settle();
        assertEquals(page, shadowOf(portal).getLastLoadedUrl());
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds the activity class named in the intent's component, passing the intent itself.
     */
    private static Activity launch(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /**
     * Sleeps 50 ms of real time for background threads, then advances the main looper 50 ms,
     * running posted tasks that fall due.
     */
    private static void settle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
