/*
 * Hosts the outline panel and switches its content between a chapters tab and a bookmarks tab.
 * Both are child fragments kept in the child FragmentManager and toggled with hide and show rather
 * than replaced. currentTab holds the simple class name of the visible tab, and it blocks
 * redundant switches. onViewCreated applies the theme, wires the tab buttons and the header,
 * observes book details, and then either opens chapters or recovers the restored children. Theme
 * changes are applied to this panel and then forwarded to whichever child fragments are
 * referenced.
 */
package com.draletro.reader.read.txt.outline

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.core.content.ContextCompat
import com.draletro.reader.basic.offline.reward.ResultDispatcher
import com.draletro.reader.books.R
import com.draletro.reader.read.txt.Callback
import com.draletro.reader.read.txt.ReaderViewModel
import com.draletro.reader.read.txt.bookmarks.BookmarksFragment
import com.draletro.reader.read.txt.chapters.ChaptersFragment
import app.click.DispatchClickListener2
import app.preferences.ThemeManager

class OutlineFragment : Fragment(), Callback {

    val viewModel by activityViewModels<ReaderViewModel>()

    @JvmField var contentView: OutlineContentView? = null

    @JvmField var chaptersFragment: ChaptersFragment? = null
    @JvmField var bookmarksFragment: BookmarksFragment? = null

    /**
     * Starts empty so that the first showChapters call is not treated as a repeat. After that it
     * holds the simple class name of the visible tab.
     */
    @JvmField
    var currentTab: String = ""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = OutlineContentView(inflater.context, null).apply {
        contentView = this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // At this point chaptersFragment and bookmarksFragment are still null, so this call styles
        // only the panel itself.
        onThemeChanged()

        contentView?.chaptersButton?.setOnClickListener {
            showChapters()
        }
        contentView?.bookmarksButton?.setOnClickListener {
            showBookmarks()
        }

        contentView?.detailLayer?.setOnClickListener(DispatchClickListener2(this))

        viewModel.bookDetailLiveData.observe(viewLifecycleOwner, ResultDispatcher(this))

        // On a fresh start, chapters is the default tab. After recreation, the child
        // FragmentManager has already restored both children, so only the references and the
        // shown tab are recovered; adding them again would duplicate them.
        if (savedInstanceState == null) {
            showChapters()
        } else {
            val fragments = childFragmentManager.fragments
            fragments.forEach {
                if (it is ChaptersFragment) {
                    chaptersFragment = it
                    if (!it.isHidden) {
                        currentTab = ChaptersFragment::class.java.simpleName
                        contentView?.chaptersButton?.isSelected = true
                    }
                } else if (it is BookmarksFragment) {
                    bookmarksFragment = it
                    if (!it.isHidden) {
                        currentTab = BookmarksFragment::class.java.simpleName
                        contentView?.bookmarksButton?.isSelected = true
                    }
                }
            }
        }
    }

    override fun onThemeChanged() {
        val isNight = ThemeManager.isNightMode()
        contentView?.run {
            val stateList: ColorStateList
            if (isNight) {
                setBackgroundResource(R.color.color_272729)
                bookNameView.setTextColor(ContextCompat.getColor(context,R.color.color_e5ffffff))
                indicatorView.imageTintList = ContextCompat.getColorStateList(context,R.color.color_b5b5b5)

                // ColorStateList uses the first state set that matches, so the selected entry
                // comes first and the unselected entry covers everything else. The selected colour
                // is the same in both themes; only the unselected colour differs.
                stateList = ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_selected),
                        intArrayOf(-android.R.attr.state_selected)
                    ), intArrayOf(
                        ContextCompat.getColor(context,R.color.color_ea9920),
                        ContextCompat.getColor(context,R.color.color_5a5a5c)
                    )
                )
            } else {
                setBackgroundResource(R.color.color_f6f6f6)
                bookNameView.setTextColor(ContextCompat.getColor(context,R.color.color_e5121217))
                indicatorView.imageTintList = ContextCompat.getColorStateList(context,R.color.color_b5b5b5)


                stateList = ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_selected),
                        intArrayOf(-android.R.attr.state_selected)
                    ), intArrayOf(
                        ContextCompat.getColor(context,R.color.color_ea9920),
                        ContextCompat.getColor(context,R.color.color_99121217)
                    )
                )
            }
            chaptersButton.setTextColor(stateList)
            bookmarksButton.setTextColor(stateList)
        }

        // Child fragments that have not been created or recovered yet are skipped by the null
        // checks.
        chaptersFragment?.onThemeChanged()
        bookmarksFragment?.onThemeChanged()
    }

    fun showChapters() {
        // Tapping the tab that is already shown returns early, so no transaction is built and the
        // chapter report is not sent again.
        if (currentTab == ChaptersFragment::class.java.simpleName) {
            return
        }
        currentTab = ChaptersFragment::class.java.simpleName
        contentView?.chaptersButton?.isSelected = true
        contentView?.bookmarksButton?.isSelected = false

        val aTransaction = childFragmentManager.beginTransaction()

        // The chapters fragment is created on first use and then kept. Switching tabs only hides
        // it, so the same instance is shown again later.
        if (chaptersFragment == null) {
            chaptersFragment = ChaptersFragment()
        }

        bookmarksFragment?.let(aTransaction::hide)
        chaptersFragment?.let {
            // On first display it is added to the container under its class-name tag. Later
            // displays only show the hidden instance.
            if (!it.isAdded) {
                aTransaction.add(
                    R.id.lr_fragment_container,
                    it,
                    ChaptersFragment::class.java.simpleName
                )
            } else {
                aTransaction.show(it)
            }
        }

        // commit schedules the transaction, so the child is added or shown after this method
        // returns. The report is sent on every real tab switch.
        aTransaction.commit()
        viewModel.reportReadingChapter()
    }

    private fun showBookmarks() {
        // Mirrors showChapters for the bookmarks tab, with the two fragments' roles swapped and a
        // bookmark report sent instead.
        if (currentTab == BookmarksFragment::class.java.simpleName) {
            return
        }
        currentTab = BookmarksFragment::class.java.simpleName
        contentView?.chaptersButton?.isSelected = false
        contentView?.bookmarksButton?.isSelected = true

        val aTransaction = childFragmentManager.beginTransaction()

        if (bookmarksFragment == null) {
            bookmarksFragment = BookmarksFragment()
        }

        chaptersFragment?.let(aTransaction::hide)
        bookmarksFragment?.let {
            if (!it.isAdded) {
                aTransaction.add(
                    R.id.lr_fragment_container,
                    it,
                    BookmarksFragment::class.java.simpleName
                )
            } else {
                aTransaction.show(it)
            }
        }
        aTransaction.commit()
        viewModel.reportReadingBookmark()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the view reference is cleared; chaptersFragment and bookmarksFragment stay set.
        contentView = null
    }

    companion object {
        const val DEFAULT_TAB = 0
    }
}
