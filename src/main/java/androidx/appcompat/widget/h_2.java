package androidx.appcompat.widget;

import android.content.Context;
import android.util.TypedValue;

/**
 * The app's own small view helpers that the build placed under this package: dp to pixels for a
 * context, as a whole number (c) and as a float (d).
 */
public final class h_2 {

    private h_2() {
    }

    /** Closes a stream, ignoring a failure to close. */
    public static void b(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (java.io.IOException ignored) {
        }
    }

    /** dp in pixels of the context's display, rounded to a whole pixel. */
    public static int c(int dp, Context context) {
        return Math.round(d(dp, context));
    }

    /** dp in pixels of the context's display. */
    public static float d(int dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The data type sent with local file events: the file's extension in lower case, or "". */
    public static String e(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(java.util.Locale.US);
    }

    /** Page event of the local books scan page. */
    public static void g() {
        analytics.AnalyticsEvent event = new analytics.AnalyticsEvent();
        event.category = "P";
        event.pageName = "f_P_addSearch";
        event.module = "addSearch";
        event.report();
    }

    /** Page event of a local books scan that found nothing. */
    public static void h() {
        analytics.AnalyticsEvent event = new analytics.AnalyticsEvent();
        event.category = "P";
        event.pageName = "f_P_addSearchResult_null";
        event.module = "addSearchResult";
        event.report();
    }
}
