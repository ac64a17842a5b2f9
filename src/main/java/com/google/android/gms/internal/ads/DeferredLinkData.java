package com.google.android.gms.internal.ads;

import java.util.Map;

/**
 * The app's deferred deep-link data, read from the AppsFlyer conversion data: the install's
 * status, whether this is the first launch, and the book the campaign links to.
 */
public class DeferredLinkData {

    /** af_status of the install: "Organic" or "Non-organic". */
    public final String status;

    /** bookId of the linked book. */
    public final String bookId;

    /** fileId of the linked book. */
    public final String fileId;

    /** blockTitle to report the open under. */
    public final String blockTitle;

    /** blockId to report the open under. */
    public final String blockId;

    /** True on the first launch after the install, the only time the link is followed. */
    public final boolean firstLaunch;

    /** lsource of the link. */
    public final String lsource;

    public DeferredLinkData(Map<String, Object> conversionData) {
        status = string(conversionData, "af_status");
        bookId = string(conversionData, "bookId");
        fileId = string(conversionData, "fileId");
        blockTitle = string(conversionData, "blockTitle");
        blockId = string(conversionData, "blockId");
        firstLaunch = Boolean.parseBoolean(string(conversionData, "is_first_launch"));
        lsource = string(conversionData, "lsource");
    }

    /**
     * True for an organic install, which carries no link.
     */
    public boolean isOrganic() {
        return "Organic".equalsIgnoreCase(status);
    }

    private static String string(Map<String, Object> data, String key) {
        Object value = data.get(key);
        return value == null ? null : value.toString();
    }
}
