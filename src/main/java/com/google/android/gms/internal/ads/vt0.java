package com.google.android.gms.internal.ads;

import java.util.Map;

/**
 * The app's deferred deep-link data, read from the AppsFlyer conversion data: the install's
 * status, whether this is the first launch, and the book the campaign links to.
 */
public class vt0 {

    /** af_status of the install: "Organic" or "Non-organic". */
    public final String status;

    /** bookId of the linked book. */
    public final String b;

    /** fileId of the linked book. */
    public final String c;

    /** blockTitle to report the open under. */
    public final String d;

    /** blockId to report the open under. */
    public final String e;

    /** True on the first launch after the install, the only time the link is followed. */
    public final boolean f;

    /** lsource of the link. */
    public final String g;

    public vt0(Map<String, Object> conversionData) {
        status = string(conversionData, "af_status");
        b = string(conversionData, "bookId");
        c = string(conversionData, "fileId");
        d = string(conversionData, "blockTitle");
        e = string(conversionData, "blockId");
        f = Boolean.parseBoolean(string(conversionData, "is_first_launch"));
        g = string(conversionData, "lsource");
    }

    /**
     * True for an organic install, which carries no link.
     */
    public boolean a() {
        return "Organic".equalsIgnoreCase(status);
    }

    private static String string(Map<String, Object> data, String key) {
        Object value = data.get(key);
        return value == null ? null : value.toString();
    }
}
