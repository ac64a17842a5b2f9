/*
 * Shows a ranking module as up to three tabs, one per entry of module.rankings, above a horizontal
 * grid of books with three rows that pages with a PagerSnapHelper. The holder is the draw listener
 * of all three tabs and paints a gradient bar under whichever tab is selected. bindModule hides
 * the tabs, resets currentRanking to NONE, reveals a tab for each of the first three entries and
 * selects the first one whose ranking is not NONE. selectRanking, which both tab selection and
 * binding go through, updates the tab states and sizes, swaps the adapter's books and posts a
 * TaskRunnable. It sends an analytics event only for selections flagged as events while the holder
 * is active. Taps go to onSecondary and exposures go to onPrimary. Both carry the current
 * ranking's block title and the module's block id, falling back to the ranking's string.
 */
package com.draletro.reader.books.explore.viewholder

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppHelpers
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import analytics.AnalyticsEvent
import app.booklist.ItemClickCallback
import app.booklist.RankingBookAdapter
import explore.callback.ExploreCallbackExt
import app.click.DispatchClickListener
import app.click.DispatchClickListener2
import com.draletro.reader.basic.constant.BookRanking
import com.draletro.reader.basic.constant.ExploreModuleType
import com.draletro.reader.basic.model.ExploreModule
import com.draletro.reader.basic.model.ListBook
import com.draletro.reader.basic.utils.ExposureScrollListener
import com.draletro.reader.basic.widget.TabTextView
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.LightHouseApp
import androidx.core.content.ContextCompat
import app.tasks2.TaskRunnable

