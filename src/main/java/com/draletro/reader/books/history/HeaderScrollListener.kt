/*
 * Moves the list's sticky section header on every scroll. Its text comes from the first visible
 * row's content description. Its offset comes from the row just under the header's bottom edge, so
 * the next section pushes it upward.
 */
package com.draletro.reader.books.history

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HeaderScrollListener(private val activity: ReadHistoryActivity) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val firstChild = recyclerView.getChildAt(0)
        if (firstChild?.contentDescription != null) {
            activity.headerView.visibility = View.VISIBLE
            activity.headerViewText.text = firstChild.contentDescription.toString()
        }

        val halfWidth = activity.headerView.measuredWidth.toFloat() / 2
        // The probe point sits one pixel below the header's bottom, at its horizontal middle.
        val headerYBottom = (activity.headerView.measuredHeight.toFloat() + 1)


        // 查找位于吸顶头部底边下方的条目
        val targetView = recyclerView.findChildViewUnder(halfWidth, headerYBottom)
        if (targetView == null || targetView.tag == null) return

        val headerViewType = targetView.tag as Int

        val newTranslationY = targetView.top - activity.headerView.measuredHeight

        // Only rows tagged 2 push the header. With a header height of 40 and a row top of 30,
        // translationY becomes -10. Once that row reaches the top, the header snaps back to 0.
        if (headerViewType == 2) {
            if (targetView.top > 0) {
                activity.headerView.translationY = newTranslationY.toFloat()
            } else {
                activity.headerView.translationY = 0f
            }
        } else {
            activity.headerView.translationY = 0f
        }
    }
}
