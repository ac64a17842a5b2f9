package attribution;

import com.google.android.gms.internal.ads.DeferredLinkData;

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

    public void setConversionData(DeferredLinkData linkData) {
        listener.onDeferredLink(linkData);
    }
}
