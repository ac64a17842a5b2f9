/*
 * Cache key built from a percent-encoded URL. Its digest bytes are the UTF-8 form of that string,
 * computed once and reused. Two keys are equal when the MD5 strings of their encoded URLs match.
 */
package com.transsion.http;

import android.net.Uri;
import android.text.TextUtils;

import com.transsion.http.util.MD5;

import java.security.MessageDigest;

public class Md5UrlKey implements CacheKey
{
    private final String encodedUrl;
    private volatile byte[] keyBytes;

    public Md5UrlKey(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            // Percent-encodes characters outside the allowed set, such as a space to %20, while
            // keeping URL delimiters and existing % escapes as they are.
            encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
            return;
        }
        throw new NullPointerException("url must be can not null or empty");
    }

    @Override
    public void updateDigest(MessageDigest digest)
    {
        // Lazily caches the UTF-8 bytes; the field is volatile so other threads see the stored
        // array.
        if (keyBytes == null)
            keyBytes = encodedUrl.getBytes(CHARSET);
        digest.update(keyBytes);
    }

    @Override
    public boolean equals(Object other) {
        if ((other instanceof Md5UrlKey)) {
            Md5UrlKey otherKey = (Md5UrlKey)other;
            return MD5.MD5Encode(encodedUrl).equals(MD5.MD5Encode(otherKey.encodedUrl));
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Multiplying by 31 keeps equal encoded strings mapping to equal hash codes.
        return encodedUrl.hashCode() * 31;
    }
}
