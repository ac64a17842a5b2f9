/*
 * Detects the device's network state and keeps it in static fields that other code reads.
 * refreshNetworkState re-detects the type with detectNetworkType, reports a change and updates the
 * SIM operator name. It then fills networkName from the utility library's own detection and
 * ipAddress from the local interfaces. isActiveNetworkConnected and isAnyNetworkConnected answer
 * connectivity questions on their own and touch no shared state.
 */
package com.draletro.reader.books.lighthouse.basic.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.basic.text.TextDownloadManager;

import app.sync.AppEvents;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.LinkedList;

public class NetworkUtil {

    /**
     * Short label such as "wifi" or "4g", set by refreshNetworkState; "no" means no network.
     */
    public static String networkName = "unknown";

    /**
     * The non-loopback IPv4 address chosen by refreshNetworkState, or empty when none is found.
     */
    public static String ipAddress = "";

    /**
     * Null until the first successful detection; refreshNetworkState relies on that null to skip
     * the change event on its first run.
     */
    public static NetworkType networkType;
    /**
     * Updated only when the detected type changes.
     */
    public static String simOperatorName;
    /** The push client id, once the push SDK has given it (sent with feedback). */
    public static String clientId;

    /**
     * Looks only at the active network; no active network gives false.
     */
    public static boolean isActiveNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True if any Wi-Fi or mobile network is connected, whether or not it is the active one. Other
     * types such as Ethernet are not counted here, and any exception falls back to the
     * active-network check.
     */
    public static boolean isAnyNetworkConnected(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isWifi = false;
            boolean isCellular = false;

            // getAllNetworks lists every network the system tracks, not only the active one.
            Network[] networks = manager.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo info = manager.getNetworkInfo(network);
                if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    isWifi |= info.isConnected();
                }
                if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    isCellular |= info.isConnected();
                }
            }
            return isWifi | isCellular;
        } catch (Exception e) {
            return isActiveNetworkConnected(context);
        }
    }

    /**
     * The app's own network categories, produced by detectNetworkType; NETWORK_NO means no usable
     * active network.
     */
    public enum NetworkType {
        /**
         * 以太网
         */
        NETWORK_ETHERNET,
        /**
         * wifi
         */
        NETWORK_WIFI,
        /**
         * 5G
         */
        NETWORK_5G,
        /**
         * 4G
         */
        NETWORK_4G,
        /**
         * 3G
         */
        NETWORK_3G,
        /**
         * 2G
         */
        NETWORK_2G,
        /**
         * 未知
         */
        NETWORK_UNKNOWN,
        /**
         * 无网络
         */
        NETWORK_NO
    }

    public static void refreshNetworkState() {
        try {
            NetworkType type = detectNetworkType();
            // This return leaves the whole method, so networkName and ipAddress are refreshed only
            // after a type change or when detection throws.
            if (type == networkType) {
                return;
            }
            // On the first run networkType is null, so no change event is sent, but the text
            // download manager is still told.
            if (networkType != null) {
                AppEvents.INSTANCE.onNetworkChanged(networkType, type);
            }
            TextDownloadManager.getInstance().onNetworkChanged();
            networkType = type;
            TelephonyManager telephonyManager = (TelephonyManager) LightHouseApp.instance.getSystemService(Context.TELEPHONY_SERVICE);
            simOperatorName = telephonyManager.getSimOperatorName();
        } catch (Exception e) {
            // A failure is recorded to Crashlytics, and the method goes on to set networkName and
            // the IP address.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // networkName comes from the utility library's own detection, not from networkType.
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        switch (type) {
            case NETWORK_ETHERNET:
                networkName = "ethernet";
                break;
            case NETWORK_WIFI:
                networkName = "wifi";
                break;
            case NETWORK_5G:
                networkName = "5g";
                break;
            case NETWORK_4G:
                networkName = "4g";
                break;
            case NETWORK_3G:
                networkName = "3g";
                break;
            case NETWORK_2G:
                networkName = "2g";
                break;
            case NETWORK_UNKNOWN:
                networkName = "unknown";
                break;
            // Covers NETWORK_NO and any value not listed above.
            default:
                networkName = "no";
        }

        String lastIp = "";
        try {
            // getNetworkInterfaces may return null when no interfaces are found, hence the check.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                LinkedList<InetAddress> addresses = new LinkedList<>();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    // Down, loopback and point-to-point interfaces are skipped, so their addresses
                    // are never chosen.
                    if (!networkInterface.isUp() || networkInterface.isLoopback()
                            || networkInterface.isPointToPoint()) {
                        continue;
                    }
                    Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        addresses.addFirst(enumIpAddr.nextElement());
                    }
                }
                for (InetAddress inetAddress : addresses) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        // IPv6 text always contains a colon, so an address without one is taken as
                        // IPv4.
                        boolean isIPv4 = hostAddress.indexOf(':') < 0;
                        if (isIPv4) {
                            lastIp = hostAddress;
                            break;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        ipAddress = lastIp;
    }

    /**
     * Ethernet is checked first and wins even if another network is active. Otherwise the active
     * network decides: none or unavailable gives NETWORK_NO, Wi-Fi gives NETWORK_WIFI, mobile is
     * graded by its subtype, and any other type is NETWORK_UNKNOWN.
     */
    public static NetworkType detectNetworkType() {
        if (isEthereumNetworkConnected()) {
            return NetworkType.NETWORK_ETHERNET;
        } else {
            ConnectivityManager manager = (ConnectivityManager) LightHouseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return NetworkType.NETWORK_WIFI;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile subtypes map to generations. GSM, GPRS, CDMA, EDGE, 1xRTT and iDEN
                    // are 2G. The UMTS, EVDO and HSPA families, eHRPD and TD-SCDMA are 3G. LTE and
                    // IWLAN are 4G, and NR is 5G.
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GSM: {
                            return NetworkType.NETWORK_2G;
                        }
                        case TelephonyManager.NETWORK_TYPE_GPRS: {
                            return NetworkType.NETWORK_2G;
                        }
                        case TelephonyManager.NETWORK_TYPE_CDMA: {
                            return NetworkType.NETWORK_2G;
                        }
                        case TelephonyManager.NETWORK_TYPE_EDGE: {
                            return NetworkType.NETWORK_2G;
                        }
                        case TelephonyManager.NETWORK_TYPE_1xRTT: {
                            return NetworkType.NETWORK_2G;
                        }
                        case TelephonyManager.NETWORK_TYPE_IDEN: {
                            return NetworkType.NETWORK_2G;
                        }
                        case TelephonyManager.NETWORK_TYPE_UMTS: {
                            return NetworkType.NETWORK_3G;
                        }
                        case TelephonyManager.NETWORK_TYPE_EVDO_0: {
                            return NetworkType.NETWORK_3G;
                        }
                        case TelephonyManager.NETWORK_TYPE_EVDO_A: {
                            return NetworkType.NETWORK_3G;
                        }
                        case TelephonyManager.NETWORK_TYPE_HSDPA: {
                            return NetworkType.NETWORK_3G;
                        }
                        case TelephonyManager.NETWORK_TYPE_HSUPA: {
                            return NetworkType.NETWORK_3G;
                        }
                        case TelephonyManager.NETWORK_TYPE_HSPA: {
                            return NetworkType.NETWORK_3G;
                        }
                        case TelephonyManager.NETWORK_TYPE_EVDO_B: {
                            return NetworkType.NETWORK_3G;
                        }
                        case TelephonyManager.NETWORK_TYPE_EHRPD: {
                            return NetworkType.NETWORK_3G;
                        }
                        case TelephonyManager.NETWORK_TYPE_HSPAP: {
                            return NetworkType.NETWORK_3G;
                        }
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA: {
                            return NetworkType.NETWORK_3G;
                        }
                        case TelephonyManager.NETWORK_TYPE_LTE: {
                            return NetworkType.NETWORK_4G;
                        }
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            return NetworkType.NETWORK_4G;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            return NetworkType.NETWORK_5G;
                        default: {
                            // Unlisted subtypes fall back to the subtype name: "WCDMA" in any
                            // letter case gives 3G, and a name outside the three listed gives
                            // NETWORK_UNKNOWN.
                            String subtypeName = info.getSubtypeName();
                            if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                    || subtypeName.equalsIgnoreCase("WCDMA")
                                    || subtypeName.equalsIgnoreCase("CDMA2000")) {
                                return NetworkType.NETWORK_3G;
                            } else {
                                return NetworkType.NETWORK_UNKNOWN;
                            }
                        }
                    }
                } else {
                    return NetworkType.NETWORK_UNKNOWN;
                }
            } else {
                return NetworkType.NETWORK_NO;
            }
        }
    }

    /**
     * Counts the TYPE_ETHERNET network as connected while it is CONNECTED or CONNECTING; a missing
     * manager or no Ethernet info gives false.
     */
    private static boolean isEthereumNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) LightHouseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (info != null) {
                NetworkInfo.State state = info.getState();
                return state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING);
            }
        }
        return false;
    }

}
