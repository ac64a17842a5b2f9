/*
 * Bulk-removal dialog action and its follow-up: invoke copies the current selection into a new
 * list, maps a BookListTask through ViewModelCallback, observes the result with
 * DownloadRetryObserver for the view's lifetime, then dismisses the dialog.
 */
package com.draletro.reader.books.shelf

import android.view.View
import androidx.lifecycle.Transformations
import com.draletro.reader.books.lighthouse.basic.ui.ButtonDialog
import com.draletro.reader.books.lighthouse.search.ViewModelCallback
import app.readhistory.ShelfItem
import app.repository.BookListTask

class RemoveBooksAction internal constructor(private val fragment: ShelfFragment) :
    (ButtonDialog, View) -> Unit {
    override fun invoke(dialog: ButtonDialog, dialogView: View) {
        val items: MutableList<ShelfItem?> = ArrayList()
        items.addAll(fragment.viewModel.selectedItems)
        val viewModel = fragment.viewModel
        Transformations.map(BookListTask(items), ViewModelCallback(viewModel))
            .observe(fragment.viewLifecycleOwner, DownloadRetryObserver(fragment, 0))
        dialog.dismiss()
    }

    companion object {
        @JvmStatic
        fun onListChanged(fragment: ShelfFragment, data: List<*>?) {
            if (fragment.viewModel.selectedItems.isEmpty()) {
                fragment.exitEditMode()
            }
        }
    }
}
