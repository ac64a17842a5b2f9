// Stand-in for the Transsion GSLB SDK (no registry serves it): only the listener types that
// app/net/gslb/GslbRequest holds; nothing calls their members.
package com.transsion.gslb;

public final class GslbSdk {
    public interface ResultListener {
    }

    public interface InitListener {
    }
}
