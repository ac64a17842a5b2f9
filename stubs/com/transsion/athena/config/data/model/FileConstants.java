// Stand-in for the Transsion Athena SDK (no registry serves it): where event files are kept and
// where they are uploaded.
package com.transsion.athena.config.data.model;

public final class FileConstants {
    public static final String EVENT_DIR = "athena_events";
    public static final String ERROR_DIR = "athena_errors";
    public static final String UPLOAD_PATH = "/athena/upload";

    public static String getDefaultUrl(boolean https) {
        return (https ? "https" : "http") + "://athena.localhost";
    }
}
