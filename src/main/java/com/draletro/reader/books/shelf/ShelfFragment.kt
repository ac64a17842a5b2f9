/*
 * Hosts the bookshelf screen: onCreateView builds a ShelfContentView and a ShelfBooksAdapter that
 * is given the view model's selectedItems list, and onViewCreated wires the LiveData observers,
 * the back-press callback and exposure tracking. Clicks from the adapter come back through the
 * BooksAdapterListener methods, which route by item kind (Book download status versus
 * ReadHistoryEntry status bits) to readers, retries, cancel dialogs or the item bottom sheet. Edit
 * mode is state split between adapter.editMode, selectedItems and backPressedCallback, and
 * exitEditMode resets all three together. Views are reached through the nullable contentView,
 * which is set only between onCreateView and onDestroyView.
 */
package com.draletro.reader.books.shelf

import analytics.AnalyticsEvent
import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.book.Book
import app.ui.callbacks.EndPageRetryListener
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.AppUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garlavex.learn.showcase.Highlight
import com.garlavex.learn.showcase.ShowcaseView
import com.draletro.reader.basic.constant.BookFileSource
import com.draletro.reader.basic.model.ListBook
import com.draletro.reader.basic.offline.reward.RewardStateObserver
import com.draletro.reader.basic.offline.reward.RouteNavigator
import com.draletro.reader.basic.text.TextDownloadManager
import com.draletro.reader.basic.utils.ExposureScrollListener
import com.draletro.reader.books.R
import com.draletro.reader.books.explore.viewholder.ActionClickListener as ShowcaseDismissListener
import com.draletro.reader.books.home.HomeActivity
import com.draletro.reader.books.home.HomeViewModel
import com.draletro.reader.books.lighthouse.basic.LightHouseApp
import com.draletro.reader.books.lighthouse.basic.download.DownloadQueueManager
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams
import com.draletro.reader.books.lighthouse.basic.model.RecommendBooksModel
import com.draletro.reader.books.lighthouse.basic.ui.ActionClickListener
import com.draletro.reader.books.lighthouse.basic.ui.ButtonAction
import com.draletro.reader.books.lighthouse.basic.ui.ButtonDialog
import com.draletro.reader.books.lighthouse.basic.ui.createDialog
import com.draletro.reader.books.lighthouse.basic.ui.dismissSafely
import com.draletro.reader.books.lighthouse.basic.util.BookFileUtils
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils
import com.draletro.reader.books.lighthouse.basic.util.StringUtils.removeFormatChars
import androidx.core.content.ContextCompat
import app.deeplink.BookNavigator
import app.deeplink.ListBookRoute
import app.ref.DensityUtils
import app.util.getGlideManagerForView
import placeholder.PlaceholderDrawable
import app.preferences.DailyPreferences
import app.preferences.ThemeManager
import app.preferences.UserPreferences
import wc.RateUsDialogFragment
import app.readhistory.ReadHistoryEntry
import app.readhistory.ShelfItem
import app.repository.LocalBookScanner
import app.repository.ShelfManager
import router.Router
import app.showcase.tips.HighlightBounds
import app.showcase.tips.ShowcaseLayoutWaiter
import app.showcase.tips.ShowcaseTip

/**
 * Implements the adapter's listener, so every row click, long click, check change, status tap and
 * retry arrives here with the row index and item.
 */
class ShelfFragment : Fragment(), ShelfBooksAdapter.BooksAdapterListener {

    /**
     * Fragment-scoped, so selectedItems, selectedItem and the shelf LiveData outlive a destroyed
     * view and are read again by the next one.
     */
    val viewModel by viewModels<ShelfViewModel>()

    /**
     * Scoped to the host activity rather than this fragment; used for hot search and for
     * refreshShelf.
     */
    val activityViewModel by activityViewModels<HomeViewModel>()

    @JvmField
    var contentView: ShelfContentView? = null
    /**
     * Cleared with the view in onDestroyView so it keeps no views past the view's lifetime.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Sends one cover exposure event per index the listener reports; attached to the list in
     * onViewCreated and detached in onDestroyView. Nothing is sent while adapter is null or when
     * the currentList entry at that index is null.
     */
    val exposureTracker = ExposureScrollListener(object : ExposureScrollListener.ExposureListener {
        override fun onExposure(index: Int, fullyVisible: Boolean) {
            adapter?.let { adapter ->
                val item = adapter.currentList[index] ?: return
                AnalyticsEvent().apply {
                    eventName = "f_E_bookshelf_bookcover"
                    eventType = "E"
                    pageName = "bookshelf"
                    uiName = "bookcover"
                    dataType = item.fileType
                    dataId = item.bookId
                    blockTitle = item.blockTitle
                    blockId = item.blockId
                    position = index.toString()
                    send()
                }
            }
        }
    })

    /**
     * Used by updateRecommendTitleVisibility: the recommend title shows only while less than this
     * height of the last row has come into view.
     */
    val thresholdPx = DensityUtils.dpToPx(72)
    /**
     * Used by scrollToLastItem as the distance, 72 dp plus 240 dp, that the last row's top should
     * end up above the list bottom.
     */
    val offsetPx = DensityUtils.dpToPx(72 + 240)

    @JvmField
    var adapter: ShelfBooksAdapter? = null

    @JvmField
    var backPressedCallback: OnBackPressedCallback? = null

