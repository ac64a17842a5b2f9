package app.storage

import androidx.lifecycle.MutableLiveData
import com.draletro.reader.basic.utils.PreferenceDelegate

/**
 * State of the one-time move of books and covers out of the legacy directory: whether it is done
 * (kept in "storage_pref") and its progress in percent while it runs.
 */
object StorageSettings {
    var migrated by PreferenceDelegate("storage_migrated", false, "storage_pref")

    @JvmField
    val migrationProgress = MutableLiveData<Int>()
}
