/*
 * A sign-in screen offering Google and Facebook. Provider results come back through
 * onActivityResult: Facebook's through the CallbackManager, and Google's through request code
 * 9001. A provider token goes to loginWithToken, which exchanges it with the remote service. On
 * success it stores the token and user info; either way it posts the login status, reports an auth
 * analytics event and finishes. finish() reports a close event and posts CANCEL when no server
 * result was seen, so each visit ends with one status.
 */
package com.draletro.reader.books.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.draletro.reader.basic.base.BaseActivity;
import com.draletro.reader.basic.constant.LoginStatus;
import com.draletro.reader.basic.constant.LoginType;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.model.UserInfoModel;

import analytics.AnalyticsEvent;
import app.login.FacebookLoginCallback;
import app.login.FacebookLoginClickListener;
import app.login.GoogleLoginClickListener;
import app.login.GoogleSignInClientHolder;
import app.login.PrivacyPolicySpan;
import app.login.TermsOfServiceSpan;
import app.sync.AppEvents;
import app.preferences.UserPreferences;
import app.repository.RemoteConfigManager2;
import app.signals.SharedState;
import app.util.AppUtilsKt;

@Route(path = "/login/activity")
public class LoginActivity extends BaseActivity {
    /**
     * Receives the Facebook results that onActivityResult forwards.
     */
    public CallbackManager callbackManager;
    public GoogleSignInClient googleSignInClient;
    /**
     * endTime minus startTime gives the provider auth time in milliseconds sent to analytics.
     */
    public long startTime;
    public long endTime;
    /**
     * Stays true until a server result arrives. While it is true, finish() overwrites errorMessage
     * with the close text.
     */
    public boolean shouldShowCloseTip = true;
    public String routerSource = "mine";
    /**
     * Becomes the reason field of the auth event. It is emptied on success and set from the result
     * code on failure.
     */
    public String errorMessage = "";
    /**
     * Set once the login observer has run. finish() posts CANCEL only while this is false.
     */
    public boolean resultReported = false;

    /**
     * Used on failures that keep the activity open, so the loading overlay does not stay up.
     */
    public void hideLoading() {
        findViewById(R.id.shadow_login).setVisibility(View.GONE);
        findViewById(R.id.progress_bar_login).setVisibility(View.GONE);
    }

