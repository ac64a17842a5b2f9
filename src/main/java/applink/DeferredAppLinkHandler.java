package applink;

import android.net.Uri;

import com.facebook.applinks.AppLinkData;

import app.ddl.DdlManager;
import app.deeplink.DeepLinkHandler;
import app.executor.ExecutorHolder;
import app.preferences.UserPreferences;

/**
 * Takes the Facebook deferred app link: marks the request done, opens the link's page and reports
 * how long the request took.
 */
public final class DeferredAppLinkHandler implements AppLinkData.CompletionHandler {
    public final DdlManager manager;
    public final long startTime;

    public DeferredAppLinkHandler(DdlManager manager, long startTime) {
        this.manager = manager;
        this.startTime = startTime;
    }

    @Override
    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
        long delta = System.currentTimeMillis() - startTime;
        UserPreferences.INSTANCE.setHadRequestFacebook(true);
        Uri uri = appLinkData != null ? appLinkData.getTargetUri() : null;
        if (uri != null) {
            // The SDK answers on its own thread; pages are opened from the main thread.
            ExecutorHolder.mainHandler.post(() -> DeepLinkHandler.INSTANCE.navigate(uri.toString()));
        }
        manager.reportDdl(uri != null, delta, uri);
    }
}
