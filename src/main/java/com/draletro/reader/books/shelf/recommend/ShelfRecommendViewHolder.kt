/*
 * Shows recommended books as a horizontal carousel inside a parent grid list, with a panel
 * describing the centred book. bind stores the fold flag and model, then either collapses the item
 * to zero height or fills the adapter, tracks exposure, sets the title and expands the item. As
 * the carousel scrolls, snapHelper refills the panel and records the book's real position in
 * mSelectPosition. Cover and panel taps reach the listener through one callback, and scrolling the
 * parent list re-evaluates the close button.
 */
package com.draletro.reader.books.shelf.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppHelpers
import androidx.constraintlayout.helper.widget.Layer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booklist.ItemClickCallback
import app.booklist.SnakeBookAdapter
import com.draletro.reader.basic.model.ListBook
import com.draletro.reader.basic.utils.ExposureScrollListener
import com.draletro.reader.basic.widget.CarouselScaleListener
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.model.RecommendBooksModel
import app.tasks2.TaskRunnable
import app.task.DispatchTask
import app.ref.DensityUtils

class ShelfRecommendViewHolder(
    private val context: Context,
    private val mList: RecyclerView,
    @JvmField val listener: ShelfRecommendListener
) : RecyclerView.ViewHolder(LayoutInflater.from(context)
    .inflate(R.layout.item_shelf_recommend_layout, mList, false)
) {
    private val rvBooks = itemView.findViewById<RecyclerView>(R.id.rv_recommend_books)
    private val tvBookName = itemView.findViewById<TextView>(R.id.tv_book_name)
    private val tvAuthorName = itemView.findViewById<TextView>(R.id.tv_book_author)
    private val tvCategory = itemView.findViewById<TextView>(R.id.tv_category)
    private val tvDesc = itemView.findViewById<TextView>(R.id.tv_book_desc)
    private val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
    private val ivClose = itemView.findViewById<ImageView>(R.id.iv_close)
    private val vWrapper = itemView.findViewById<Layer>(R.id.group_book_info)
    // 当前选中书籍的真实位置
    @JvmField var mSelectPosition = -1
    private var isFold = false
    /**
     * Null when nothing is bound or after close is tapped; both tap paths then do nothing.
     */
    @JvmField var curModel: RecommendBooksModel? = null

    /**
     * Maps the carousel position with getRealPosition before storing it in mSelectPosition, and a
     * null or empty category is hidden with GONE so the panel closes the gap. adapter is read only
     * when this runs, which is after construction.
     */
    @JvmField val snapHelper = CarouselScaleListener(AppHelpers.dpToPx(80, context), 0.875f) { position ->
        val book = adapter.getBook(position)
        if (book != null) {
            mSelectPosition = adapter.getRealPosition(position)

            tvBookName.setText(book.name)
            tvAuthorName.text = context.getString(R.string.by_author_format, book.authorName)
            if(!book.categoryName.isNullOrEmpty()) {
                tvCategory.visibility = View.VISIBLE
                tvCategory.text = book.categoryName
            } else {
                tvCategory.visibility = View.GONE
            }
            tvDesc.text = book.description
        }
    }


    /**
     * Converts the tapped adapter position to a real position before calling the listener.
     */
    private val callback: ItemClickCallback<ListBook> = object : ItemClickCallback<ListBook> {
        override fun onItemClick(view: View, position: Int, item: ListBook) {
            val model = curModel ?: return
            val realPosition = adapter.getRealPosition(position)
            listener.onBookClicked(view, realPosition, item, model)
        }
    }
    @JvmField val adapter: SnakeBookAdapter = SnakeBookAdapter(context, callback)
    /**
     * Serves both as the expanded item height and as the room the item needs below its top for the
     * close button to show.
     */
    private val expandedHeight = DensityUtils.dp(312)
    /**
     * Kept so the next bind can detach it, leaving a single exposure listener on rvBooks.
     */
    private var selector: ExposureScrollListener? = null

    init {
        itemView.tag = "recommend"

        // The item stays at zero height until bind supplies a non-empty model.
        collapse()
        tvTitle.setOnClickListener {
            listener.onMoreClicked()
        }
        ivClose.setOnClickListener {
            curModel = null
            collapse()

            listener.onMoreClicked()
        }
        rvBooks.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvBooks.adapter = adapter
        snapHelper.recyclerView = rvBooks
        rvBooks.addOnScrollListener(snapHelper)

        vWrapper.setOnClickListener {
            if (curModel == null) return@setOnClickListener

            // Nothing happens unless the centred cover has an attached view holder and a book
            // exists at mSelectPosition.
            rvBooks.findViewHolderForAdapterPosition(snapHelper.snapPosition)?.let { viewHolder ->
                val book = adapter.getBook(mSelectPosition) ?: return@let
                callback.onItemClick(viewHolder.itemView, mSelectPosition, book)
            }
        }

        mList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateCloseVisibility()
            }
        })
    }

    /**
     * Runs only for an unfolded, non-empty model under a GridLayoutManager. When the first visible
     * position is this item's or later and its view is still laid out, the room from its top to
     * the list bottom decides. For example, a 1000px list, a top at 800 and 936px expandedHeight
     * (312dp at density 3) give 200 < 936, so the button is hidden. Visible items before this one
     * also hide it. INVISIBLE keeps its space, and a missing view leaves the button unchanged.
     */
    fun updateCloseVisibility() {
        val model = curModel
        if (isFold || model == null || model.isEmpty()) {
            return
        }
        val lm = mList.layoutManager
        if (lm !is GridLayoutManager) {
            return
        }

        val threshold = adapterPosition
        if (lm.findFirstVisibleItemPosition() >= threshold) {
            val v = lm.findViewByPosition(threshold) ?: return
            if ((mList.measuredHeight - v.top) < expandedHeight) {
                ivClose.visibility = View.INVISIBLE
            } else {
                ivClose.visibility = View.VISIBLE
            }
        } else {
            ivClose.visibility = View.INVISIBLE
        }
    }

    fun bind(
        isFold: Boolean,
        model: RecommendBooksModel?
    ) {
        // Both fields are set before any early return so tap handlers and updateCloseVisibility
        // see the new state; a folded bind leaves the adapter untouched.
        this.isFold = isFold
        curModel = model
        if (isFold) {
            collapse()
            return
        }
        selector?.detach()

        // A local val lets the exposure lambda keep this model even if curModel changes later.
        val tempModel = model
        adapter.books = tempModel?.books
        adapter.notifyDataSetChanged()
        if (tempModel == null || tempModel.isEmpty()) {
            collapse()
        } else {
            // 书籍曝光
            val recommendId = "shelf_recommend_books"
            selector = ExposureScrollListener(object : ExposureScrollListener.ExposureListener {
                override fun onExposure(position: Int, isVisible: Boolean) {
                    val book = adapter.getBook(position);

                    if (isVisible && book != null) {
                        listener.onBookSelected(adapter.getRealPosition(position), book, tempModel)
                    }
                }
            }, recommendId, adapter::getRealPosition).also { it.attach(rvBooks) }

            // 设置标题
            tvTitle.text = tempModel.title

            // 定位到起始位置
            rvBooks.scrollToPosition(adapter.getStartPosition())
            rvBooks.post(RecommendTask(this,0))
            itemView.layoutParams = itemView.layoutParams.apply {
                height = expandedHeight
            }

            mList.post(DispatchTask(this))
        }

        mList.post(TaskRunnable(this))
    }

    /**
     * 收起
     */
    private fun collapse() {
        itemView.layoutParams = itemView.layoutParams.apply {
            height = 0
        }

        mList.post(RecommendTask(this, 1))
    }

    /**
     * Positions given to these callbacks come from getRealPosition, not raw carousel positions.
     */
    interface ShelfRecommendListener {
        fun onBookClicked(view: View, position: Int, book: ListBook, model: RecommendBooksModel)

        fun onMoreClicked()

        fun onBookSelected(position: Int, book: ListBook, model: RecommendBooksModel)

        fun onBooksShown(model: RecommendBooksModel)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
