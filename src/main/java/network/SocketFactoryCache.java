// Stand-in for the Transsion Athena SDK (no registry serves it): the SSL socket factory shared by
// its connections, built once.
package network;

import javax.net.ssl.SSLSocketFactory;

public final class SocketFactoryCache {
    public static SSLSocketFactory sslSocketFactory;
}
