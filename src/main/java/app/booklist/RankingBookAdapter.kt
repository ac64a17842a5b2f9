/*
 * Shows a ranked list of books in a RecyclerView, either as fixed-width cards in grid mode or as
 * padded rows otherwise. The constructor works out the card width, side margin and padding once.
 * getItemCount, getItemViewType and the span lookup all treat positions below getBookCount() as
 * books and the one position equal to it as the trailing item. onCreateViewHolder builds a
 * RankingViewHolder or a NoMoreBooksViewHolder from that type. onBindViewHolder fills only the
 * former, loading the cover through Glide and coloring the rank number by position.
 */
package app.booklist

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppHelpers
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.getGlideManagerForFragment
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.draletro.reader.basic.model.ListBook
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils
import androidx.core.content.ContextCompat

/**
 * 榜单书籍列表Adapter，支持网格模式
 */
class RankingBookAdapter : BookListAdapter<RecyclerView.ViewHolder> {
    /**
     * Horizontal padding of every book item. In grid mode it is also the bottom padding; in linear
     * mode half of it goes on the top and half on the bottom.
     */
    private val padding: Int
    @JvmField val clickCallback: ItemClickCallback<ListBook>?
    private val cardWidth: Int
    @JvmField val sideMargin: Int
    /**
     * Fixed at construction. It decides how items are sized, whether a trailing item is always
     * present, and whether that item is an empty spacer or the footer layout.
     */
    private val isGridMode: Boolean
    private val context: Context
    private val fragment: Fragment?
    private val activity: Activity?

    // View type constants
    private val TYPE_BOOK = 1
    /**
     * Used for whatever item follows the books. In grid mode that item is an empty spacer view
     * rather than the footer layout.
     */
    private val TYPE_NO_MORE_BOOKS = 2

    constructor(
        context: Context,
        fragment: Fragment?,
        activity: Activity?,
        isGridMode: Boolean,
        callback: ItemClickCallback<ListBook>?
    ) {
        this.context = context
        this.fragment = fragment
        this.activity = activity
        this.isGridMode = isGridMode
        clickCallback = callback
        padding = AppHelpers.dpToPx(16, context)

        // Calculate card dimensions based on screen width for grid mode
        val screenWidth: Int = ScreenUtils.getScreenWidth()
        // Card width is 264/360 of the screen width, computed with integer math in this order. A
        // 360-pixel screen gives 264 and a 1080-pixel screen gives 792.
        cardWidth = 264 * screenWidth / 360
        // Half of the space left beside one card, so 1080 - 792 = 288 gives 144. The grid spacer
        // is built twice this wide.
        sideMargin = (screenWidth - cardWidth) / 2
    }

    /**
     * For callers with no Activity. Covers can then load only through the fragment's Glide
     * manager.
     */
    constructor(
        context: Context,
        fragment: Fragment?,
        isGridMode: Boolean,
        callback: ItemClickCallback<ListBook>?
    ) : this(context, fragment, null, isGridMode, callback)

