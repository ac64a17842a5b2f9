/*
 * Contract for cache keys that feed their identity into a MessageDigest, encoding text as UTF-8.
 */
package com.transsion.http;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public abstract interface CacheKey
{
    public static final Charset CHARSET = Charset.forName("UTF-8");

    public abstract void updateDigest(MessageDigest digest);
}
