package linkdata;

import com.google.android.gms.internal.ads.vt0;

/**
 * Receives the deferred deep-link data once the attribution SDK has delivered it.
 */
public interface DeferredLinkListener {

    void onDeferredLink(vt0 linkData);
}
