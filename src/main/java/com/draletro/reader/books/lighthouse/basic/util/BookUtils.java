package com.draletro.reader.books.lighthouse.basic.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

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

    /**
     * Name of where a book comes from: the host of a web address, or the text itself when it is
     * no address (a page title). Null stays null.
     */
    public static String getSourceName(String source) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        String host = Uri.parse(source).getHost();
        return TextUtils.isEmpty(host) ? source : host;
    }

    /**
     * Opens a book's web page in the in-app browser that can download it.
     */
    public static void openBook(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent().setClassName(LightHouseApp.instance,
                "com.draletro.reader.books.lighthouse.search.ThirdBookWebViewActivity");
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LightHouseApp.instance.startActivity(intent);
    }
}
