package app.login;

import android.accounts.Account;
import android.app.Application;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.Preconditions;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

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

					GoogleSignInOptions defaultOptions = GoogleSignInOptions.G;
					new HashSet<>();
					new HashMap<>();
					Objects.requireNonNull(defaultOptions, "null reference");
					HashSet<Scope> scopes = new HashSet<>(defaultOptions.s);
					boolean idTokenRequested = defaultOptions.u;
					String serverClientId = defaultOptions.x;
					Account account = defaultOptions.t;
					String hostedDomain = defaultOptions.y;
					Map<Integer, GoogleSignInOptionsExtensionParcelable> extensions = GoogleSignInOptions.w0(defaultOptions.z);
					String logSessionId = defaultOptions.A;
					// The server client id comes from resources and must be non-empty. A different
					// id already present in the defaults fails the check.
					String clientId = application.getResources().getString(R.string.google_login_client_id);
					Preconditions.checkNotEmpty(clientId);
					Preconditions.checkArgument(serverClientId == null || serverClientId.equals(clientId),
							"two different server client ids provided");
					// C is always added. When F is present, E is removed. D is added when an ID
					// token is requested and there is no account or scopes remain.
					scopes.add(GoogleSignInOptions.C);
					if (scopes.contains(GoogleSignInOptions.F)) {
						Scope scope = GoogleSignInOptions.E;
						if (scopes.contains(scope)) {
							scopes.remove(scope);
						}
					}
					if (idTokenRequested && (account == null || !scopes.isEmpty())) {
						scopes.add(GoogleSignInOptions.D);
					}

					// Options are rebuilt from the defaults, with the resource client id in place
					// of theirs.
					GoogleSignInOptions gso = new GoogleSignInOptions(3, new ArrayList<>(scopes), account,
							idTokenRequested, true, false, clientId, hostedDomain, extensions, logSessionId);

					signInClient = new GoogleSignInClient(application, gso);
				}
			}
		}
		return signInClient;
	}
}
