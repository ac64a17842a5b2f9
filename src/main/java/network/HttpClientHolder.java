package network;

import okhttp3.OkHttpClient;

/**
 * Holds one OkHttpClient for plain requests outside the app's API, such as resolving the file
 * name of a download.
 */
public final class HttpClientHolder {

    public static volatile HttpClientHolder instance;

    public final OkHttpClient httpClient = new OkHttpClient();

    public static HttpClientHolder getInstance() {
        if (instance == null) {
            synchronized (HttpClientHolder.class) {
                if (instance == null) {
                    instance = new HttpClientHolder();
                }
            }
        }
        return instance;
    }
}
