package attribution;

import com.google.android.gms.internal.ads.vt0;

import linkdata.DeferredLinkListener;

/**
 * Waits for the AppsFlyer conversion data on behalf of a screen that asked for the deferred link
 * before it arrived, and hands it on.
 */
public class ConversionReceiver {

    private final DeferredLinkListener listener;

    public ConversionReceiver(DeferredLinkListener listener) {
        this.listener = listener;
    }

    public void setConversionData(vt0 linkData) {
        listener.onDeferredLink(linkData);
    }
}
