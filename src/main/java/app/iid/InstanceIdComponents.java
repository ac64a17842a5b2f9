/*
 * Collects the dependencies of instance-ID work into final fields when the object is constructed.
 * Most arguments are stored as given, but the cloud-messaging object is created here from the
 * app's context.
 */
package app.iid;

import android.content.Context;

import com.google.firebase.a_2;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;

import app.inject.ComponentProvider;
import app.platform.UserAgentSource;
import app.tasks2.InstallationsApi;

public class InstanceIdComponents {
    public final a_2 firebaseApp;
    /**
     * Holds the iidApp argument.
     */
    public final com.google.firebase.iid.a_2 heartBeatProvider;
    /**
     * Provider of UserAgentSource values.
     */
    public final ComponentProvider<UserAgentSource> cloudMessaging;
    /**
     * Provider of HeartBeatInfo values.
     */
    public final ComponentProvider<HeartBeatInfo> userAgentProvider;
    public final com.google.android.gms.cloudmessaging.a_2 sdkMonitor;
    /**
     * Holds the InstallationsApi passed as the sdkMonitor parameter.
     */
    public final InstallationsApi instanceId;

    public InstanceIdComponents(
            a_2 firebaseApp,
            com.google.firebase.iid.a_2 iidApp,
            ComponentProvider<UserAgentSource> cloudMessaging,
            ComponentProvider<HeartBeatInfo> userAgentProvider,
            InstallationsApi sdkMonitor) {
        // firebaseApp.a() runs before field a is read as the Context.
        firebaseApp.a();
        Context context = firebaseApp.a;
        // Built here from the app's context rather than passed in, and stored in sdkMonitor.
        com.google.android.gms.cloudmessaging.a_2 app = new com.google.android.gms.cloudmessaging.a_2(context);

        this.firebaseApp = firebaseApp;
        this.heartBeatProvider = iidApp;
        this.sdkMonitor = app;
        this.cloudMessaging = cloudMessaging;
        this.userAgentProvider = userAgentProvider;
        this.instanceId = sdkMonitor;
    }
}
