/*
 * Handles the Facebook login outcome for a LoginActivity. Each path stamps endTime and logs the
 * elapsed milliseconds since startTime through logFacebookAuth, with "1" for success and "0"
 * otherwise. Cancel and error post a login status, show a sign-in failed toast and hide the
 * loading views. Success instead hands the access token to loginWithToken.
 */
package app.login;

import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.draletro.reader.basic.constant.LoginStatus;
import com.draletro.reader.basic.constant.LoginType;
import com.draletro.reader.books.R;
import com.draletro.reader.books.login.LoginActivity;

import java.util.Objects;

import app.sync.AppEvents;
import app.util.AppUtilsKt;

public class FacebookLoginCallback implements FacebookCallback<LoginResult> {

	public final LoginActivity loginActivity;

	public FacebookLoginCallback(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	/**
	 * Cancel posts CANCEL and logs the close-reason string resource as its message.
	 */
	public void onCancel() {
		AppEvents.INSTANCE.postLoginStatus(LoginStatus.CANCEL);
		loginActivity.endTime = System.currentTimeMillis();
		// startTime was set by FacebookLoginClickListener when the button was pressed, so this is
		// the attempt's duration. For example, start 1000 and end 3500 give 2500.
		long loginTakeTime = loginActivity.endTime - loginActivity.startTime;
		AppUtilsKt.logFacebookAuth(loginActivity.routerSource, "0", loginActivity.getResources().getString(R.string.auth_failed_auth_close), loginTakeTime);
		Toast.makeText(loginActivity, loginActivity.getResources().getString(R.string.sign_in_failed), Toast.LENGTH_SHORT).show();
		loginActivity.hideLoading();
	}

	public void onError(FacebookException exception) {
		AppEvents.INSTANCE.postLoginStatus(LoginStatus.FAILED);
		Objects.toString(exception);
		loginActivity.endTime = System.currentTimeMillis();
		long loginTakeTime = loginActivity.endTime - loginActivity.startTime;
		// The exception's text is embedded in the logged message.
		AppUtilsKt.logFacebookAuth(loginActivity.routerSource, "0", "facebook login error = [" + exception + "]", loginTakeTime);
		Toast.makeText(loginActivity, loginActivity.getResources().getString(R.string.sign_in_failed), Toast.LENGTH_SHORT).show();
		loginActivity.hideLoading();
	}

	public void onSuccess(LoginResult loginResult) {
		loginActivity.endTime = System.currentTimeMillis();
		long loginTakeTime = loginActivity.endTime - loginActivity.startTime;
		// Loading is not hidden on this path; the token goes on to loginWithToken with type
		// FACEBOOK.
		loginActivity.loginWithToken(loginResult.getAccessToken().getToken(), LoginType.FACEBOOK, 1, loginTakeTime);
		AppUtilsKt.logFacebookAuth(loginActivity.routerSource, "1", "", loginTakeTime);
	}
}
