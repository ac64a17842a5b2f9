/*
 * Fetches the current time from the Date header of an HTTP response, trying a fixed list of
 * servers in order. The result is posted to the handler as message 503 at the front of its queue.
 * For HTTPS connections, an SSL socket factory is built on first use and kept in
 * SocketFactoryCache for later connections.
 */
package network;

import android.os.Message;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import ssl.SslContextProvider;
import athena.sdk.internal.log.AthenaLogger;

public class TimeSyncTask extends NetworkTask {
    public static final String[] timeServers = new String[]{
            "http://time1.google.com",
            "http://time.cloudflare.com",
            "http://www.pool.ntp.org",
    };
    /**
     * Index of the first server the next fetchTime call tries; it persists across calls.
     */
    public int serverIndex = 0;

    @Override
    public Object fetchTime() {
        // Starts at serverIndex, which grows past failed servers and is reset once all have failed,
        // so servers that failed on earlier calls are skipped. Message 503 carries 0L when every
        // server fails.
        long l;
        TaskResult<Long> result = null;
        Message msg = handler.obtainMessage(503);
        msg.obj = 0L;
        for (int i = serverIndex; i < timeServers.length; i++) {
            HttpURLConnection connection = null;
            try {
                URL httpUrl = new URL(timeServers[i]);
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(httpUrl.openConnection());
                if (connection instanceof HttpsURLConnection) {
                    // If SslContextProvider returns null, nothing is cached and the connection
                    // keeps its default factory. A later HTTPS connection tries to build the
                    // factory again.
                    if (SocketFactoryCache.sslSocketFactory == null) {
                        SSLContext sslContext = SslContextProvider.getContext();
                        if (sslContext != null) {
                            SocketFactoryCache.sslSocketFactory = sslContext.getSocketFactory();
                        }
                    }
                    SSLSocketFactory sslSocketFactory = SocketFactoryCache.sslSocketFactory;
                    if (sslSocketFactory != null) {
                        ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                        ((HttpsURLConnection) connection).setHostnameVerifier(SslContextProvider.hostnameVerifier);
                    }
                }
                // Each server gets 10 seconds to connect and 10 seconds per read before it counts
                // as failed.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);
                int code = connection.getResponseCode();
                AthenaLogger.logger.i("url:" + httpUrl);
                // Any 2xx or 3xx status counts as success. getDate gives the Date header in
                // milliseconds since the epoch, or 0 when the header is absent.
                if (code >= 200 && code < 400) {
                    l = connection.getDate();
                    result = new TaskResult<>(0, l, 0);
                } else {
                    result = new TaskResult<>(-1, 0L, 0);
                }
            } catch (Exception e) {
                AthenaLogger.logger.e(e instanceof UnknownHostException ? e.getMessage() : Log.getStackTraceString(e));
                result = new TaskResult<>(-1, 0L, 0);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // A success stops the loop without advancing serverIndex. For example, if server 0
            // fails and server 1 answers, the next call starts at server 1.
            if (result.code == 0) {
                msg.obj = result.value;
                break;
            }
            serverIndex++;
        }
        // After every remaining server has failed, serverIndex equals the array length. Resetting
        // it to 0 makes the next call begin with the first server.
        if (serverIndex >= timeServers.length) {
            serverIndex = 0;
        }
        handler.sendMessageAtFrontOfQueue(msg);
        return null;
    }

    @Override
    public String getName() {
        return "BaseTime";
    }
}