    /**
     * Created as a property initializer, during construction, because the Activity Result API
     * requires registration before the fragment is created; the grant result goes to
     * LocalPermissionCallback.INSTANCE.
     */
    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), LocalPermissionCallback.INSTANCE)

    /**
     * Leaves edit mode in one pass: drops the selection, resets the edit button label, turns
     * editMode off, disables the back callback so Back reaches the activity again, shows
     * HomeActivity's tabs and hides the edit bars. It runs unconditionally, so calling it outside
     * edit mode only repeats the same resets; onHiddenChanged also calls it when the fragment is
     * hidden.
     */
    fun exitEditMode() {
        viewModel.selectedItems.clear()
        contentView?.editButton?.setText(R.string.shelf_edit)
        adapter?.let { adapter ->
            adapter.editMode = false
            // Rebinds every row so each picks up the new editMode value.
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }
        backPressedCallback?.isEnabled = false
        activity?.let { activity ->
            if (activity is HomeActivity) {
                activity.setTabsHidden(false)
            }
        }
        contentView?.bottomBar?.visibility = View.GONE
        contentView?.bottomBarDivider?.visibility = View.GONE
        contentView?.selectAllTv?.visibility = View.GONE
        contentView?.removeTv?.visibility = View.GONE
        contentView?.editModeDivider?.visibility = View.GONE
        // The recommend title is forced hidden in edit mode, so its visibility is recomputed now
        // that editMode is false.
        contentView?.booksListView?.let { updateRecommendTitleVisibility(it) }
    }

    /**
     * Rebuilds adapter.items from scratch: cleared for false, and for true filled with every Book
     * and ReadHistoryEntry in currentList, so entries of any other type are never selected. Does
     * nothing while adapter is null.
     */
    fun setAllItemsSelected(selected: Boolean) {
        adapter?.let { adapter ->
            adapter.items.clear()
            if (selected) {
                adapter.currentList.forEach { item ->
                    if (item is Book || item is ReadHistoryEntry) adapter.items.add(item)
                }
            }
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }
    }

    /**
     * Asks before cancelling a text download; YES dismisses the dialog and cancels the item's
     * TextDownloadManager task, while NO has no action attached. No dialog appears once the
     * fragment has no context.
     */
    fun confirmCancelTxtDownload(item: ReadHistoryEntry) {
        val context = context ?: return
        val desc = R.string.shelf_cancel_download_dialog_desc
        val no = context.resources.getString(R.string.NO)
        val yes = context.resources.getString(R.string.YES)
        val yesAction: (ButtonDialog, View) -> Unit = { customDialog, _ ->
            customDialog.dismiss()
            TextDownloadManager.getInstance().cancelTask(item)
        }
        context.createDialog(null, desc, ButtonAction(no), ButtonAction(yes, yesAction)).show()
    }

    /**
     * Same flow as confirmCancelTxtDownload with the update description; YES cancels the same kind
     * of task.
     */
    fun confirmCancelTxtUpdate(item: ReadHistoryEntry) {
        val context = context ?: return
        val desc = R.string.shelf_cancel_update_desc
        val no = context.resources.getString(R.string.NO)
        val yes = context.resources.getString(R.string.YES)
        val yesAction: (ButtonDialog, View) -> Unit = { customDialog, _ ->
            customDialog.dismiss()
            TextDownloadManager.getInstance().cancelTask(item)
        }
        context.createDialog(null, desc, ButtonAction(no), ButtonAction(yes, yesAction)).show()
    }

    /**
     * Builds the view in code rather than inflating a layout, then creates the adapter with the
     * view model's selectedItems. The same listener classes are reused with different integer
     * arguments for different buttons.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val contentView = ShelfContentView(context, null)
        this.contentView = contentView
        contentView.selectAllTv.setOnClickListener(ActionClickListener(contentView, this))
        contentView.removeTv.setOnClickListener(ShelfActionClickListener(this, 0))
        viewModel.selectedItemsView.observe(viewLifecycleOwner, RewardStateObserver(contentView, this))
        val selectedItems = viewModel.selectedItems
        adapter = ShelfBooksAdapter(selectedItems, requireContext(), this).also {
            // keep the list at the top when an item moves to or from the first position
            val listener = object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                    if (fromPosition == 0 || toPosition == 0) {
                        this@ShelfFragment.contentView?.booksListView?.scrollToPosition(0)
                    }
                }
            }
            it.registerAdapterDataObserver(listener)
        }
        contentView.booksListView.addItemDecoration(ShelfItemDecoration())
        contentView.booksListView.adapter = adapter
        contentView.recommendTitleView.setOnClickListener(ShelfClickListener(this, 0))
        contentView.editButton.setOnClickListener(EditModeClickListener(this, 0))
        contentView.historyButton.setOnClickListener(ShelfActionClickListener(this, 1))
        contentView.sortButton.setOnClickListener(ShelfClickListener(this, 1))
        return contentView
    }

    /**
     * Drops the view reference so late callbacks see null, then detaches exposure tracking from
     * the destroyed list that onViewCreated attached it to.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        contentView = null
        exposureTracker.detach()
        viewCache.clear()
    }

    /**
     * Hiding leaves edit mode. Showing logs a page view, hands LocalBookScanner's latest scan to
     * the view model and, if it found books, fills the found banner and posts its animation; the
     * shelf animation runnable is posted on every show.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            exitEditMode()
        } else {
            viewModel.trackPageView()
            val localBooks = LocalBookScanner.localBooks
            viewModel.localBooks = localBooks
            if (!localBooks.isNullOrEmpty()) {
                // Clearing the scanner's list makes the banner appear once per scan rather than on
                // every later show.
                LocalBookScanner.localBooks = null
                val localBooksFoundView = contentView?.localBooksFoundView
                localBooksFoundView?.let {
                    // Fills up to three cover slots in order; e.g. two books show covers 1 and 2
                    // and hide slot 3. Each later slot is also hidden by an earlier size check, so
                    // a shorter list never leaves an old cover visible.
                    val size = localBooks.size
                    if (size > 0) {
                        it.getGlideManagerForView()?.let { manager ->
                            manager.load(localBooks[0].coverPath)?.placeholder(PlaceholderDrawable.smallPlaceholder)?.error(PlaceholderDrawable.smallPlaceholder)?.into(it.book1Cover)
                        }
                        it.book1Cover.visibility = View.VISIBLE
                        it.book1Crease.visibility = View.VISIBLE
                    } else {
                        it.book1Cover.visibility = View.GONE
                        it.book1Crease.visibility = View.GONE
                        it.book2Cover.visibility = View.GONE
                        it.book2Crease.visibility = View.GONE
                        it.book3Cover.visibility = View.GONE
                        it.book3Crease.visibility = View.GONE
                    }
                    if (size > 1) {
                        it.getGlideManagerForView()?.let { manager ->
                            manager.load(localBooks[1].coverPath)?.placeholder(PlaceholderDrawable.smallPlaceholder)?.error(PlaceholderDrawable.smallPlaceholder)?.into(it.book2Cover)
                        }
                        it.book2Cover.visibility = View.VISIBLE
                        it.book2Crease.visibility = View.VISIBLE
                    } else {
                        it.book2Cover.visibility = View.GONE
                        it.book2Crease.visibility = View.GONE
                        it.book3Cover.visibility = View.GONE
                        it.book3Crease.visibility = View.GONE
                    }
                    if (size > 2) {
                        it.getGlideManagerForView()?.let { manager ->
                            manager.load(localBooks[2].coverPath)?.placeholder(PlaceholderDrawable.smallPlaceholder)?.error(PlaceholderDrawable.smallPlaceholder)?.into(it.book3Cover)
                        }
                        it.book3Cover.visibility = View.VISIBLE
                        it.book3Crease.visibility = View.VISIBLE
                    } else {
                        it.book3Cover.visibility = View.GONE
                        it.book3Crease.visibility = View.GONE
                    }
                }
                // Posted to run on a later main-thread pass instead of inside onHiddenChanged.
                contentView?.localBooksFoundView?.post(ShelfAnimationRunnable(this, 1))
            }
            contentView?.post(ShelfAnimationRunnable(this, 0))
        }
    }

    /**
     * Shows the floating recommend title unless edit mode is on or the recommend header is empty,
     * and hides it once the list's last row has come more than thresholdPx into view. Returns
     * without change while adapter or the header model is null, or when the layout manager isn't a
     * GridLayoutManager.
     */
    fun updateRecommendTitleVisibility(booksListView: RecyclerView) {
        adapter?.let { adapter ->
            val recommendHeader = viewModel.recommendHeader.model ?: return
            if (adapter.editMode || recommendHeader.isEmpty()) {
                contentView?.recommendTitleView?.visibility = View.GONE
                return
            }
            val layoutManager = booksListView.layoutManager
            if (layoutManager !is GridLayoutManager) return
            // Index of the adapter's last row; an empty adapter gives -1, which equals NO_POSITION
            // and falls to the branch that shows the title.
            val lastItemOfHeader = adapter.itemCount - 1
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            if (lastItemOfHeader != RecyclerView.NO_POSITION && lastVisibleItem >= lastItemOfHeader) {
                val lastItemView = layoutManager.findViewByPosition(lastItemOfHeader)
                if (lastItemView == null) {
                    val titleView = contentView?.recommendTitleView ?: return
                    titleView.visibility = View.GONE
                } else {
                    // deltaY is how much of the list lies below the last row's top; e.g. height
                    // 1000 and top 950 give 50, which shows the title only while thresholdPx is
                    // above 50. A last position reported visible but with no attached view hides
                    // the title.
                    val deltaY = booksListView.measuredHeight - lastItemView.top
                    val titleView = contentView?.recommendTitleView ?: return
                    titleView.visibility = if (deltaY < thresholdPx) View.VISIBLE else View.GONE
                }
            } else {
                contentView?.recommendTitleView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Brings the last row into view by distance: when it is already visible, the list is nudged so
     * the row's top sits offsetPx above the list bottom; when it is more than three grid rows
     * away, the list jumps near the end first and posts ScrollOrRefreshRunnable; otherwise it
     * smooth-scrolls.
     */
    fun scrollToLastItem() {
        val rv = contentView?.booksListView ?: return
        val layoutManager = rv.layoutManager
        if (layoutManager !is GridLayoutManager) return
        val spanCount = layoutManager.spanCount
        val adapter = adapter ?: return
        val lastItemOfHeader = adapter.itemCount - 1
        if (lastItemOfHeader == RecyclerView.NO_POSITION) return
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        if (lastVisibleItem == lastItemOfHeader) {
            val lastItemView = layoutManager.findViewByPosition(lastItemOfHeader) ?: return
            val deltaY = rv.measuredHeight - lastItemView.top
            // E.g. height 1000 and top 900 give deltaY 100, and scrolling by offsetPx minus 100
            // moves the top to 1000 minus offsetPx; a negative value scrolls back up.
            rv.scrollBy(0, offsetPx - deltaY)
        } else if (lastItemOfHeader - lastVisibleItem > spanCount * 3) {
            rv.scrollToPosition(lastItemOfHeader - spanCount * 3)
            rv.post(ScrollOrRefreshRunnable(rv, lastItemOfHeader))
            return
        } else {
            rv.smoothScrollToPosition(lastItemOfHeader)
        }
        com.draletro.reader.books.R()
    }

    /**
     * selectedItem, set when a book is opened from the shelf, decides on return whether to offer
     * the rate dialog: only for a Book with a known source that is neither built in nor imported,
     * or a ReadHistoryEntry whose blockTitle isn't preinstalled. selectedItem is not cleared here,
     * so every resume checks again and the once-a-day check is what limits repeats. A shelf
     * refresh runnable is posted on every resume.
     */
    override fun onResume() {
        super.onResume()
        viewModel.selectedItem?.let {
            val showRate =
                if ((it is Book && it.source != BookFileSource.UNKNOWN && !it.isBuiltIn && !it.isImported)
                    || (it is ReadHistoryEntry && it.blockTitle != "preinstalled")
                ) {
                    val packageName = Utils.getApp().packageName
                    val currentVersionCode = AppUtils.getAppVersionCode(packageName)
                    val lastVersionCode = ThemeManager.appVersionCode
                    // A stored code of 0 or a changed version starts a fresh prompt budget: the
                    // count goes back to 0 and the skip flag is cleared.
                    if (lastVersionCode == 0 || currentVersionCode != lastVersionCode) {
                        ThemeManager.rateUsPromptCount = 0
                        ThemeManager.rateUsSkipped = false
                        ThemeManager.appVersionCode = currentVersionCode
                    }
                    // Never shown again after done. Skipping, and at most three prompts, hold per
                    // app version.
                    if (ThemeManager.rateUsDone || ThemeManager.rateUsSkipped || ThemeManager.rateUsPromptCount >= 3) {
                        false
                    } else {
                        // At most one prompt per calendar day; the count and timestamp are written
                        // before the dialog shows, so another resume the same day returns false.
                        // E.g. count 2 on a new day becomes 3 and shows; later days stop at the
                        // count check until the version changes.
                        val lastShowTime = DailyPreferences.lastRateUsShownTime
                        if (TimeUtils.isToday(lastShowTime)) {
                            false
                        } else {
                            ThemeManager.rateUsPromptCount = ThemeManager.rateUsPromptCount + 1
                            DailyPreferences.lastRateUsShownTime = System.currentTimeMillis()
                            true
                        }
                    }
                } else {
                    false
                }
            if (showRate) {
                val dialog = RateUsDialogFragment()
                dialog.show(childFragmentManager, "rate_us_feedback_dialog")
                AnalyticsEvent(LightHouseApp.instance).apply {
                    eventType = "P"
                    eventName = "f_P_bookshelfRate"
                    pageName = "bookshelfRate"
                    send()
                }
            }
        }
        contentView?.post(ShelfRefreshRunnable(this, 0))
    }

    /**
     * Every observe here uses viewLifecycleOwner, so the observers stop with the view and are
     * added again on the next onViewCreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentView?.refreshLayout?.setOnRefreshListener(EndPageRetryListener(this))
        viewModel.statusLive.observe(viewLifecycleOwner, ShelfDataObserver(this, 1))
        contentView?.searchButton?.setOnClickListener(ShelfActionClickListener(this, 3))
        // Hot search is loaded before its LiveData is observed; the result arrives through
        // HotSearchObserver.
        activityViewModel.loadHotSearch()
        activityViewModel.hotSearchItemView.observe(viewLifecycleOwner, HotSearchObserver(this, 1))
        viewModel.shelfItems.observe(viewLifecycleOwner, ShelfDataObserver(this, 0))
        // Starts enabled only if the adapter is already in edit mode; entering edit mode must
        // enable it so Back exits edit mode instead of leaving the screen, and exitEditMode
        // disables it again.
        backPressedCallback = object : OnBackPressedCallback(adapter?.editMode == true) {
            override fun handleOnBackPressed() {
                exitEditMode()
            }
        }
        contentView?.closeLocalFoundButton?.setOnClickListener(EditModeClickListener(this, 1))
        contentView?.localBooksFoundView?.addToShelfButton?.setOnClickListener(ShelfActionClickListener(this, 2))
        contentView?.localBooksFoundView?.searchMoreButton?.setOnClickListener(ShelfClickListener(this, 2))
        contentView?.booksListView?.addOnScrollListener(ShelfScrollListener(this))
        viewModel.indexOfFileLive.observe(viewLifecycleOwner, HotSearchObserver(this, 0))
        viewModel.rewardFlags.observe(viewLifecycleOwner, DownloadRetryObserver(this, 1))
        // Registered with viewLifecycleOwner, so the dispatcher drops it when the view is
        // destroyed; the non-null assertion holds because the callback is assigned just above.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback!!)
        viewModel.trackPageView()
        // The cast holds because onCreateView returns a ShelfContentView.
        exposureTracker.attach((view as ShelfContentView).booksListView)
    }

    /**
     * Exposure event for one recommended book; blockTitle puts bookshelf_ before the title with
     * format characters removed, and blockId joins recommendId and bookId with an underscore.
     */
    override fun onBookSelected(
        index: Int,
        book: ListBook,
        recommendBooksModel: RecommendBooksModel
    ) {
        AnalyticsEvent().apply {
            eventType = "E"
            eventName = "f_E_bookshelf_position"
            pageName = "bookshelf"
            uiName = "position"
            blockTitle = StringBuilder().append("bookshelf_").append(removeFormatChars(recommendBooksModel.title)).toString()
            blockId = "${recommendBooksModel.recommendId}_${book.bookId}"
            dataType = book.dt()
            dataId = book.bookId
            position = index.toString()
            send()
        }
    }

    /**
     * Opens a recommended book, then logs the click with the same blockTitle and blockId format as
     * onBookSelected.
     */
    override fun onBookClicked(view: View, pos: Int, bk: ListBook, model: RecommendBooksModel) {
        val analyticsParams = AnalyticsParams(
            null,
            "bookshelf_${bk.bookId}",
            "bookshelf_${removeFormatChars(model.title)}",
            "${model.recommendId}_${bk.bookId}"
        )
        // Sources 1 and 3 open the text reader directly with bookId and bookSource; other sources
        // go through BookNavigator with a detail route.
        if (bk.bookSource == 1 || bk.bookSource == 3) {
            RouteNavigator.navigate(
                Router.getInstance().build("/read/txtactivity")
                    .withString("bookId", bk.bookId).withInt("bookSource", bk.bookSource),
                "router_source", "shelf", "analytic_params", analyticsParams
            )
        } else {
            if (bk.bookSource == 1 || bk.bookSource == 3) {
                BookNavigator.navigateToBook(
                    bk,
                    ListBookRoute.buildBookPostcard("/detail/activity", "list_book", bk),
                    "bookSource", "analytic_params", analyticsParams)
            } else {
                BookNavigator.navigateToBook(
                    bk,
                    ListBookRoute.buildBookPostcard("/thirddetail/activity", "list_book", bk),
                    "bookSource", "analytic_params", analyticsParams)
            }
        }
        AnalyticsEvent().apply {
            eventType = "C"
            eventName = "f_C_bookshelf_position"
            pageName = "bookshelf"
            uiName = "position"
            blockTitle = StringBuilder().append("bookshelf_").append(removeFormatChars(model.title)).toString()
            blockId = "${model.recommendId}_${bk.bookId}"
            dataType = bk.dt()
            dataId = bk.bookId
            position = pos.toString()
            send()
        }
    }

    /**
     * Runs when recommended books appear: scrolls toward the last row, then records their
     * exposure.
     */
    override fun onBooksShown(model: RecommendBooksModel) {
        scrollToLastItem()
        viewModel.trackBooksExposure()
    }

    /**
     * Ignored on a fast repeated tap. A ReadHistoryEntry is retried when bit 0x1000 or 0x100 is
     * set; a Book only when its task status is ERROR or NET_ERROR, after which its row is rebound
     * with payload 0. Any other item does nothing.
     */
    override fun onRetryClick(view: View, index: Int, item: ShelfItem) {
        if (DoubleClickUtils.isFastClick()) return
        if (item is ReadHistoryEntry) {
            val status = item.status
            // failed downloads are retried
            if ((status and 0x1000) == 0x1000 || (status and 0x100) == 0x100) {
                TextDownloadManager.getInstance().retryTask(item)
            }
        } else if (item is Book) {
            val downloadTask = item.downloadTask
            if (downloadTask != null) {
                val downloadStatus = downloadTask.downloadStatus
                if (downloadStatus != null && ("ERROR" == downloadStatus || "NET_ERROR" == downloadStatus)) {
                    DownloadQueueManager.getInstance().resetTask(item.fileId)
                    adapter?.let { adapter ->
                        adapter.notifyItemChanged(index, 0)
                    }
                }
            }
        }
    }

    /**
     * Keeps selectedItems free of duplicates on check; unchecking an item that isn't in the list
     * changes nothing.
     */
    override fun onCheckChanged(view: View, index: Int, item: ShelfItem, checked: Boolean) {
        if (checked) {
            if (!viewModel.selectedItems.contains(item)) {
                viewModel.selectedItems.add(item)
            }
        } else {
            viewModel.selectedItems.remove(item)
        }
    }

    /**
     * The long-click event is logged even in edit mode, but the bottom sheet opens only outside
     * edit mode and only while adapter is non-null.
     */
    override fun onBookLongClick(view: View, index: Int, item: ShelfItem) {
        AnalyticsEvent().apply {
            eventType = "C"
            eventName = "f_C_bookshelf_holdBook"
            pageName = "bookshelf"
            uiName = "holdBook"
            dataType = item.fileType
            dataId = item.bookId
            blockTitle = item.blockTitle
            blockId = item.blockId
            position = index.toString()
            send()
        }
        adapter?.let { adapter ->
            if (adapter.editMode) return
            showItemBottomSheet(item)
        }
    }

    /**
     * Shows AddBookDialog unless the activity is gone or finishing, logging a click before it and
     * a page event after it is shown. Each listener callback reads this fragment's state when it
     * fires, not when the dialog is built.
     */
    override fun onAddBookClick(view: View) {
        val activity = activity ?: return
        if (activity.isFinishing) return
        AnalyticsEvent().apply {
            eventType = "C"
            eventName = "f_C_bookshelf_addBook"
            pageName = "bookshelf"
            uiName = "addBook"
            send()
        }
        AddBookDialog(activity, object : AddBookDialog.AddBookListener {
            // Calls showExploreTab only when the host is a HomeActivity that isn't finishing.
            override fun onImportClick() {
                this@ShelfFragment.activity?.let { activity ->
                    if (activity is HomeActivity && !activity.isFinishing) activity.showExploreTab()
                }
            }

            override fun onExploreClick() {
                val fragment = this@ShelfFragment
                AnalyticsEvent().apply {
                    eventType = "C"
                    eventName = "f_C_bookshelfAdd_local"
                    pageName = "bookshelfAdd"
                    uiName = "local"
                    send()
                }
                // With storage permission granted, the entry time is recorded and the local route
                // opens; otherwise an explanation dialog shows first, and only ALLOW launches the
                // permission request, whose result goes to LocalPermissionCallback.
                if (ContextCompat.checkSelfPermission(
                        fragment.requireContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    DailyPreferences.lastLocalImportEnterTime = System.currentTimeMillis()
                    Router.getInstance().build("/local/activity").navigation()
                } else {
                    val desc =
                        R.string.dialog_desc_access_storage_for_import
                    val no = activity.getString(R.string.CANCEL)
                    val noAction: (ButtonDialog?, View?) -> Unit = { iDialog, _ ->
                        dismissSafely(iDialog)
                    }
                    val yes = activity.getString(R.string.ALLOW)
                    val yesAction: (ButtonDialog?, View?) -> Unit = { iDialog, _ ->
                        AnalyticsEvent().apply {
                            eventType = "C"
                            eventName = "f_C_booksheflPer_allow"
                            pageName = "booksheflPer"
                            paramType = Manifest.permission.READ_EXTERNAL_STORAGE
                            uiName = "allow"
                            send()
                        }
                        fragment.permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
                        dismissSafely(iDialog)
                    }
                    val iDialog = activity.createDialog(
                        R.string.dialog_title_access_storage, desc, ButtonAction(
                            no, noAction
                        ), ButtonAction(yes, yesAction)
                    )
                    iDialog.show()
                    AnalyticsEvent().apply {
                        eventType = "P"
                        eventName = "f_P_booksheflPer"
                        pageName = "booksheflPer"
                        paramType = Manifest.permission.READ_EXTERNAL_STORAGE
                        send()
                    }
                }
            }

            // Logs a search click and returns the search button's current text, or null once the
            // view is gone.
            override fun getSearchText(): String? {
                AnalyticsEvent().apply {
                    eventType = "C"
                    eventName = "f_C_bookshelfAdd_search"
                    pageName = "bookshelfAdd"
                    uiName = "search"
                    send()
                }
                return contentView?.searchButton?.text?.toString()
            }
        }).show()
        AnalyticsEvent().apply {
            eventType = "P"
            eventName = "f_P_bookshelfAdd"
            pageName = "bookshelfAdd"
            send()
        }
    }

    /**
     * A click opens the book. In edit mode it only toggles the row's selection and
     * rebinds it.
     */
    override fun onBookClick(view: View, index: Int, item: ShelfItem) {
        // A fast repeated tap returns here, before any selection change.
        if (DoubleClickUtils.isFastClick()) return
        adapter?.let { adapter ->
            if (adapter.editMode) {
                if (viewModel.selectedItems.contains(item)) {
                    viewModel.selectedItems.remove(item)
                } else {
                    viewModel.selectedItems.add(item)
                }
                adapter.notifyItemChanged(index, 0)
                return
            }
        }
        if (item is Book) {
            val activity = activity ?: return
            if (activity.isFinishing) return
            val downloadTask = item.downloadTask
            // A Book with no download task ignores the click.
            if (downloadTask == null) {
                return
            }
            val downloadStatus = downloadTask.downloadStatus
            val filePath = item.localPath
            // A completed download whose path fails FileUtils.isFileExists shows the file-not-exist dialog. OK
            // calls observeItem, the same call RemoveConfirmAction uses for removal. The empty
            // observer's value is unused.
            if ("COMPLETED" == downloadStatus && !FileUtils.isFileExists(filePath)) {
                val desc =
                    R.string.shelf_file_not_exist_dialog_desc
                val ok = activity.resources.getString(R.string.OK)
                val callback: (ButtonDialog?, View?) -> Unit = { iDialog, _ ->
                    iDialog?.dismiss()
                    viewModel.observeItem(item).observe(viewLifecycleOwner) { }
                }
                val customDialog = activity.createDialog(null, desc, null, ButtonAction(ok, callback))
                customDialog.show()
                AnalyticsEvent().apply {
                    eventType = "P"
                    eventName = "f_P_bookshelfBookRemoved"
                    pageName = "bookshelfBookRemoved"
                    send()
                }
            } else if ("COMPLETED" == downloadStatus) {
                // A completed download whose file exists: the cover click is tracked, then one
                // reader is opened.
                viewModel.trackBookCoverClick(item, index)
                // Online reading needs a connection and an EPUB file; otherwise the file opens
                // locally below.
                if (NetworkUtils.isConnected() && BookFileUtils.isEpub(item.localPath)) {
                    // own files and online files without a download url are opened in the online reader
                    if (item.source == BookFileSource.OWN || item.source.value == 1 && item.downloadUrl.isNullOrEmpty()) {
                        val analyticsParams = AnalyticsParams(
                            item.fileType,
                            "bookshelf",
                            item.blockTitle,
                            item.blockId
                        )
                        RouteNavigator.navigate(
                            Router.getInstance().build("/read/txtactivity")
                                .withSerializable("action", "covert_to_online_read"),
                            "fileId", item.fileId, "analytic_params", analyticsParams
                        )
                        // Set before returning so onResume can offer the rate dialog after this
                        // reader closes.
                        viewModel.selectedItem = item
                        return
                    }
                }
                val analyticsParams = AnalyticsParams(item.fileType, "bookshelf", item.blockTitle, item.blockId)
                // EPUB and PDF each have their own reader route; any other type opens nothing, yet
                // selectedItem is still set below.
                if (BookFileUtils.isEpub(filePath)) {
                    RouteNavigator.navigate(
                        Router.getInstance().build("/readepub/activity")
                            .withString("fileId", item.fileId),
                        "router_source", "shelf", "analytic_params", analyticsParams
                    )
                } else if (BookFileUtils.isPdf(filePath)) {
                    RouteNavigator.navigate(
                        Router.getInstance().build("/readpdf/activity")
                            .withString("fileId", item.fileId),
                        "router_source", "shelf", "analytic_params", analyticsParams
                    )
                }
                viewModel.selectedItem = item
            } else if ("ERROR" == downloadStatus || "NET_ERROR" == downloadStatus) {
                // Failed downloads restart on click; any other status of an unfinished download
                // ignores it.
                DownloadQueueManager.getInstance().resetTask(item.fileId)
            }
        } else if (item is ReadHistoryEntry) {
            // Opens unless bit 0x100 or 0x1000 is set, but bit 0x10000000 always allows opening
            // because || binds looser than &&; e.g. 0x1000 retries while 0x10001000 opens.
            val status = item.status
            // items without a failed download, or flagged as cancelable, open in the reader
            if ((status and 0x100) != 0x100 && (status and 0x1000) != 0x1000 || (status and 0x10000000) != 0) {
                val bookId = item.bookId
                val bookSource = item.source
                val fileType = item.fileType
                val title = item.blockTitle
                val id = item.blockId
                val analyticsParams = AnalyticsParams(fileType, "bookshelf", title, id)
                RouteNavigator.navigate(
                    Router.getInstance().build("/read/txtactivity").withString("bookId", bookId)
                        .withInt("bookSource", bookSource),
                    "router_source", "shelf", "analytic_params", analyticsParams
                )
                viewModel.trackBookCoverClick(item, index)
                viewModel.selectedItem = item
            } else {
                TextDownloadManager.getInstance().retryTask(item)
            }
        }
    }

    /**
     * Status taps are checked in a fixed order, so the first matching bit wins. Bits 0x1, 0x10,
     * 0x100 or 0x1000 each end in a cancel dialog, with the update wording when 0x10000000 is also
     * set; e.g. 0x10000010 asks to cancel an update. Only when none of these match do 0x10000,
     * 0x10000000 or a zero status open the bottom sheet; other values do nothing.
     */
    override fun onStatusClick(view: View, index: Int, item: ShelfItem) {
        if (DoubleClickUtils.isFastClick()) return
        if (item is ReadHistoryEntry) {
            val status = item.status
            if ((status and 0x1) == 0x1) {
                if ((status and 0x10000000) == 0x10000000) {
                    confirmCancelTxtUpdate(item)
                } else {
                    confirmCancelTxtDownload(item)
                }
                return
            }
            if ((status and 0x10) == 0x10) {
                if ((status and 0x10000000) == 0x10000000) {
                    confirmCancelTxtUpdate(item)
                } else {
                    confirmCancelTxtDownload(item)
                }
                return
            }
            if ((status and 0x100) == 0x100 || (status and 0x1000) == 0x1000) {
                if ((status and 0x10000000) == 0x10000000) {
                    confirmCancelTxtUpdate(item)
                } else {
                    confirmCancelTxtDownload(item)
                }
                return
            }
            if ((status and 0x10000) == 0x10000
                || (status and 0x10000000) == 0x10000000 || status == 0
            ) {
                showItemBottomSheet(item)
            }
        } else if (item is Book) {
            // A Book whose task is COMPLETED gets the bottom sheet; any other status asks to
            // cancel the download, and YES runs observeItem, the call also used for removal. A
            // null task does nothing.
            val downloadTask = item.downloadTask
            if (downloadTask != null) {
                if (downloadTask.downloadStatus == "COMPLETED") {
                    showItemBottomSheet(item)
                } else {
                    val context = context
                    if (context != null) {
                        val desc =
                            R.string.shelf_cancel_download_dialog_desc
                        val no = context.resources.getString(R.string.NO)
                        val noAction: ButtonAction = ButtonAction(no)

                        val yes = context.resources.getString(R.string.YES)
                        val yesAction: (ButtonDialog?, View?) -> Unit = { iDialog, _ ->
                            iDialog?.dismiss()
                            viewModel.observeItem(item)
                                .observe(viewLifecycleOwner) { }
                        }
                        val customDialog = context.createDialog(
                            null, desc,
                            noAction, ButtonAction(yes, yesAction)
                        )
                        customDialog.show()
                    }
                }
            }
        }
    }

    /**
     * The recommendation preference is written before the refresh is requested.
     */
    override fun onMoreClicked() {
        UserPreferences.showShelfRecommend = false
        ShelfManager.INSTANCE.refreshRecommendBooks(false)
        AnalyticsEvent().apply {
            eventType = "C"
            eventName = "f_C_bookshelf_closeReco"
            pageName = "bookshelf"
            uiName = "closeReco"
            send()
        }
    }

    /**
     * Builds a new sheet on each call: detail, share and remove rows each get a
     * BookActionClickListener; detail is hidden for imported books and share for every Book, so
     * only other item kinds show share. Nothing appears without a context.
     */
    fun showItemBottomSheet(item: ShelfItem) {
        val context = context ?: return
        val bottomSheetDialog = BottomSheetDialog(context, 0)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.shelf_bottom_dialog_remove, null)
        val removeContainer = dialogView.findViewById<LinearLayout>(R.id.shelf_bottom_dialog_remove)
        val shareTextView = dialogView.findViewById<View>(R.id.shelf_bottom_dialog_share)
        val detailTextView = dialogView.findViewById<LinearLayout>(R.id.shelf_bottom_dialog_detail)
        detailTextView.setOnClickListener(BookActionClickListener(bottomSheetDialog, this, item, 0))
        if (item is Book) {
            if (item.isImported) {
                detailTextView.setVisibility(View.GONE)
            }
        }

        if (item is Book) {
            shareTextView.setVisibility(View.GONE)
        }
        shareTextView.setOnClickListener(
            BookActionClickListener(
                this, item, bottomSheetDialog
            )
        )
        removeContainer.setOnClickListener(BookActionClickListener(bottomSheetDialog, this, item, 2))
        bottomSheetDialog.setContentView(dialogView)
        // setContentView places dialogView inside the sheet's own container, so its parent gets
        // the rounded background; any failure, such as a parent that isn't a ViewGroup, is ignored
        // and leaves the default background.
        try {
            val parent = dialogView.parent as ViewGroup
            parent.setBackgroundResource(R.drawable.gradient_bg_ffffff_radius_8_top)
        } catch (e: Throwable) {
        }
        bottomSheetDialog.show()
    }

    /**
     * One-time guide over the search button and the book list: returns when the activity is
     * missing or finishing, the view is gone or shelfGuideHasShown is set. The overlay is added
     * full-size to the window's decor view and observes the view lifecycle.
     */
    fun remindIfNeed() {
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            val contentView = contentView ?: return
            if (UserPreferences.shelfGuideHasShown) return
            val width = ScreenUtils.getScreenWidth()
            val target1 = contentView.searchButton
            val highlight1 = Highlight(Highlight.Shape.RECT, 0f, 0f, 0f, 0f, 0f, 0f)
            val tip1 = ShowcaseTip("Free access to millions of books \nby searching here",
                Paint.Align.CENTER, Gravity.BOTTOM, false, 0f)
            val mTarget1 = HighlightBounds(target1, highlight1, tip1, 0f, SizeUtils.dp2px(10f).toFloat())
            val target2 = contentView.booksListView
            val highlight2 = Highlight(Highlight.Shape.RECT, width.toFloat(), width.toFloat(),
                SizeUtils.dp2px(10f).toFloat(), SizeUtils.dp2px(10f).toFloat(), SizeUtils.dp2px(10f).toFloat(), 0f)
            val tip2 = ShowcaseTip("Your books downloaded appear here\nWe prepared 5 sample books for you",
                Paint.Align.CENTER, Gravity.BOTTOM, true, SizeUtils.dp2px(10f).toFloat())
            val mTarget2 = HighlightBounds(target2, highlight2, tip2, SizeUtils.dp2px(30f).toFloat(), SizeUtils.dp2px(4f).toFloat())
            val okView = Button(activity)
            okView.setBackgroundResource(R.drawable.chapter_button_gotit)
            okView.setTextColor(Color.WHITE)
            okView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
            okView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            okView.setText(R.string.got_it)
            val width2 = SizeUtils.dp2px(164f)
            // The got-it button is 164 by 42 dp, centred horizontally and pinned to the bottom.
            val okParams = ConstraintLayout.LayoutParams(width2, SizeUtils.dp2px(42f))
            okParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            okParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            okParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

            // keep the button above a visible navigation bar
            val navigationBarHeight = if (BarUtils.isNavBarVisible(activity.window)) BarUtils.getNavBarHeight() else 0
            okParams.bottomMargin = SizeUtils.dp2px(24f) + navigationBarHeight
            val showcaseView = ShowcaseView(activity)
            showcaseView.targets.add(mTarget1)
            showcaseView.targets.add(mTarget2)
            showcaseView.addView(okView, okParams)
            // Throws IllegalStateException when no activity window can be reached.
            val decor2 = (this.activity?.window?.decorView
                ?: throw IllegalStateException("Fragment is not attach.")) as ViewGroup

            if (showcaseView.childCount > 0 || showcaseView.targets.size > 0) {
                // Removing before adding leaves exactly one lifecycle registration for the
                // overlay.
                viewLifecycleOwner.lifecycle.removeObserver(showcaseView)
                viewLifecycleOwner.lifecycle.addObserver(showcaseView)
                val parent = showcaseView.parent
                // The overlay moves onto decor if it sits in another parent; if it is already on
                // decor it stays put.
                if (showcaseView.parent == null) {
                    decor2.addView(showcaseView, ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ))
                } else if (parent != decor2) {
                    (parent as ViewGroup).removeView(showcaseView)
                    decor2.addView(showcaseView, ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                    )
                }
                // Highlights need measured targets: if any target still has zero width or height,
                // placement waits for the decor's next layout change through ShowcaseLayoutWaiter;
                // otherwise highlights are placed now using the decor size.
                var valid = true
                for (bounds in showcaseView.targets) {
                    if (bounds.view.measuredWidth <= 0 || bounds.view.measuredHeight <= 0) {
                        valid = false
                    }
                }
                if (!valid) {
                    decor2.addOnLayoutChangeListener(ShowcaseLayoutWaiter(decor2, showcaseView))
                } else {
                    showcaseView.layoutHighlights(decor2.measuredWidth, decor2.measuredHeight)
                }
            }
            okView.setOnClickListener(ShowcaseDismissListener(showcaseView, this))
            // Set unconditionally here, so later calls return at the flag check above.
            UserPreferences.shelfGuideHasShown = true
            AnalyticsEvent().apply {
                eventType = "P"
                eventName = "f_P_bookshelfGuide"
                pageName = "bookshelfGuide"
                send()
            }
        }
    }

    /**
     * Run whenever the shelf comes into view: the shelf rows are read again and synced.
     */
    fun refreshShelf() {
        // Delegates to the activity-scoped view model, so it doesn't touch contentView.
        activityViewModel.refreshShelfBooks()
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
