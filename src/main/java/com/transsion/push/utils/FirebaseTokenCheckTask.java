package com.transsion.push.utils;

import android.text.TextUtils;

/**
 * Reports whether an FCM token is saved; without one it starts an update.
 */
class FirebaseTokenCheckTask implements Runnable {
    private final FirebaseTokenManager.TokenCallback callback;

    public FirebaseTokenCheckTask(FirebaseTokenManager.TokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(PushConfigUtils.getToken())) {
            callback.onSuccess();
            return;
        }
        FirebaseTokenManager.updateFirebaseToken();
        callback.onFailure();
    }
}
