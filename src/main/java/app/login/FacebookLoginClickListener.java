/*
 * Starts a Facebook login when the LoginActivity button is clicked. It marks the result as
 * reported and records startTime, which FacebookLoginCallback later uses for timing. It then sends
 * a click analytics event tagged with the router source and shows the loading shadow and progress
 * bar. Only when SharedState's default holds no value does it ask LoginManager for read
 * permissions.
 */
package app.login;

import android.view.View;

import analytics.AnalyticsEvent;
import app.signals.SharedState;

import com.facebook.login.LoginManager;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.login.LoginActivity;

import java.util.Arrays;
import java.util.Collection;

public class FacebookLoginClickListener implements View.OnClickListener {

	public final LoginActivity loginActivity;

	public FacebookLoginClickListener(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public void onClick(View view) {
		loginActivity.resultReported = true;
		loginActivity.startTime = System.currentTimeMillis();

		final String routerSource = loginActivity.routerSource;
		AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
		event.eventType = "C";
		event.eventName = "f_C_signin_facebook";
		event.pageName = "signin";
		event.paramType = "facebook";
		event.sessionId = routerSource;
		event.send();

		loginActivity.findViewById(R.id.shadow_login).setVisibility(View.VISIBLE);
		loginActivity.findViewById(R.id.progress_bar_login).setVisibility(View.VISIBLE);

		// When SharedState already has a value, no login request is made and the loading views
		// stay shown.
		if (!SharedState.getDefault().hasValue()) {
			LoginManager loginManager = LoginManager.getInstance();
			// Both permission names come from string resources: public profile and email.
			Collection<String> permissions = Arrays.asList(
					loginActivity.getResources().getString(R.string.public_profile),
					loginActivity.getResources().getString(R.string.email));
			// A publish or manage permission among them makes the manager throw FacebookException
			// before any request is built.
			loginManager.logInWithReadPermissions(loginActivity, permissions);
		}
	}
}
