/*
 * One-shot LiveData observer for the deferred deep link request. On the first response it detaches
 * itself and marks the request as made. It then opens any returned page URI and reports success or
 * failure with the time elapsed since the request started.
 */
package app.ddl;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.draletro.reader.basic.model.GoogleDDLModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.deeplink.DeepLinkHandler;
import app.preferences.UserPreferences;

public class DdlResponseObserver implements Observer<HttpResponse<GoogleDDLModel>> {
    public final LiveData liveData;
    public final long startTime;
    public final DdlManager manager;

    public DdlResponseObserver(DdlManager manager, LiveData data, long ts) {
        this.manager = manager;
        liveData = data;
        startTime = ts;
    }

    @Override
    public void onChanged(HttpResponse<GoogleDDLModel> response) {
        // Removed first so that later emissions from the same LiveData are ignored, even if the
        // handling below throws.
        liveData.removeObserver(this);
        try {
            long endTime = System.currentTimeMillis();
            long delta = endTime - startTime;
            // A null model counts as failure and leaves the request-made flag unchanged.
            GoogleDDLModel model = response.getData();
            if (model != null) {
                String pageUri = model.pageUri;
                UserPreferences instance = UserPreferences.INSTANCE;
                instance.setHadRequestGoogle(true);
                if (!TextUtils.isEmpty(pageUri)) {
                	DeepLinkHandler.INSTANCE.navigate(pageUri);
                }
                // Success is reported whenever a model exists, even when there is no page URI to
                // navigate to.
                manager.reportDdl(true, delta, pageUri == null ? null : Uri.parse(pageUri));
            } else {
                manager.reportDdl(false, delta, null);
            }
        } catch (Exception e) {
            // Any exception is recorded to Crashlytics instead of propagating into the LiveData
            // dispatch.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
