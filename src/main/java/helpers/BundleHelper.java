package helpers;

import android.os.Bundle;

/**
 * Bundle shortcuts.
 */
public final class BundleHelper {
    /** A Bundle holding the one string pair. */
    public static Bundle create(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
