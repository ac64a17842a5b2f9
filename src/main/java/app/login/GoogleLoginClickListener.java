/*
 * Runs the same click flow as the Facebook listener, for Google. After timing, analytics and
 * showing the loading views, it launches the activity's Google sign-in intent for a result.
 */
package app.login;

import android.content.Intent;
import android.view.View;

import analytics.AnalyticsEvent;
import app.signals.SharedState;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.login.LoginActivity;

public class GoogleLoginClickListener implements View.OnClickListener {

	public final LoginActivity loginActivity;

	public GoogleLoginClickListener(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public void onClick(View v) {
		loginActivity.resultReported = true;
		// Marks the start of this attempt for later timing.
		loginActivity.startTime = System.currentTimeMillis();

		final String routerSource = loginActivity.routerSource;
		AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
		event.eventType = "C";
		event.eventName = "f_C_signin_google";
		event.pageName = "signin";
		event.paramType = "google";
		event.sessionId = routerSource;
		event.send();

		loginActivity.findViewById(R.id.shadow_login).setVisibility(View.VISIBLE);
		loginActivity.findViewById(R.id.progress_bar_login).setVisibility(View.VISIBLE);

		// Skipped when SharedState's default already has a value, which leaves the loading views
		// shown with no request made.
		if (!SharedState.getDefault().hasValue()) {

			Intent intent = loginActivity.googleSignInClient.getSignInIntent();

			// The sign-in result returns to LoginActivity's activity-result callback with request
			// code 9001.
			loginActivity.startActivityForResult(intent, 9001);
		}
	}
}
