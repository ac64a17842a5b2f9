/*
 * Confirms removal of the selected history rows. The repository removes the view model's
 * selectedBooks, ReadHistoryObserver with 0 receives the result, and the dialog closes right away
 * without waiting for it.
 */
package com.draletro.reader.books.history

import android.view.View
import com.draletro.reader.books.lighthouse.basic.ui.ButtonDialog
import app.repository.BookRepository

class RemoveConfirmListener(private val activity: ReadHistoryActivity) : Function2<ButtonDialog, View?, Unit> {
    override fun invoke(customDialog: ButtonDialog, buttonLayout: View?) {
        val repository = BookRepository.getInstance()
        repository.removeHistory(activity.viewModel.selectedBooks)
            .observe(activity, ReadHistoryObserver(activity, 0))
        customDialog.dismiss()
    }

    companion object {
        fun invokeRemoveConfirm(activity: ReadHistoryActivity, selectedBooks: List<*>) {
            activity.resetEditMode()
        }
    }
}
