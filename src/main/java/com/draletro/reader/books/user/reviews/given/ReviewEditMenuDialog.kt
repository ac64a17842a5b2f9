/*
 * Presents a bottom-sheet menu with an edit item and a delete item for a review. The sheet opens
 * fully expanded and closes when dragged down. The sheet's container gets a background with
 * rounded top corners, and each item gets its own click listener built around this dialog.
 * getListener finds the host that implements ReviewListView, checking the parent fragment first
 * and then the activity, which covers the case where GivenReviewsFragment shows the menu through
 * its child fragment manager.
 */
package com.draletro.reader.books.user.reviews.given

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.draletro.reader.books.R
import app.click.ClickListener
import app.click.DispatchClickListener2

class ReviewEditMenuDialog : BottomSheetDialogFragment() {
    companion object {
        const val DEFAULT_STYLE = 0
    }

    val viewCache = mutableMapOf<Int, View>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)

        // A peek height of 0 combined with skipCollapsed means the sheet opens in STATE_EXPANDED,
        // and dragging it down hides it rather than leaving a collapsed strip.
        dialog.behavior.peekHeight = DEFAULT_STYLE
        dialog.behavior.skipCollapsed = true
        dialog.behavior.isHideable = true
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_menu_review_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            // If the parent is null or is not a ViewGroup, the exception is swallowed and the
            // sheet keeps its default background.
            val view = view.parent!! as ViewGroup
            view.setBackgroundResource(R.drawable.gradient_bg_ffffff_radius_8_top)
        } catch (throwable: Throwable) {
        }

        val menuEdit: View = view.findViewById(R.id.tv_menu_edit)
        menuEdit.setOnClickListener(ClickListener(this))

        val menuDelete: View = view.findViewById(R.id.tv_menu_delete)
        menuDelete.setOnClickListener(DispatchClickListener2(this))
    }

    /**
     * Returns null when neither the parent fragment nor the activity implements ReviewListView, or
     * when the dialog is not attached to an activity.
     */
    fun getListener(): ReviewListView? {
        val parentFragment = parentFragment
        if (parentFragment is ReviewListView) {
            return parentFragment
        }
        val activity = activity ?: return null
        return if (activity is ReviewListView) {
            activity
        } else {
            null
        }
    }
}