class RankingViewHolder(
    parent: RecyclerView,
    context: Context,
    fragment: Fragment,
    @JvmField val clickListener: ExploreCallbackExt<ListBook>?
) : ModuleViewHolder(
    LayoutInflater.from(context).inflate(R.layout.item_explore_ranking_module, parent, false)
), TabTextView.DrawListener {
    companion object {
        /**
         * One pool is shared by every instance of this holder for the grid's book views.
         */
        @JvmField val sharedPool = RecyclerView.RecycledViewPool()
    }

    @JvmField val rankingTab1: TabTextView = itemView.findViewById(R.id.tv_ranking1_tab)
    @JvmField val rankingTab2: TabTextView = itemView.findViewById(R.id.tv_ranking2_tab)
    @JvmField val rankingTab3: TabTextView = itemView.findViewById(R.id.tv_ranking3_tab)
    val rankingBooksView: RecyclerView = itemView.findViewById(R.id.rv_ranking_books)

    private val indicatorWidth = AppHelpers.dpToPxFloat(24, context)
    private val indicatorHeight = AppHelpers.dpToPxFloat(4, context)
    /**
     * Half of the 4dp height, so with a 2dp radius both ends of the bar are fully rounded.
     */
    private val cornerRadius = indicatorHeight / 2
    private val indicatorPaint = Paint().also { p->
        p.isAntiAlias = true
        p.isSubpixelText = true
        p.isDither = true
        // The gradient runs horizontally from x 0 to indicatorWidth between the two colour
        // resources. CLAMP keeps the end colour past that width.
        p.shader = LinearGradient(
            0f, 0f, indicatorWidth, 0f,
            ContextCompat.getColor(context, R.color.color_ea9920),
            ContextCompat.getColor(context, R.color.color_00ea9920),
            Shader.TileMode.CLAMP
        )
    }

    private var visibilityTracker: ExposureScrollListener? = null
    @JvmField var module: ExploreModule? = null
    /**
     * Has no initializer. The init block assigns NONE, and the adapter's tap callback reads it
     * only when a tap happens, after construction.
     */
    @JvmField var currentRanking: BookRanking

    /** The ranking of the selected tab. */
    val currentTab: BookRanking
        get() = currentRanking

    fun getModule(): ExploreModule? = module

    // Draws the gradient indicator under the selected tab
    override fun onDrawOverlay(view: TabTextView, canvas: Canvas?) {
        if (view.isSelected) {
            // Fills the bottom-left 24dp by 4dp of the tab's canvas, only for the selected tab.
            // With a null canvas nothing is drawn.
            canvas?.drawRoundRect(0f, canvas.height - indicatorHeight, indicatorWidth, canvas.height.toFloat(), cornerRadius, cornerRadius, indicatorPaint)
        }
    }

    private val adapter = RankingBookAdapter(context, fragment, true,
        object : ItemClickCallback<ListBook> {
            override fun onItemClick(view: View, position: Int, data: ListBook) {
                module?.also { m ->
                    clickListener?.also { l ->
                        val title = currentRanking.blockTitle()
                        // A module without a blockId falls back to the selected ranking's string,
                        // so the key is never null.
                        val blockId = m.blockId ?: currentRanking.toString()
                        l.onSecondary(
                            getModulePosition(), m, position, data,
                            mapOf(
                                "blockTitle" to title, "blockId" to blockId
                            )
                        )
                    }
                }
            }
        }
    )

    init {
        rankingTab1.drawListeners.add(this)
        rankingTab1.setOnClickListener(MoreClickListener(this, 0))
        rankingTab2.drawListeners.add(this)
        rankingTab2.setOnClickListener(DispatchClickListener2(this))
        rankingTab3.drawListeners.add(this)
        rankingTab3.setOnClickListener(DispatchClickListener(this))
        itemView.findViewById<View>(R.id.tv_more).setOnClickListener(
            MoreClickListener(this, 1)
        )
        // With HORIZONTAL orientation the span count of 3 sets rows, so books fill three rows and
        // the grid scrolls sideways.
        val gridLayoutManager = GridLayoutManager(context, 3, RecyclerView.HORIZONTAL, false)
        rankingBooksView.setRecycledViewPool(sharedPool)
        rankingBooksView.layoutManager = gridLayoutManager
        rankingBooksView.adapter = adapter
        rankingBooksView.setNestedScrollingEnabled(false)
        // Shifts the snap position by the adapter's side margin
        object: PagerSnapHelper() {
            // Adds adapter.sideMargin to the horizontal snap distance. For example, a base
            // distance of -10 with a sideMargin of 16 scrolls 6 instead.
            override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? =
                super.calculateDistanceToFinalSnap(layoutManager, targetView)
                    ?.also { out ->
                        out[0] += adapter.sideMargin
                    }
        }.attachToRecyclerView(rankingBooksView)

        // Starts at NONE, so the first selectRanking with a real ranking passes its equality
        // check.
        currentRanking = BookRanking.NONE
    }

    /**
     * Maps a tab index to the entry at that index in the rankings map's iteration order. For
     * example, with three entries, position 1 selects the second one. A null module, null rankings
     * or an index out of range does nothing. The call passes event = true.
     */
    fun onTabSelected(view: TabTextView, position: Int) {
        val ranks = module?.rankings ?: return
        ranks.entries.iterator().asSequence().let { seq ->
            when {
                position < 0 -> null
                position >= ranks.size -> null
                else -> seq.elementAt(position)
            }
        }?.also {
            val ranking = BookRanking.fromString(it.key)
            selectRanking(view, ranking, it.value, true)
        }
    }

    fun selectRanking(
        view: TabTextView,
        value: BookRanking,
        books: List<ListBook>,
        event: Boolean) {
        // Reselecting the current ranking returns early, so no analytics are sent and the books
        // are not reloaded.
        if (currentRanking == value)
            return
        // The analytics event is sent only when active and event are both true. bindModule passes
        // false, so binding never sends it.
        if (active && event) {
            val dataType = value.toString()
            val analyticsEvent = AnalyticsEvent(LightHouseApp.instance)
            analyticsEvent.eventName = "f_E_explore_ranking"
            analyticsEvent.eventType = "E"
            analyticsEvent.pageName = "explore"
            analyticsEvent.uiName = "ranking"
            analyticsEvent.dataType = dataType
            analyticsEvent.send()
        }
        // Set before the books change, so taps and exposures on the new books use the new
        // ranking's title and fallback id.
        currentRanking = value
        // The tab equal to view becomes selected at 16sp and every other tab drops to 12sp. If
        // view is none of the three tabs, all three end up deselected.
        if (rankingTab1 == view) {
            rankingTab1.isSelected = true
            rankingTab1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        } else {
            rankingTab1.isSelected = false
            rankingTab1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }
        if (rankingTab2 == view) {
            rankingTab2.isSelected = true
            rankingTab2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        } else {
            rankingTab2.isSelected = false
            rankingTab2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }
        if (rankingTab3 == view) {
            rankingTab3.isSelected = true
            rankingTab3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        } else {
            rankingTab3.isSelected = false
            rankingTab3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }
        adapter.setBooks(books)
        // Posting defers the task to a later pass of the UI thread, after the new books are set.
        rankingBooksView.post(TaskRunnable(this))
    }

    override fun bindModule(b: ExploreModule) {
        // Binding an equal module again, or a module of another type, is ignored.
        if (module != b && ExploreModuleType.RANKING == b.type) {
            module = b
            // module is recorded before this check. A module with null rankings therefore returns
            // here and leaves the previous tracker, tabs and books untouched.
            val ranks = b.rankings ?: return
            // Detaches the old tracker before it is replaced, so the previous module stops
            // reporting exposures from rankingBooksView.
            visibilityTracker?.detach()
            visibilityTracker = ExposureScrollListener(object: ExposureScrollListener.ExposureListener {
                override fun onExposure(pos: Int, visible: Boolean) {
                    if (visible) {
                        adapter.getBook(pos)?.also { book ->
                            clickListener?.also { l ->
                                val title = currentRanking.blockTitle()
                                // Reads currentRanking when the exposure fires, so exposures
                                // report whichever tab is selected at that moment.
                                val blockId = b.blockId ?: currentRanking.toString()
                                l.onPrimary(getModulePosition(), b, pos, book,
                                    mapOf(
                                        "blockTitle" to title, "blockId" to blockId
                                    )
                                )
                            }
                        }
                    }
                }
            }, "RankingViewHolder")
            visibilityTracker?.attach(rankingBooksView)
            // Resetting to NONE keeps selectRanking from skipping the new module's first ranking
            // when it equals the old one.
            currentRanking = BookRanking.NONE
            rankingTab1.visibility = View.GONE
            rankingTab2.visibility = View.GONE
            rankingTab3.visibility = View.GONE
            // Shows one tab per ranking and selects the first valid one
            val (_, targets) =
                ranks.entries.foldIndexed(
                    Pair<Boolean, TabTextView?>(true, null)) { index, acc, (key, books) ->
                    val rank = BookRanking.fromString(key)
                    val (selected, current) = acc
                    val next =
                        when (index) {
                            0 ->
                                rankingTab1.also { tab ->
                                    tab.visibility = View.VISIBLE
                                    tab.text = rank.toString()
                                }
                            1 ->
                                rankingTab2.also { tab ->
                                    tab.visibility = View.VISIBLE
                                    tab.text = rank.toString()
                                }
                            2 ->
                                rankingTab3.also { tab ->
                                    tab.visibility = View.VISIBLE
                                    tab.text = rank.toString()
                                }
                            else -> null
                        }
                    // A tab is accepted only while none has been chosen yet, it exists, and its
                    // ranking is not NONE. After the first acceptance the flag stays false.
                    val accept = selected && next != null && rank != BookRanking.NONE
                    if (accept)
                        // The selection passes event = false, so binding a module sends no
                        // analytics.
                        selectRanking(next!!, rank, books, false)
                    Pair(selected && !accept, current ?: next)
                }
        }
    }

    /**
     * Scroll deltas reach the tracker only while this item is visible.
     */
    override fun onScrolled(dx: Int, dy: Int) {
        if (isItemVisible())
            visibilityTracker?.onScrolled(rankingBooksView, dx, dy)
    }
}
