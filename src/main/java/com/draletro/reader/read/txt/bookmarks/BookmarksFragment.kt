/*
 * Shows the book's bookmarks in a RecyclerView created in code, with one handler for opening a
 * bookmark and one for removing it. Opening resolves the chapter through the reader fragment's
 * loader, sets the current page at the bookmark's offset, clears the loaded pages, requests the
 * chapter and closes the drawer. Removing runs a BookFlagTask observed by a RewardResultObserver.
 * The list data comes from the activity-scoped ReaderViewModel's bookmarkData through a
 * ResultDispatcher. Theme changes rebuild the background and divider, and onDestroyView drops
 * every view reference.
 */
package com.draletro.reader.read.txt.bookmarks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draletro.reader.basic.offline.reward.ResultDispatcher
import com.draletro.reader.basic.offline.reward.RewardResultObserver
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils
import com.draletro.reader.read.txt.Callback
import com.draletro.reader.read.txt.ReaderViewModel
import com.draletro.reader.read.txt.TXTReaderActivity
import app.ref.DensityUtils
import app.readhistory.Bookmark2
import androidx.core.content.ContextCompat
import app.preferences.ThemeManager
import app.repository.BookFlagTask
import app.booklist.ItemDividerDecoration

class BookmarksFragment : Fragment(), Callback {

    var recyclerView: RecyclerView? = null
    /**
     * activityViewModels shares the activity's ReaderViewModel instance, so the bookmark data
     * matches the one the reader uses.
     */
    val viewModelLazy = activityViewModels<ReaderViewModel>()
    var adapter: BookmarkListAdapter? = null
    var itemDecoration: RecyclerView.ItemDecoration? = null

    public override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        val recyclerView2 = RecyclerView(layoutInflater.context, null)
        recyclerView = recyclerView2
        recyclerView2.setLayoutManager(LinearLayoutManager(recyclerView2.context))
        return recyclerView
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        applyTheme()
        val adapter = BookmarkListAdapter(
            { itemClickView: View, i: Int, bookmark: Bookmark2 ->
                if (DoubleClickUtils.isFastClick()) {
                    return@BookmarkListAdapter
                }
                val activity = getActivity()
                if (activity is TXTReaderActivity) {
                    // No navigation is done while the activity is finishing.
                    if (activity.isFinishing) return@BookmarkListAdapter
                    val readerFragment = activity.readerFragment
                    if (readerFragment != null) {
                        val chapterItem = readerFragment.getTxtLoader().findChapter(bookmark.chapterId)
                        // The target chapter and offset are set before the old pages are cleared
                        // and the chapter is requested.
                        readerFragment.getViewModel().setCurrentPage(chapterItem, bookmark.charOffset)
                        readerFragment.pagesAdapter?.clearItems()
                        readerFragment.getTxtLoader().requestChapter(chapterItem)
                    }
                    // 8388611 = Gravity.START
                    activity.rootView.closeDrawer(8388611, true)
                }
            },
            { itemClickView: View, i: Int, bookmark: Bookmark2 ->
                if (DoubleClickUtils.isFastClick()) {
                    return@BookmarkListAdapter
                }
                // The observer is tied to the view lifecycle, like the bookmark list observer
                // below.
                BookFlagTask(bookmark).observe(
                    getViewLifecycleOwner(),
                    RewardResultObserver(this, bookmark)
                )
            })
        this.adapter = adapter
        recyclerView?.setAdapter(adapter)
        val result = viewModelLazy.value.bookmarkData
        // Using the view lifecycle owner ends this observation when the view is destroyed and
        // starts a new one if the view is recreated.
        result.observe(
            getViewLifecycleOwner(),
            ResultDispatcher(this)
        )
    }

    override fun onThemeChanged() {
        applyTheme()
        val adapter2 = adapter
        if (adapter2 != null) {
            adapter2.nightMode = ThemeManager.isNightMode()
            // Rebinds every row with payload 0 to apply nightMode, but only while the adapter is
            // attached to a list.
            if (adapter2.recyclerView != null) adapter2.notifyItemRangeChanged(
                0,
                adapter2.itemCount,
                0
            )
        }
    }

    fun applyTheme() {
        val z = ThemeManager.isNightMode()
        // getView is null before onCreateView and after onDestroyView, so both theme steps are
        // skipped then.
        val view = getView()
        if (z) {
            view?.setBackgroundResource(R.color.color_141414)
        } else {
            view?.setBackgroundResource(R.color.color_ffffff)
        }
        // The cast holds because onCreateView returns the RecyclerView itself as the fragment's
        // root view.
        val recyclerView2 = getView() as RecyclerView?
        if (recyclerView2 != null) {
            val itemDecoration2 = itemDecoration
            if (itemDecoration2 != null) {
                // The old divider is removed first; otherwise each theme change would add another
                // one on top.
                recyclerView2.removeItemDecoration(itemDecoration2)
            }
            val itemDividerDecorationDp: ItemDividerDecoration
            if (z) {
                // The night and day dividers differ only in color; size and inset are the same.
                itemDividerDecorationDp = ItemDividerDecoration(
                    DensityUtils.dpToPx(0.5),
                    ContextCompat.getColor(recyclerView2.context, R.color.color_505052),
                    DensityUtils.dpFloat(16), 0f
                )
            } else {
                itemDividerDecorationDp = ItemDividerDecoration(
                    DensityUtils.dpToPx(0.5),
                    ContextCompat.getColor(recyclerView2.context, R.color.color_ececec),
                    DensityUtils.dpFloat(16), 0f
                )
            }
            itemDecoration = itemDividerDecorationDp
            recyclerView2.addItemDecoration(itemDividerDecorationDp)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing these references keeps the fragment from holding the destroyed list and adapter
        // while it stays on the back stack.
        recyclerView = null
        adapter = null
        itemDecoration = null
    }

    companion object {
        @JvmField
        val DEFAULT_FLAG: Int = 0
    }
}
