// Stand-in for Firebase Performance (firebase-perf is not served here): network requests are not
// measured, so a connection is handed back as it is. Called members only.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
