// Stand-in for the Google sign-in screen of Play services (not Google's code): Play services can't
// run on the JVM, so the intent of GoogleSignInClient.getSignInIntent() gets no answer here. This
// gives the answer that screen gives once an account is picked: a result Intent with a success
// status and the account (with a server auth code made from its email), which the served
// GoogleSignIn.getSignedInAccountFromIntent reads.
package signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignInStandIn {

    private GoogleSignInStandIn() {
    }

    /** The result of picking the account with this email on the sign-in screen. */
    public static Intent pick(String email) {
        try {
            JSONObject account = new JSONObject()
                    .put("id", String.valueOf(Math.abs(email.hashCode())))
                    .put("email", email)
                    .put("displayName", email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')))
                    .put("serverAuthCode", "google-auth-" + email)
                    .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                    .put("obfuscatedIdentifier", email)
                    .put("grantedScopes", new JSONArray());
            // the library's reader of a stored account (GoogleSignInAccount.fromJsonString)
            GoogleSignInAccount signedIn = GoogleSignInAccount.zab(account.toString());
            return new Intent().putExtra("googleSignInAccount", signedIn).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
