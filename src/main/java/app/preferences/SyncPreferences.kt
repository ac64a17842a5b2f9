/*
 * Holds two Boolean flags, both false until set, delegated to PreferenceDelegate under the shared
 * FILE_NAME.
 */
package app.preferences

import com.draletro.reader.basic.utils.PreferenceDelegate

object SyncPreferences {
    private const val FILE_NAME = "once_pref"

    var shelvesSynced by PreferenceDelegate("shelves_synced", false, FILE_NAME)
    var readHistorySynced by PreferenceDelegate("read_history_synced", false, FILE_NAME)
}
