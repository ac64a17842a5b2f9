package linkdata;

import com.google.android.gms.internal.ads.DeferredLinkData;

/**
 * Receives the deferred deep-link data once the attribution SDK has delivered it.
 */
public interface DeferredLinkListener {

    void onDeferredLink(DeferredLinkData linkData);
}
