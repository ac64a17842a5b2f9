/*
 * Gates Firebase token refreshes. updateFirebaseToken first confirms that the Firebase classes
 * exist at runtime. It then claims the shared updating flag and hands the work to a
 * FirebaseTokenUpdater on a background thread, which clears the flag when it finishes. While the
 * flag is set, further update requests return at once, so at most one refresh runs at a time.
 */
package com.transsion.push.utils;

import com.google.firebase.FirebaseApp;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * firebase的token管理类，主要用于token的获取和更新
 */
public final class FirebaseTokenManager {
    /**
     * Only updateFirebaseToken sets this flag, and FirebaseTokenUpdater clears it at the end of
     * its run.
     */
    private static AtomicBoolean updating = new AtomicBoolean(false);

    public static AtomicBoolean getUpdatingFlag() {
        return updating;
    }

    public static void checkFirebaseToken(TokenCallback tokenCallback){
        ThreadManager.executeInBackground(new FirebaseTokenCheckTask(tokenCallback));

    }

    public static boolean isFirebaseAvailable(){
        return isFirebaseIntegrated();
    }

    public static void updateFirebaseToken(){
        if (!isFirebaseIntegrated()) {
            PushLogUtils.LOG.d("firebase not integrated");
            return;
        }

        // 减少获取token的次数
        if (!updating.compareAndSet(false, true)) {
            PushLogUtils.LOG.d("firebase token is updating");
            return;
        }
        ThreadManager.executeInBackground(new FirebaseTokenUpdater());

    }

    // 通过访问firebase的类判断是否集成了FCM sdk
    private static boolean isFirebaseIntegrated() {
        boolean integrated = false;
        try {
            // Using the class literal throws NoClassDefFoundError when the Firebase library is
            // absent at runtime, and the catch turns that into false.
            Object probe = FirebaseApp.class;
            integrated = true;
        } catch (NoClassDefFoundError e) {
            integrated = false;
        }
        return integrated;
    }

    public interface TokenCallback{
        void onFailure();
        void onSuccess();
    }
}
