/*
 * Shows a horizontal-scroll explore module as a snapping carousel with a detail panel for the
 * centred book. The CarouselScaleListener callback fills the name, author, category and
 * description views for the book at the snapped position and records its real index in
 * selectedPosition. bindModule replaces the exposure tracker, loads the books, scrolls to the
 * adapter's start position and then posts a TaskRunnable. Exposures reach onPrimary with positions
 * mapped through adapter.getRealPosition. Taps reach onSecondary with no extras map.
 */
package com.draletro.reader.books.explore.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppHelpers
import androidx.constraintlayout.helper.widget.Layer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booklist.ItemClickCallback
import app.booklist.SnakeBookAdapter
import explore.callback.ExploreCallbackExt
import app.click.ClickListener
import app.click.DispatchClickListener
import com.draletro.reader.basic.constant.ExploreModuleType
import com.draletro.reader.basic.model.ExploreModule
import com.draletro.reader.basic.model.ListBook
import com.draletro.reader.basic.utils.ExposureScrollListener
import com.draletro.reader.basic.widget.CarouselScaleListener
import com.draletro.reader.books.R
import app.tasks2.TaskRunnable

class HorizontalListViewHolder(
    parent: RecyclerView,
    context: Context,
    @JvmField val clickListener: ExploreCallbackExt<ListBook>?
) : ModuleViewHolder(
    LayoutInflater.from(context).inflate(R.layout.item_explore_hori_module, parent, false)
) {
    companion object {
        /**
         * Held in the companion object, so every instance of this holder shares one pool of inner
         * book views.
         */
        val sharedPool = RecyclerView.RecycledViewPool()
    }
    private val titleView: TextView = itemView.findViewById(R.id.tv_module_title)
    private val booksView: RecyclerView = itemView.findViewById(R.id.rv_module_items)
    private val bookNameView: TextView = itemView.findViewById(R.id.tv_book_name)
    private val bookAuthorView: TextView = itemView.findViewById(R.id.tv_book_author)
    private val categoryView: TextView = itemView.findViewById(R.id.tv_category)
    private val descView: TextView = itemView.findViewById(R.id.tv_book_desc)
    @JvmField val adapter = SnakeBookAdapter(context, object: ItemClickCallback<ListBook> {
        override fun onItemClick(view: View, position: Int, data: ListBook) {
            module?.also { m->
                clickListener?.also { l->
                    l.onSecondary(getModulePosition(), m, position, data, null)
                }
            }
        }
    })

    /**
     * Stays -1 until the snap callback has run once; after that it holds adapter.getRealPosition
     * of the snapped adapter position.
     */
    @JvmField var selectedPosition: Int = -1
    @JvmField var module: ExploreModule? = null

    // Shows the details of the book that is currently snapped to the center
    val snapHelper = CarouselScaleListener(
        AppHelpers.dpToPx(80, context),
        0.875f
    ) { pos ->
        adapter.getBook(pos)?.also { book ->
            selectedPosition = adapter.getRealPosition(pos)
            bookNameView.text = book.name
            bookAuthorView.text = context.getString(R.string.by_author_format, book.authorName)
            // A null or empty categoryName hides the category view. Otherwise the view is shown
            // with that text. The elvis branch runs only when takeIf yields null.
            book.categoryName.takeIf { !it.isNullOrEmpty() }
                ?.also {
                    categoryView.visibility = View.VISIBLE
                    categoryView.text = book.categoryName
                }
                ?: also {
                    categoryView.visibility = View.GONE
                }
            descView.text = book.description
        }
    }

    init {
        itemView.findViewById<View>(R.id.tv_module_more).setOnClickListener(
            DispatchClickListener(this)
        )
        // Must be set before the adapter is attached, so this list draws from the shared pool.
        booksView.setRecycledViewPool(sharedPool)
        booksView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        booksView.adapter = adapter
        // The listener needs its recyclerView before it receives scroll events, which is why it is
        // registered on the next line, after this assignment.
        snapHelper.recyclerView = booksView
        booksView.addOnScrollListener(snapHelper)
        val groupBookInfo = itemView.findViewById<Layer>(R.id.group_book_info)
        groupBookInfo.setOnClickListener(ClickListener(this))
    }

    private var visibilityTracker: ExposureScrollListener? = null

    override fun bindModule(b: ExploreModule) {
        if (module != b && ExploreModuleType.HORIZONTAL_SCROLL == b.type) {
            visibilityTracker?.detach()
            visibilityTracker = ExposureScrollListener(object: ExposureScrollListener.ExposureListener {
                override fun onExposure(pos: Int, visible: Boolean) {
                    if (visible) {
                        // pos is the raw adapter position. It is used to fetch the book, but the
                        // reported index is the real position. The tracker is also given the same
                        // mapping through the trailing lambda.
                        adapter.getBook(pos)?.also { book ->
                            clickListener?.onPrimary(
                                getModulePosition(),
                                b,
                                adapter.getRealPosition(pos),
                                book, null
                            )
                        }
                    }
                }
            }, "HorizontalListViewHolder") { adapter.getRealPosition(it) }
            visibilityTracker?.attach(booksView)

            module = b
            titleView.text = b.name
            adapter.books = b.books
            // Redraws the whole list after the books property is replaced.
            adapter.notifyDataSetChanged()
            val startPos = adapter.getStartPosition()
            // Jumps the carousel to the adapter's chosen start item for the newly bound books.
            booksView.scrollToPosition(startPos)
            // Posting defers the task to a later pass of the UI thread, after this bind and the
            // scroll request above.
            booksView.post(TaskRunnable(this))
        }
    }

    override fun onScrolled(dx: Int, dy: Int) {
        if (isItemVisible())
            visibilityTracker?.onScrolled(booksView, dx, dy)
    }
}
