package app.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.executor.ExecutorHolder;
import app.repository.RemoteConfigManager2;

/**
 * Completion of the remote-config fetch: once it is done, the configs are built again (on the io
 * executor, as they read the cached file) so the fetched values are applied.
 */
public final class RemoteConfigListener implements OnCompleteListener<Boolean> {
    public final FirebaseRemoteConfig remoteConfig;
    public final int kind;

    public RemoteConfigListener(FirebaseRemoteConfig remoteConfig, int kind) {
        this.remoteConfig = remoteConfig;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        ExecutorHolder.executor.execute(() -> RemoteConfigManager2.INSTANCE.refreshConfig(true));
    }
}
