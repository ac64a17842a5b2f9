/*
 * Starts the deferred deep link request through the client API when run, then hands the resulting
 * LiveData to a DdlResponseObserver together with the start time so the observer can measure the
 * delay.
 */
package app.ddl;

import android.os.Build;

import androidx.lifecycle.LiveData;

import com.draletro.reader.basic.model.GoogleDDLModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import app.repository.ReaderServices;

public class FetchDdlTask implements Runnable {
    public final DdlManager manager;
    public final String appsFlyerId;
    public final String androidId;
    public final String gaid;
    public final String timestamp;


    /**
     * onelinkId is stored as appsFlyerId and gclId as timestamp; these two, androidId and gaid are
     * the values run sends with the request.
     */
    public FetchDdlTask(DdlManager projectEntity,
                        String campaign, String adgroup, String adId,
                        String onelinkId, String afCuid, String androidId, String gaid,
                        String campaignId, String adgroupId, String advertisingId,
                        String bidAmount, String utmSource, String gclId) {
        this.manager = projectEntity;
        this.appsFlyerId = onelinkId;
        this.gaid = gaid;
        this.androidId = androidId;
        this.timestamp = gclId;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        LiveData<HttpResponse<GoogleDDLModel>> data = ReaderServices.clientApi.fetchGoogleDDL("first_open", "google",
                "google", this.appsFlyerId, "advertisingid", this.androidId, this.gaid, Build.VERSION.RELEASE, "1",
                "", "", "", this.timestamp);
        // observeForever needs no lifecycle owner; the subscription ends because the observer
        // removes itself on the first response.
        data.observeForever(new DdlResponseObserver(this.manager, data, startTime));
    }
}
