/*
 * Groups five Long values, each 0L until set, under one shared FILE_NAME; each property passes its
 * reads and writes to PreferenceDelegate with its own key, so callers use them as plain vars.
 */
package app.preferences

import com.draletro.reader.basic.utils.PreferenceDelegate

object DailyPreferences {
    private const val FILE_NAME = "daily_preference"

    var lastRateUsShownTime by PreferenceDelegate("last_rate_us_shown_time", 0L, FILE_NAME)
    var lastLocalImportEnterTime by PreferenceDelegate("last_local_import_enter_time", 0L, FILE_NAME)
    var lastLocalBooksFoundViewShowTime by PreferenceDelegate("last_local_books_found_view_show_time", 0L, FILE_NAME)
    var lastScanLocalBooksTime by PreferenceDelegate("last_scan_local_books_time", 0L, FILE_NAME)
    var lastGiveFreeOffline by PreferenceDelegate("last_give_free_offline", 0L, FILE_NAME)
}
