package com.draletro.reader.books.lighthouse.basic.util;

import android.net.Uri;

import java.util.List;

/**
 * Book and web page helpers.
 */
public class BookUtils {

    /**
     * Whether the page at url may use the JS bridge: its host is one of the allowed hosts or a
     * subdomain of one.
     */
    public static boolean isPermitted(String url, List<String> hosts) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String allowed : hosts) {
            if (host.equals(allowed) || host.endsWith("." + allowed)) {
                return true;
            }
        }
        return false;
    }
}
