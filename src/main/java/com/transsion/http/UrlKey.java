/*
 * Cache key holding a percent-encoded URL. It exposes that string through toString, turns it into
 * a java.net.URL lazily, and feeds its UTF-8 bytes to a digest. The URL object and the byte array
 * are each built at most once per key.
 */
package com.transsion.http;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

public class UrlKey implements CacheKey
{
    private final String encodedUrl;
    private URL javaUrl;
    private volatile byte[] keyBytes;

    public UrlKey(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
            return;
        }
        // Null and empty input are both rejected, with a NullPointerException.
        throw new NullPointerException("url must be can not null or empty");
    }

    public URL toUrl()
            throws MalformedURLException
    {
        // The first call parses the encoded string and caches it; a malformed URL throws and
        // leaves the cache empty, so later calls try again.
        if (javaUrl == null)
            javaUrl = new URL(encodedUrl);
        return javaUrl;
    }

    @Override
    public void updateDigest(MessageDigest digest)
    {
        if (keyBytes == null)
            keyBytes = encodedUrl.getBytes(CHARSET);
        digest.update(keyBytes);
    }

    @Override
    public String toString()
    {
        // Returns the encoded form, not the raw input string.
        return encodedUrl;
    }

}
