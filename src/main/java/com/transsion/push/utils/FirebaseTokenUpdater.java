/*
 * Fetches the current Firebase messaging token on the calling background thread, stores it through
 * PushConfigUtils and then releases the update flag that FirebaseTokenManager claimed.
 */
package com.transsion.push.utils;

import android.text.TextUtils;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.transsion.core.CoreUtil;

class FirebaseTokenUpdater implements Runnable {
    @Override
    public void run() {
        try {
            FirebaseApp firebaseApp =  FirebaseApp.initializeApp(CoreUtil.getContext());
            FirebaseMessaging firebaseMessaging = firebaseApp.get(FirebaseMessaging.class);
            // Tasks.await blocks this thread until the token task finishes and throws if the task
            // fails, which lands in the catch below.
            String token = Tasks.await(firebaseMessaging.getToken());
            PushLogUtils.LOG.d("updateToken success");
            if (TextUtils.isEmpty(token)) {
                PushLogUtils.LOG.d("firebase token is empty");
                FirebaseTokenManager.getUpdatingFlag().set(false);
                return;
            }
            PushConfigUtils.saveToken(token);
        } catch (Exception e) {
            PushLogUtils.LOG.e("updateToken fail" + e);
        }
        // This line runs after both a save and a caught failure, so later updates are not locked
        // out.
        FirebaseTokenManager.getUpdatingFlag().set(false);
    }
}
