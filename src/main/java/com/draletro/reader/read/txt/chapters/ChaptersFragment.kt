/*
 * Shows the book's chapter list inside the reader's drawer and turns a tap on a row into a chapter
 * load in the reader. onCreateView builds the view. onViewCreated then styles it, attaches a
 * ChapterListAdapter whose click handler drives the activity's reader fragment, shows a loading
 * state, and binds three activity-scoped LiveData streams to dispatcher objects. Theme changes
 * rebuild the background and divider decoration and repaint the rows. onDestroyView drops the
 * view-bound references, so the next onViewCreated starts fresh.
 */
package com.draletro.reader.read.txt.chapters

import analytics.AnalyticsEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import app.booklist.ItemDividerDecoration
import androidx.core.content.ContextCompat
import com.draletro.reader.basic.constant.ChapterStatus
import com.draletro.reader.basic.offline.reward.ResultDispatcher
import com.draletro.reader.book.review.all.ReviewObserverDispatcher
import com.draletro.reader.books.R
import com.draletro.reader.read.txt.Callback
import com.draletro.reader.read.txt.ReaderViewModel
import com.draletro.reader.read.txt.TXTReaderActivity
import app.ref.DensityUtils
import app.preferences.ThemeManager
import app.repository.SwitchingObserver

class ChaptersFragment : Fragment(), Callback {

    private val viewModel by activityViewModels<ReaderViewModel>()

    @JvmField var contentView: ChaptersContentView? = null
    @JvmField var adapter: ChapterListAdapter? = null

    @JvmField var selectedIndex = -1
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = ChaptersContentView(inflater.context, null).apply {
        contentView = this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateStyle()

        // The click handler stops early when the host is not a TXTReaderActivity or is finishing.
        // Tapping the chapter that is already current changes nothing in the reader unless its
        // status is UPDATABLE. Otherwise the chapter is looked up by id, made current, the old
        // pages are cleared and the chapter is requested. The analytics event and the drawer close
        // run on every tap that passes the first two checks, even when there is no reader
        // fragment.
        val adapter = ChapterListAdapter({ holder, index, item ->
            val activity = this@ChaptersFragment.activity as? TXTReaderActivity ?: return@ChapterListAdapter
            if (activity.isFinishing) return@ChapterListAdapter

            val fragment = activity.readerFragment
            if (fragment != null) {
                val selectedItem = fragment.viewModel.currentChapter
                if (item.status == ChapterStatus.UPDATABLE || selectedItem != item) {
                    val chapter = fragment.txtLoader.findChapter(item.id)
                    if (chapter != null) {
                        fragment.viewModel.selectChapter(chapter)
                        fragment.pagesAdapter?.clearItems()
                        fragment.txtLoader.requestChapter(chapter)
                    }
                }
            }

            val mViewModel = activity.viewModel
            AnalyticsEvent().apply {
                eventName = "f_C_readingChapter_chapter"
                eventType = "C"
                pageName = "readingChapter"
                uiName = "chapter"
                pageId = mViewModel.bookId
                position = item.id
                pageType = mViewModel.sourceName
                sessionId = mViewModel.analyticsParams?.psid
                blockTitle = mViewModel.analyticsParams?.blockTitle
                blockId = mViewModel.analyticsParams?.blockId
            }.send()

            activity.rootView.closeDrawer(GravityCompat.START, true)
        }).also {
            this.adapter = it
        }
        contentView?.recyclerView?.adapter = adapter
        contentView?.loadingView?.let { it.showLoading(it.gravity) }

        // All three observers are tied to viewLifecycleOwner, so they stop with the view and are
        // attached again on the next onViewCreated.
        viewModel.chapterListLiveData.observe(viewLifecycleOwner, SwitchingObserver(this))
        viewModel.currentChapterLiveData.observe(viewLifecycleOwner, ResultDispatcher(this))
        viewModel.chapterLiveData.observe(viewLifecycleOwner, ReviewObserverDispatcher(this))
    }

    override fun onThemeChanged() {
        updateStyle()
        adapter?.nightMode = ThemeManager.isNightMode()
        adapter?.let {
            if (it.currentList.isNotEmpty()) {
                // The non-null payload marks this as a partial change, which RecyclerView hands to
                // the adapter's payload-aware bind. An empty list is skipped.
                it.notifyItemRangeChanged(0, it.itemCount, 0)
            }
        }
    }

    private fun updateStyle() {
        val isNight = ThemeManager.isNightMode()
        view?.run {
            if (isNight) setBackgroundResource(R.color.color_141414) else setBackgroundResource(R.color.color_ffffff)
        }

        contentView?.recyclerView?.run {
            // The previous divider is removed first. Without this, every theme change would stack
            // one more decoration on the list.
            itemDecoration?.let(::removeItemDecoration)
            itemDecoration = if (isNight) ItemDividerDecoration(
                DensityUtils.dpToPx(0.5),
                ContextCompat.getColor(context, R.color.color_505052), DensityUtils.dpFloat(16), 0f
            ) else ItemDividerDecoration(
                DensityUtils.dpToPx(0.5),
                ContextCompat.getColor(context, R.color.color_ececec), DensityUtils.dpFloat(16), 0f
            )
            itemDecoration?.let(::addItemDecoration)
            // Makes the list recompute its decorations so rows already on screen pick up the new
            // divider colour.
            invalidateItemDecorations()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // These fields point into the destroyed view hierarchy. Clearing them stops the fragment
        // from holding that hierarchy while it has no view.
        itemDecoration = null
        adapter = null
        contentView = null
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
