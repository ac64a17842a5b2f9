/*
 * Adds a history row's book to the shelf after three guards: a debounce, the item's pending flag,
 * and a shelf capacity check that shows a one-button limit dialog instead. Past these guards it
 * logs an add-shelf event and observes the shelf manager's add result, which ResultCallback
 * handles with the row's data and index.
 */
package com.draletro.reader.books.history

import analytics.AnalyticsEvent
import android.view.View
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams
import com.draletro.reader.books.lighthouse.basic.ui.ButtonAction
import com.draletro.reader.books.lighthouse.basic.ui.createDialog
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils
import app.readhistory.ReadHistoryEntry
import app.readhistory.ReadHistoryItem
import app.repository.ShelfManager

class ShelfAddListener(private val activity: ReadHistoryActivity) : ItemClickListener<ReadHistoryItem> {

    override fun onItemClick(highlightContainer: View, anchor: Int, data: ReadHistoryItem) {
        if (DoubleClickUtils.isFastClick()) return
        // A row whose pending flag is set is ignored.
        if (data.pending) return

        if (!ShelfManager.INSTANCE.hasShelfRoom()) {
            activity.createDialog(
                R.string.dialog_title_shelf_limit,
                R.string.dialog_desc_shelf_limit,
                ButtonAction(activity.getString(R.string.ok)),
                null
            ).show()
            return
        }

        val event = AnalyticsEvent()
        event.eventName = "f_C_readingHistory_addShelf"
        event.eventType = "C"
        event.pageName = "readingHistory"
        event.elementName = "addShelf"
        event.fileName = data.fileName
        event.bookId = data.bookId
        event.source = "history"
        event.historyKey = data.historyKey
        event.send()

        val params = AnalyticsParams(data.fileName, "history", "history", data.historyKey)
        // The entry pairs the row with the same analytics parameters that the cover click sends
        // along.
        val entry = ReadHistoryEntry(data, params)

        ShelfManager.INSTANCE.observeShelfItemWithStatus(entry, "history")
            .observe(activity, ResultCallback(activity, data, anchor))
    }
}
