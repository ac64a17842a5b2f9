package androidx.appcompat.widget;

import android.content.Context;
import android.util.TypedValue;

/**
 * The app's own small view helpers that the build placed under this package: dp to pixels for a
 * context, as a whole number and as a float.
 */
public final class AppHelpers {

    private AppHelpers() {
    }

    /** Closes a stream, ignoring a failure to close. */
    public static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (java.io.IOException ignored) {
        }
    }

    /** dp in pixels of the context's display, rounded to a whole pixel. */
    public static int dpToPx(int dp, Context context) {
        return Math.round(dpToPxFloat(dp, context));
    }

    /** dp in pixels of the context's display. */
    public static float dpToPxFloat(int dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The data type sent with local file events: the file's extension in lower case, or "". */
    public static String fileDataType(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(java.util.Locale.US);
    }

    /** Page event of the local books scan page. */
    public static void reportAddSearchPage() {
        analytics.AnalyticsEvent event = new analytics.AnalyticsEvent();
        event.category = "P";
        event.pageName = "f_P_addSearch";
        event.module = "addSearch";
        event.report();
    }

    /** Page event of a local books scan that found nothing. */
    public static void reportAddSearchEmpty() {
        analytics.AnalyticsEvent event = new analytics.AnalyticsEvent();
        event.category = "P";
        event.pageName = "f_P_addSearchResult_null";
        event.module = "addSearchResult";
        event.report();
    }
}
