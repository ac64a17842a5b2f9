package app.login;

import android.app.Application;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

public class GoogleSignInClientHolder {

	public static volatile GoogleSignInClient signInClient;

	/**
	 * Double-checked locking on the class builds the client at most once. The volatile field
	 * publishes it fully built to other threads.
	 */
	public static GoogleSignInClient getSignInClient() {
		if (null == signInClient) {
			synchronized (GoogleSignInClientHolder.class) {
				if (null == signInClient) {
					final Application application = LightHouseApp.instance;

					// The server client id comes from resources; the options ask for a server auth code
					// and the email on top of the default sign-in.
					String clientId = application.getResources().getString(R.string.google_login_client_id);
					GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
							.requestServerAuthCode(clientId)
							.requestEmail()
							.build();

					signInClient = GoogleSignIn.getClient(application, gso);
				}
			}
		}
		return signInClient;
	}
}
