/*
 * Static helpers for the GSLB code: a network-connectivity check and a host extractor. Both report
 * failures through one shared logger tagged GSLB_SDK.
 */
package app.net.gslb;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.core.log.ObjectLogUtils;

import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

public class GslbUtils {
    public static final String GSLB_TAG = "GSLB_SDK";
    public static ObjectLogUtils logger = new ObjectLogUtils.Builder()
            .setGlobalTag(GSLB_TAG)
            .setLogHeadSwitch(true).setBorderSwitch(false).create();
    public static SSLSocketFactory sslSocketFactory = null;

    public static boolean isNetworkConnected(Context context) {
        // getSystemService can return null, which is treated as having no connection.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        try {
            // From API 23 the active network's transports decide the result: Wi-Fi, cellular, VPN
            // or Ethernet count as connected. Any other transport, a missing network or missing
            // capabilities gives false. Only the transport type is checked, not whether the
            // network actually reaches the internet.
            if (Build.VERSION.SDK_INT >= 23) {
                Network network = connectivityManager.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    if (networkCapabilities != null) {
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            return true;
                        }
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            return true;
                        }
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            return true;
                        }
                        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                    }
                }
                return false;
            }
            // Older releases fall back to the legacy NetworkInfo connected state.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            boolean connected = networkInfo != null && networkInfo.isConnected();
            return connected;
        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
            return false;
        }
    }

    public static String extractHost(String url) {
        String host;
        if (url != null && url.startsWith("http")) {
            try {
                host = new URL(url).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A malformed http url yields an empty host rather than throwing.
                host = "";
            }
        } else {
            // not an http url: treat the input itself as the host
            host = url;
        }
        // A null or empty host is logged but still returned, so a null input returns null.
        if (TextUtils.isEmpty(host)) {
            logger.e("the url is illegal->" + url);
        }
        return host;
    }
}
