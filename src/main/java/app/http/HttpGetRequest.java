/*
 * Sends one HTTPS GET and reads the whole body as text. The constructor fixes the URL and query
 * params; headers starts empty and must be filled before execute. execute appends the params
 * through appendQuery, sets 10-second timeouts, copies each header, then returns the status code
 * and the UTF-8 decoded body in an HttpResponse2. The stream and connection are closed in finally,
 * whether reading succeeds or throws.
 */
package app.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {
    public final String url;
    public final Map<String, String> params;
    public final Map<String, String> headers;

    public HttpGetRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        headers = new HashMap<>();
    }

    // Joins the params as "key=value&..." (null values become empty) and appends them to the URL.
    public final String appendQuery(String url, Map<String, String> queryParams) {
        StringBuilder queryBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = queryParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (queryBuilder.length() > 0) {
                queryBuilder.append("&");
            }
            queryBuilder.append(entry.getKey());
            queryBuilder.append("=");
            // Keys and values go in exactly as given, and the map's iteration order sets the pair
            // order.
            queryBuilder.append(entry.getValue() != null ? entry.getValue() : "");
        }
        String query = queryBuilder.toString();
        // For params {a=1, b=null}, "/p" becomes "/p?a=1&b=", "/p?x=1" becomes "/p?x=1&a=1&b=",
        // and "/p?x=1&" just gets "a=1&b=" added.
        if (query.isEmpty())
            return url;
        if (!url.contains("?"))
            return url + "?" + query;
        return !url.endsWith("&") ? url + "&" + query : url + query;
    }

    public HttpResponse2 execute() throws IOException {
        InputStream inputStream = null;
        HttpsURLConnection urlConnection = null;
        try {
            String appendedUrl = appendQuery(url, params);
            Log.isLoggable("FirebaseCrashlytics", 2);
            URL requestUrl = new URL(appendedUrl);
            // The cast needs an https URL; a plain http URL yields another connection class and a
            // ClassCastException.
            urlConnection = (HttpsURLConnection) requestUrl.openConnection();
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestMethod("GET");

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                urlConnection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            urlConnection.connect();
            int code = urlConnection.getResponseCode();

            // For status 400 and above, getInputStream throws IOException, so error responses
            // leave execute by exception rather than as a returned code.
            inputStream = urlConnection.getInputStream();
            String responseText = null;
            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8"));
                // Reads in 8192-char chunks until read returns -1, so the whole body is held in
                // memory.
                char[] charBuffer = new char[8192];
                int len = 0;
                StringBuilder responseBuilder = new StringBuilder();
                while((len = reader.read(charBuffer)) != -1) {
                    responseBuilder.append(charBuffer, 0, len);
                }
                responseText = responseBuilder.toString();
            }
            return new HttpResponse2(code, responseText);
        }finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