    override fun getItemCount(): Int {
        // With no books nothing is shown, not even the footer. Otherwise one extra item is added
        // in grid mode, or in linear mode once hasMore is false. So 10 books give 11 items in
        // those cases and 10 while more can still load.
        return if (getBookCount() > 0) {
            // Trailing item: spacer in grid mode, "no more" footer when there are no more books
            val extra = if (isGridMode || !this.hasMore) 1 else 0
            getBookCount() + extra
        } else {
            0
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val layoutManager: RecyclerView.LayoutManager? = recyclerView.getLayoutManager()
        // Only a GridLayoutManager gets a span lookup; other layout managers are left as they are.
        if (layoutManager is GridLayoutManager) {
            val gridLayoutManager: GridLayoutManager = layoutManager
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The trailing item at index getBookCount() takes 3 spans, and every book
                    // takes 1.
                    return if (position == getBookCount()) 3 else 1
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RankingViewHolder) {
            val book: ListBook? = getBook(position)
            if (book != null) {
                // Load cover image using Glide
                val glideManager: RequestManager? = fragment?.getGlideManagerForFragment()
                var requestManager: RequestManager? = null

                if (glideManager != null) {
                    requestManager = glideManager
                } else if (activity != null) {
                    // Any Throwable from Glide.with(activity) is swallowed. requestManager then
                    // stays null and the cover load below is skipped.
                    try {
                        requestManager = Glide.with(activity)
                    } catch (ignored: Throwable) {
                    }
                }

                if (requestManager != null) {
                    // The same default cover is shown while loading and when loading fails. The
                    // value 60 is passed along with the book and cover ids to build the URL.
                    requestManager
                        .load(BookCoverUtils.getBookCoverUrl(book.bookId, 60, book.coverId))
                        .placeholder(R.drawable.default_cover)
                        .error(R.drawable.default_cover)
                        .centerCrop()
                        .into(holder.coverImage)
                }

                // Set ranking number (increment by 1 for display)
                holder.rankingNumber.setText((position + 1).toString())

                // Set ranking number color based on position
                val colorResId: Int = when (position) {
                    // The first three ranks each get their own color resource; every rank from 4
                    // onward shares one.
                    0 -> R.color.color_ff0f00
                    1 -> R.color.color_fe7e36
                    2 -> R.color.color_ffb016
                    else -> R.color.color_b5b5b5
                }
                holder.rankingNumber.setTextColor(ContextCompat.getColor(context, colorResId))

                // Set book name
                if (book.name.isEmpty()) {
                    holder.bookName.visibility = View.GONE
                } else {
                    holder.bookName.visibility = View.VISIBLE
                    holder.bookName.setText(book.name)
                }

                // Set author name
                if (book.authorName.isNullOrEmpty()) {
                    holder.authorName.visibility = View.GONE
                } else {
                    // The author is shown through the by_author_format string. A null or empty
                    // author hides the view instead.
                    holder.authorName.setText(
                        context.getString(R.string.by_author_format, book.authorName)
                    )
                    holder.authorName.visibility = View.VISIBLE
                }

                // Set category name
                if (TextUtils.isEmpty(book.categoryName)) {
                    holder.categoryName.visibility = View.GONE
                } else {
                    holder.categoryName.setText(book.categoryName)
                    holder.categoryName.visibility = View.VISIBLE
                }

                // Click listener
                holder.itemView.setOnClickListener(
                    ItemClickListener(this, position, book)
                )
            }
        }
    }

    /**
     * Returns null for any index outside the list, such as the trailing item's position, instead
     * of throwing.
     */
    override fun getBook(bookIndex: Int): ListBook? {
        if (bookIndex >= 0 && bookIndex < books.size) {
            return books.get(bookIndex)
        }
        return null
    }

    override fun getItemViewType(position: Int): Int {
        // Every position at or past getBookCount() maps to the trailing type. getItemCount allows
        // at most one such position.
        return if (position < getBookCount()) TYPE_BOOK else TYPE_NO_MORE_BOOKS
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_BOOK) {
            val view: View = LayoutInflater.from(context).inflate(
                R.layout.item_banner_grid_book,
                parent, false
            )

            // Apply grid mode sizing
            if (isGridMode) {
                // The view was inflated with the parent and attachToRoot false, so it carries
                // RecyclerView layout params. They are cast here so the width can be fixed to
                // cardWidth.
                val layoutParams: RecyclerView.LayoutParams = view.getLayoutParams() as RecyclerView.LayoutParams
                layoutParams.width = cardWidth
                view.setLayoutParams(layoutParams)
                view.setPadding(padding, 0, padding, padding)
            } else {
                // Linear mode
                view.setPadding(padding, padding / 2, padding, padding / 2)
            }

            return RankingViewHolder(view)
        } else {
            val view: View
            if (isGridMode) {
                // Create empty view for spacing in grid mode
                view = View(context)
                // The spacer has no content. Its width of twice sideMargin, 288 on a 1080-pixel
                // screen, only reserves space.
                view.setLayoutParams(
                    ConstraintLayout.LayoutParams(sideMargin * 2, ViewGroup.LayoutParams.MATCH_PARENT)
                )
            } else {
                view = LayoutInflater.from(context).inflate(
                    R.layout.item_no_more_books,
                    parent, false
                )
            }
            return NoMoreBooksViewHolder(view)
        }
    }

    // ViewHolder for ranking book items
    internal class RankingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rankingNumber: TextView
        val coverImage: ImageView
        val bookName: TextView
        val authorName: TextView
        val categoryName: TextView

        init {
            // The views are looked up once per holder, so binding does not search the view tree
            // again.
            rankingNumber = itemView.findViewById<TextView>(R.id.tv_ranking_number)
            coverImage = itemView.findViewById<ImageView>(R.id.iv_book_cover)
            bookName = itemView.findViewById<TextView>(R.id.tv_book_name)
            authorName = itemView.findViewById<TextView>(R.id.tv_author)
            categoryName = itemView.findViewById<TextView>(R.id.tv_category)
        }
    }

    // ViewHolder for no more books indicator
    internal class NoMoreBooksViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
