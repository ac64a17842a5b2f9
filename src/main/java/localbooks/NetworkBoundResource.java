package localbooks;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

/**
 * String resources for the storage scan page.
 */
public final class NetworkBoundResource {
    private NetworkBoundResource() {
    }

    public static String getString(int resId) {
        return LightHouseApp.instance.getString(resId);
    }
}
