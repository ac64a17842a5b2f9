package app.login;

import android.view.View;

import analytics.AnalyticsEvent;
import app.signals.SharedState;

import com.facebook.FacebookException;
import com.facebook.login.LoginClient;
import com.facebook.login.i_2;
import com.facebook.login.n_2;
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
		event.navigationType = "C";
		event.eventName = "f_C_signin_facebook";
		event.screenName = "signin";
		event.storeId = "facebook";
		event.csId = routerSource;
		event.send();

		loginActivity.findViewById(R.id.shadow_login).setVisibility(View.VISIBLE);
		loginActivity.findViewById(R.id.progress_bar_login).setVisibility(View.VISIBLE);

		if (!SharedState.getDefault().hasValue()) {
			// Like the Google flow, this runs only while the default SharedState is empty.
			n_2 loginManager = n_2.b();
			Collection<String> permissions = Arrays.asList(
					loginActivity.getResources().getString(R.string.public_profile),
					loginActivity.getResources().getString(R.string.email));
			// Every requested permission is checked. One flagged by n_2.c throws FacebookException
			// before any request is built.
			if (permissions != null) {
				for (String permission : permissions) {
					if (n_2.c(permission)) {
						throw new FacebookException(String.format("Cannot pass a publish or manage permission (%s) to a request for read authorization",
								permission));
					}
				}
			}
			// The request is built from the public_profile and email strings, then passed to g
			// with the activity.
			LoginClient.Request request = loginManager.a(new i_2(permissions));
			loginManager.g(new n_2.b_2(loginActivity), request);
		}
	}
}
