package com.transsion.http.cache;

import java.nio.charset.Charset;

/**
 * Shared helpers of the disk cache: the journal charset and hex names of cache keys.
 */
public final class CacheUtil {
    public static final Charset CHARSET = Charset.forName("US-ASCII");

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
