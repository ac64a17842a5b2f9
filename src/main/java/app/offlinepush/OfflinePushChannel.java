/*
 * Preferences store under the offline_push prefix, shared through one static instance.
 */
package app.offlinepush;

import app.prefs.BasePrefs;

public class OfflinePushChannel extends BasePrefs {
    @Override
    public String getPrefix() {
        return "offline_push";
    }

    public static OfflinePushChannel instance;

}
