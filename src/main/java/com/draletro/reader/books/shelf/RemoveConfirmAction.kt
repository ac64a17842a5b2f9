/*
 * Confirm action for removing one shelf item: it subscribes to the view model's observeItem
 * LiveData with an empty observer tied to the view lifecycle, dismisses the dialog, then sends an
 * allow-click analytics event.
 */
package com.draletro.reader.books.shelf

import analytics.AnalyticsEvent
import android.view.View
import com.draletro.reader.books.lighthouse.basic.ui.ButtonDialog
import app.readhistory.ShelfItem

class RemoveConfirmAction internal constructor(
    private val fragment: ShelfFragment,
    private val item: ShelfItem
) :
    (ButtonDialog, View) -> Unit {
    override fun invoke(dialog: ButtonDialog, dialogView: View) {
        fragment.viewModel.observeItem(item).observe(fragment.viewLifecycleOwner) { }
        dialog.dismiss()
        AnalyticsEvent().apply {
            eventType = "C"
            eventName = "f_C_bookshelfRemove_allow"
            pageName = "bookshelfRemove"
            paramType = "allow"
            uiName = "allow"
            send()
        }
    }
}
