/*
 * Holds one ad load result and implements AdResult by returning the response and loader given to
 * its constructor. It also keeps a timestamp and a listener, which it stores but never reads
 * itself.
 */
package app.ads;

import com.google.android.gms.internal.ads.o9_2;

import app.config.PageConfig;

public class AdResultImpl implements AdResult {
    public final o9_2 adResponse;
    public final PageConfig adLoader;
    public final AdListener listener;
    public final long timestamp;

    /**
     * All four stored fields are final, so a result never changes after it is built.
     */
    public AdResultImpl(final long ts, AdListener listener,
                        final PageConfig al, final o9_2 adr,
                        int nth, int total) {
        this.timestamp = ts;
        this.listener = listener;
        this.adLoader = al;
        this.adResponse = adr;
    }

    @Override
    public o9_2 getAdResponse() {
        return this.adResponse;
    }

    @Override
    public PageConfig getAdLoader() {
        return this.adLoader;
    }
}
