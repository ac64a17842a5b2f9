/*
 * Blocking HTTP helpers built on HttpURLConnection wrapped by Firebase Performance
 * instrumentation: a GET probe that reports whether a URL answers 200, and a JSON POST that
 * returns the whole response body. Both use 30 second connect and read timeouts, disconnect in a
 * finally block and let IOExceptions reach the caller. The stream copy helpers back the reading of
 * the body.
 */
package com.transsion.push.utils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络相关请求工具类
 */

public class NetworkUtils2 {

    public static long copyStream(InputStream from, OutputStream to) throws IOException {
        // Here 8024 is the size of the copy buffer, not a limit on how much is copied.
        return copyStreamWithBuffer(from, to, 8024);
    }

    /**
     * The third argument only sizes the buffer. The loop copies until read returns -1 at the end
     * of the stream and then returns the total byte count; for example, 20000 bytes with an 8024
     * buffer take at least three reads, such as 8024, 8024 and 3952.
     */
    public static long copyStreamWithBuffer(InputStream from, OutputStream to, int maxStreamLength) throws IOException {
        byte[] buffer = new byte[maxStreamLength];
        long count = 0;
        int numread = 0;
        while ((numread = from.read(buffer)) > 0) {
            to.write(buffer, 0, numread);
            count = count + numread;
        }
        return count;
    }

    /**
     * 判断URL是否可达
     */
    public static boolean checkUrlReachable(String url) throws IOException {
        HttpURLConnection nConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
        nConnection.setRequestMethod("GET");
        nConnection.setDoOutput(false);
        nConnection.setDoInput(true);
        nConnection.setConnectTimeout(30 * 1000);
        nConnection.setReadTimeout(30 * 1000);

        try {
            nConnection.connect();

            PushLogUtils.LOG.d("response code:" + nConnection.getResponseCode());
            // Any other status, including other 2xx codes, yields false.
            return nConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            nConnection.disconnect();
        }
    }


    public static byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        copyStream(is, buffer);
        return buffer.toByteArray();
    }

    public static byte[] postJson(String url, byte[] bytes) throws IOException {
        HttpURLConnection nConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
        nConnection.setRequestMethod("POST");
        nConnection.setDoOutput(true);
        nConnection.setDoInput(true);
        nConnection.setConnectTimeout(30 * 1000);
        nConnection.setReadTimeout(30 * 1000);

        nConnection.setRequestProperty("Content-Type", "application/json");
        nConnection.setRequestProperty("User-Agent", "push");

        try {
            OutputStream out = nConnection.getOutputStream();
            try {
                out.write(bytes);
                out.flush();
            } finally {
                out.close();
            }

            PushLogUtils.LOG.d("response code:" + nConnection.getResponseCode());
            // A status of 400 or above returns null without reading the error body, while a
            // successful empty body yields an empty array, so callers must tell null apart from
            // empty.
            if (nConnection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                return null;
            }

            InputStream in = nConnection.getInputStream();
            try {
                return readAllBytes(in);
            } finally {
                in.close();
            }
        } finally {
            nConnection.disconnect();
        }
    }

}