    /**
     * The observer is registered with this activity as owner. type chooses which provider to sign
     * out of on failure, loginType is passed through to the service, and authDuration is only
     * reported.
     */
    public final void loginWithToken(final String token, final LoginType type,
                                     final int loginType, final long authDuration) {
        RemoteConfigManager2.remoteConfigService.login(token, type.getType(), loginType).observe(this,
                result -> {
                    UserInfoModel model = result.getData();
                    int code = result.getResult();
                    // A successful result with no data counts as a failure and falls into the code
                    // mapping below.
                    boolean success = result.isSuccessful() && model != null;
                    if (success) {
                        errorMessage = "";
                        SharedState userInfo = SharedState.getDefault();
                        UserPreferences preferences = UserPreferences.INSTANCE;
                        preferences.setTokenPref(model.getToken());
                        userInfo.token = model.getToken();
                        // After the token: a request sent in between would carry the user id
                        // without its key, which the server answers with 401 (signed out).
                        userInfo.updateUserInfo(model);
                        AppEvents.INSTANCE.postLoginStatus(LoginStatus.SUCCESS);
                        Toast.makeText(this,
                                getResources().getString(R.string.sign_in_successful),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Known codes pick a specific reason and toast. For example, -130001 sets
                        // the suspended reason and the suspended toast. Any other code keeps the
                        // generic toast and reports the server's own message.
                        int toastResId = R.string.sign_in_failed;
                        if (code == -160001) {
                            errorMessage = getResources().getString(R.string.auth_failed_auth_fail);
                            toastResId = R.string.sign_in_failed;
                        } else if (code == -160002) {
                            errorMessage = getResources().getString(R.string.auth_failed_out_of_time);
                            toastResId = R.string.sign_in_failed;
                        } else if (code == -130001) {
                            errorMessage = getResources().getString(R.string.auth_failed_account_suspended);
                            toastResId = R.string.sign_in_account_suspended;
                        } else if (code == -130002) {
                            errorMessage = getResources().getString(R.string.auth_failed_account_removed);
                            toastResId = R.string.sign_in_account_removed;
                        } else if (code == -130003) {
                            errorMessage = getResources().getString(R.string.auth_failed_invalid_name);
                            toastResId = R.string.sign_in_invalid_username;
                        } else {
                            errorMessage = result.getMessage();
                        }
                        Toast.makeText(this, getResources().getString(toastResId),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                    // After a failed server login, the provider session is ended so it does not
                    // stay signed in.
                    if (!success && LoginType.FACEBOOK == type) {
                        LoginManager.getInstance().logOut();
                    }
                    if (!success && LoginType.GOOGLE == type) {
                        googleSignInClient.signOut();
                    }
                    if (!success) {
                        AppEvents.INSTANCE.postLoginStatus(LoginStatus.FAILED);
                    }
                    // The reported result comes from the raw code: 0 gives "1" and any other code
                    // gives "0".
                    String loginResult = code == 0 ? "1" : "0";
                    String sourcePage = routerSource;
                    String reason = errorMessage;
                    long duration = authDuration;
                    AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
                    event.eventType = "O";
                    event.eventName = "f_O_auth";
                    event.sessionId = sourcePage;
                    event.result = loginResult;
                    event.reason = reason;
                    event.time = duration;
                    event.report();
                    // Clearing the tip flag stops finish() from overwriting the reason just
                    // reported. Setting resultReported stops a CANCEL from following the SUCCESS
                    // or FAILED already posted.
                    shouldShowCloseTip = false;
                    resultReported = true;
                    // Every server result, success or failure, closes the screen.
                    finish();
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        // A transparent window background lets areas the layout does not paint show what lies
        // behind the activity.
        getWindow().setBackgroundDrawable(drawable);

        // Without the extra, routerSource keeps "mine". It becomes the sessionId of every event
        // reported here.
        String router_source = getIntent().getStringExtra("router_source");
        if (router_source != null)
            routerSource = router_source;

        callbackManager = CallbackManager.Factory.create();
        // The Facebook callback is registered under the login request code, so results forwarded
        // in onActivityResult reach it.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));

        // Kept so that a failed server login can sign out of Google.
        googleSignInClient = GoogleSignInClientHolder.getSignInClient();

        View googleSignInButton = findViewById(R.id.cl_user_dialog_google);
        googleSignInButton.setOnClickListener(new GoogleLoginClickListener(this));

        View facebookSignInButton = findViewById(R.id.cl_user_login_facebook);
        facebookSignInButton.setOnClickListener(new FacebookLoginClickListener(this));

        TextView termsTextView = findViewById(R.id.tv_terms);
        String termsConditions = getResources().getString(R.string.terms_conditions);
        // The resource must contain a comma. The first span covers everything up to and including
        // the comma, and the second runs from the comma to the end, so the comma lies in both. For
        // "Privacy Policy, Terms" the comma is at 14, giving [0,15) and [14,21).
        int termsIndex = termsConditions.indexOf(",");
        SpannableString termsSpannable = new SpannableString(termsConditions);
        termsSpannable.setSpan(new PrivacyPolicySpan(this), 0,
                termsIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsSpannable.setSpan(new TermsOfServiceSpan(this), termsIndex, termsSpannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to its spans. The transparent highlight hides
        // the selection color a tap would show.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsTextView.setHighlightColor(Color.TRANSPARENT);
        termsTextView.setText(termsSpannable);

        // A page-view event is reported each time the screen is created.
        String sourcePage = routerSource;
        AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
        event.eventType = "P";
        event.eventName = "f_P_signin";
        event.pageName = "signin";
        event.sessionId = sourcePage;
        event.report();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches Facebook's callback manager first. Only request code 9001 is then
        // handled as a Google sign-in.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult rethrows a failed sign-in as ApiException. On success, the account's
                // server auth code is sent to the server as the token.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    String token = account.getServerAuthCode();
                    endTime = System.currentTimeMillis();
                    // For example, startTime 1000 and endTime 4500 give 3500 ms.
                    long authDuration = endTime - startTime;
                    AppUtilsKt.logGoogleAuth(routerSource, "1", "", authDuration);
                    loginWithToken(token, LoginType.GOOGLE, 1, authDuration);
                } else {
                    // Without an account the attempt fails without a toast, and the screen stays
                    // open for another try.
                    AppEvents.INSTANCE.postLoginStatus(LoginStatus.FAILED);
                    hideLoading();
                }
            } catch (ApiException e) {
                // The error text and elapsed time are logged with result "0". The screen stays
                // open after the toast.
                AppEvents.INSTANCE.postLoginStatus(LoginStatus.FAILED);
                endTime = System.currentTimeMillis();
                long authDuration = endTime - startTime;
                AppUtilsKt.logGoogleAuth(routerSource, "0",
                        "google login error = [" + e.toString() + "]", authDuration);
                Toast.makeText(this, getResources().getString(R.string.sign_in_failed),
                        Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        }
    }

    @Override
    public void finish() {
        // The close event is reported on every finish, including the one after a server result, so
        // it follows the auth event.
        String sourcePage = routerSource;
        AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
        event.eventType = "C";
        event.eventName = "f_C_signin_close";
        event.pageName = "signin";
        event.uiName = "close";
        event.sessionId = sourcePage;
        event.report();

        // Still true here means no server result arrived, so the reason becomes the close text.
        if (shouldShowCloseTip)
            errorMessage = getResources().getString(R.string.auth_failed_dialog_close);
        super.finish();
        // The CANCEL status is posted only after super.finish(), and only when no login result was
        // handled.
        if (!resultReported) {
            AppEvents.INSTANCE.postLoginStatus(LoginStatus.CANCEL);
        }
    }
}
