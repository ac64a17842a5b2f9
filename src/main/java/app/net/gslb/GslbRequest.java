/*
 * Carries the arguments of one GSLB SDK call: either a single url with a result listener, or a url
 * array with an init listener. Each constructor sets only its own pair and leaves the other two
 * fields null.
 */
package app.net.gslb;

import com.transsion.gslb.GslbSdk;

public class GslbRequest {
    public String url;
    public GslbSdk.ResultListener resultListener;
    public String[] urls;
    public GslbSdk.InitListener initListener;

    public GslbRequest(String url, GslbSdk.ResultListener resultListener) {
        this.url = url;
        this.resultListener = resultListener;
    }

    public GslbRequest(String[] urls, GslbSdk.InitListener initListener) {
        this.urls = urls;
        this.initListener = initListener;
    }
}
