/*
 * Resolves string resources through the app instance, so callers need no Context of their own.
 */
package localfile;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

/**
 * String resources for the folder browser.
 */
public final class NetworkBoundResource {
    private NetworkBoundResource() {
    }

    public static String resolveString(int resId) {
        return LightHouseApp.instance.getString(resId);
    }
}
