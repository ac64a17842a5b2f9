/*
 * Shows the bookshelf as a RecyclerView list that mixes book cards, reading-history entries,
 * recommendation rows and an add-book tile, and turns each item's download or status state into
 * badges, progress bars and action icons. ShelfBooksAdapter maps each item to one of three view
 * types, creates the matching holder and fills it on bind. It shares the caller's selection list
 * and an editMode flag that every bind reads. Clicks on book cards, the add tile and
 * recommendation rows all reach the single BooksAdapterListener given to each holder at creation.
 * Set editMode, then refresh the list so visible rows rebind.
 */
package com.draletro.reader.books.shelf

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.click.DispatchClickListener
import app.click.DispatchClickListener2
import app.download.DownloadTaskItem
import app.book.Book
import androidx.core.content.ContextCompat
import app.reader.contents.ThemeColors
import app.readhistory.ReadHistoryEntry
import app.readhistory.ShelfItem
import app.repository.RemoteConfigManager2
import app.util.getGlideManagerForView
import com.draletro.reader.books.R
import com.draletro.reader.books.explore.viewholder.ActionClickListener
import com.draletro.reader.books.shelf.recommend.RecommendBookItem
import com.draletro.reader.books.shelf.recommend.ShelfRecommendViewHolder
import placeholder.PlaceholderDrawable
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * ListAdapter diffs submitted lists on its own, while selectedBooks is kept by reference as the
 * selection set, so the caller's changes to it are seen on the next bind.
 */
class ShelfBooksAdapter(
    selectedBooks: MutableList<ShelfItem>,
    private val context: Context,
    private val listener: BooksAdapterListener
) : ListAdapter<ShelfItem, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<ShelfItem>() {
    /**
     * Decides identity through isSameItem, so an item whose fields changed is still treated as the
     * same row and is rebound rather than removed and inserted.
     */
    override fun areItemsTheSame(oldItem: ShelfItem, newItem: ShelfItem): Boolean {
        return oldItem.isSameItem(newItem)
    }

    /**
     * Uses equals; when it returns false for the same item, DiffUtil asks for that row to be
     * rebound.
     */
    override fun areContentsTheSame(oldItem: ShelfItem, newItem: ShelfItem): Boolean {
        return oldItem == newItem
    }
}) {
    // Joins the three holder listener interfaces, so one object can be passed to every holder that
    // onCreateViewHolder builds.
    interface BooksAdapterListener : BookViewHolder.BookActionListener,
        AddBookViewHolder.AddBookListener, ShelfRecommendViewHolder.ShelfRecommendListener

    // Read on every bind to choose between the selection layout and the status layout; changing it
    // redraws nothing until the rows are rebound.
    @JvmField
    var editMode: Boolean = false
    // Not a copy: it is the list passed to the constructor, and bind tests selection with
    // contains, so membership is decided by equals.
    val items: MutableList<ShelfItem> = selectedBooks
    // Values returned from getItemViewType and matched again in onCreateViewHolder; the two
    // methods must use the same numbers.
    val bookViewType = 1
    val addBookViewType = 2
    val recommendViewType = 3

    // Book and ReadHistoryEntry share one card layout; any other item type that is not a
    // RecommendBookItem falls through to the add-book tile.
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item is Book || item is ReadHistoryEntry) {
            bookViewType
        } else if (item is RecommendBookItem) {
            recommendViewType
        } else {
            addBookViewType
        }
    }

    // Only a GridLayoutManager gets the custom span lookup; with any other layout manager the
    // spans are left as they are.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // The last item takes the whole row
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // itemCount is read on each call, so the wide cell moves to the new last position
                // when the list grows or shrinks; with a span count of 3, position 5 of 6 returns
                // 3 and all others return 1.
                override fun getSpanSize(position: Int): Int {
                    return if (itemCount - 1 == position) {
                        3
                    } else {
                        1
                    }
                }
            }
        }
    }

    // Dispatches on the holder class rather than the view type, so each branch can use the fields
    // of its own holder.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BookViewHolder) {
            // A null item leaves the holder as last bound.
            val item = getItem(position) ?: return
            // Outside edit mode nothing counts as selected, so the list is not searched.
            val selected = if (editMode) {
                items.contains(item)
            } else {
                false
            }
            holder.item = item
            // Book and ReadHistoryEntry load covers from different fields (coverPath and coverUrl)
            // and read their state from different sources: a download task here, a bit-flag status
            // below.
            if (item is Book) {
                holder.cover.getGlideManagerForView()?.asBitmap()?.centerCrop()
                    ?.placeholder(PlaceholderDrawable.smallPlaceholder)
                    ?.error(PlaceholderDrawable.smallPlaceholder)
                    ?.load(item.coverPath)?.into(holder.cover)

                // Book cards never show the update or offline marks, so both are cleared on every
                // bind of a recycled holder.
                holder.updateMark.visibility = View.GONE
                holder.offlineMark.visibility = View.GONE

                if (editMode) {
                    holder.checkBox.visibility = View.VISIBLE
                    holder.checkBox.isSelected = selected
                    holder.editMask.visibility = if (selected) View.GONE else View.VISIBLE
                    holder.progressBar.visibility = View.GONE
                    holder.statusText.visibility = View.GONE
                    holder.fileSizeText.visibility = View.GONE
                    holder.actionIcon.visibility = View.GONE
                } else {
                    // Every status view is hidden first because holders are reused; each download
                    // state below then turns on only the views it needs.
                    holder.checkBox.visibility = View.GONE
                    holder.editMask.visibility = View.GONE
                    holder.progressBar.visibility = View.GONE
                    holder.statusText.visibility = View.GONE
                    holder.fileSizeText.visibility = View.GONE
                    holder.actionIcon.visibility = View.GONE
                    // A Book with no download task ends with all status views hidden and no action
                    // icon.
                    item.downloadTask?.let { task ->
                        when (task.downloadStatus) {
                            "RUNNING" -> {
                                holder.bindProgress(task, true)
                                ThemeColors.applyTextColor(
                                    holder.itemView,
                                    R.color.color_99121217,
                                    holder.statusText
                                )
                                holder.statusText.text = task.fileName
                                holder.statusText.visibility = View.VISIBLE
                                // RoundingMode.DOWN truncates instead of rounding, so a size never
                                // reads as larger than it is; "###.#" keeps at most one decimal.
                                val decimalFormat = DecimalFormat("###.#")
                                decimalFormat.roundingMode = RoundingMode.DOWN
                                val totalBytes = task.totalByte
                                // Whole-number division picks the largest unit that is at least 1.
                                // For 1572864 bytes the GB test gives 0 and the MB test gives 1,
                                // so the text is "1.5MB"; for 1500 bytes it is "1.4KB" after
                                // truncation, and 800 bytes stays "800B".
                                holder.fileSizeText.text = if (totalBytes / 1073741824 >= 1) {
                                    decimalFormat.format(totalBytes.toFloat() / 1073741824) + "GB"
                                } else if (totalBytes / 1048576 >= 1) {
                                    decimalFormat.format(totalBytes.toFloat() / 1048576) + "MB"
                                } else if (totalBytes / 1024 < 1) {
                                    "${totalBytes}B"
                                } else {
                                    decimalFormat.format(totalBytes.toFloat() / 1024) + "KB"
                                }
                                holder.fileSizeText.visibility = View.VISIBLE
                                // The download states show the cancel icon; only COMPLETED swaps
                                // in the more icon.
                                holder.actionIcon.setImageResource(R.drawable.shelf_item_cancel)
                            }

                            "PENDING" -> {
                                // A pending task draws its partial progress with the grey tint
                                // that bindProgress uses when not running.
                                holder.bindProgress(task, false)
                                ThemeColors.applyTextColor(
                                    holder.itemView,
                                    R.color.color_99121217,
                                    holder.statusText
                                )
                                holder.statusText.setText(R.string.shelf_download_status_pending)
                                holder.statusText.visibility = View.VISIBLE
                                holder.fileSizeText.visibility = View.GONE
                                holder.actionIcon.setImageResource(R.drawable.shelf_item_cancel)
                            }

                            "ERROR" -> {
                                // Errors show the saved partial progress in grey and a red status
                                // text.
                                holder.bindProgress(task, false)
                                holder.fileSizeText.visibility = View.GONE
                                holder.actionIcon.setImageResource(R.drawable.shelf_item_cancel)
                                holder.actionIcon.visibility = View.VISIBLE
                                ThemeColors.applyTextColor(
                                    holder.itemView,
                                    R.color.color_eb1551,
                                    holder.statusText
                                )
                                holder.statusText.setText(R.string.shelf_download_status_error)
                                holder.statusText.visibility = View.VISIBLE
                            }

                            "NET_ERROR" -> {
                                holder.bindProgress(task, false)
                                holder.fileSizeText.visibility = View.GONE
                                holder.actionIcon.setImageResource(R.drawable.shelf_item_cancel)
                                holder.actionIcon.visibility = View.VISIBLE
                                ThemeColors.applyTextColor(
                                    holder.itemView,
                                    R.color.color_eb1551,
                                    holder.statusText
                                )
                                holder.statusText.setText(R.string.shelf_download_status_net_error)
                                holder.statusText.visibility = View.VISIBLE
                            }

                            "COMPLETED" -> {
                                // For a finished download the bar shows reading progress, not
                                // download progress, and only when the book has a positive
                                // fileSize.
                                if (item.fileSize > 0) {
                                    // A null readPercent counts as 0, and a 0 result falls back to
                                    // the byte ratio: with position 250 and position2 1000 the bar
                                    // shows 25. With a null or zero position2 it stays at 0.
                                    var progress = (item.readPercent ?: 0f) * 100f
                                    if (progress == 0f) {
                                        val readBytes = item.position
                                        val totalBytes = item.position2
                                        if (readBytes != null && totalBytes != null && totalBytes > 0) {
                                            progress = readBytes * 100f / totalBytes
                                        }
                                    }
                                    holder.progressBar.progress = progress.toInt()
                                    holder.progressBar.progressTintList = ColorStateList.valueOf(
                                        ContextCompat.getColor(
                                            holder.itemView.context,
                                            R.color.color_e5121217
                                        )
                                    )
                                    holder.progressBar.visibility = View.VISIBLE
                                } else {
                                    holder.progressBar.visibility = View.GONE
                                }
                                holder.statusText.visibility = View.GONE
                                holder.fileSizeText.visibility = View.GONE
                                holder.actionIcon.setImageResource(R.mipmap.shelf_item_more)
                            }

                            else -> return
                        }
                        // Reached only for the five known states; an unknown status string hits
                        // the else branch, whose return leaves onBindViewHolder (let is inline),
                        // so the action icon stays hidden from the reset above.
                        holder.actionIcon.visibility = View.VISIBLE
                    }
                }
            } else if (item is ReadHistoryEntry) {
                // Loads through the glide manager found from itemView and uses coverUrl, unlike
                // the Book branch, which loads a bitmap from the cover view.
                holder.itemView.getGlideManagerForView()?.load(item.coverUrl)?.centerCrop()?.placeholder(
                    PlaceholderDrawable.smallPlaceholder
                )?.error(PlaceholderDrawable.smallPlaceholder)
                    ?.into(holder.cover)
                // Edit mode hides every status view and both marks, leaving only the checkbox and
                // the mask for unselected items.
                if (editMode) {
                    holder.checkBox.visibility = View.VISIBLE
                    holder.checkBox.isSelected = selected
                    holder.editMask.visibility = if (selected) View.GONE else View.VISIBLE
                    holder.progressBar.visibility = View.GONE
                    holder.statusText.visibility = View.GONE
                    holder.fileSizeText.visibility = View.GONE
                    holder.actionIcon.visibility = View.GONE
                    holder.updateMark.visibility = View.GONE
                    holder.offlineMark.visibility = View.GONE
                } else {
                    holder.checkBox.visibility = View.GONE
                    holder.editMask.visibility = View.GONE
                    // The status is a set of bit flags; 0x10000000 marks an update in progress
                    val status = item.status
                    // The flag tests run in order and the first match wins, so a status of 0x11
                    // shows the pending layout and never the 0x10 layout.
                    if ((status.and(0x1)) == 0x1) {
                        holder.progressBar.progressTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.color_9e9e9e
                            )
                        )
                        holder.progressBar.progress = 0
                        holder.progressBar.isEnabled = false
                        holder.progressBar.visibility = View.VISIBLE
                        ThemeColors.applyTextColor(
                            holder.itemView,
                            R.color.color_99121217,
                            holder.statusText
                        )
                        holder.statusText.setText(
                            if (item.hidden) {
                                R.string.pending_update
                            } else {
                                R.string.shelf_download_status_pending
                            }
                        )
                        holder.statusText.isEnabled = false
                        holder.statusText.visibility = View.VISIBLE
                        holder.fileSizeText.visibility = View.GONE
                        holder.actionIcon.setImageResource(R.drawable.shelf_item_cancel)
                        holder.actionIcon.visibility = View.VISIBLE
                        // The mask follows the same flag in the pending, 0x10 and error layouts,
                        // so rows with that flag look dimmed while they are in those states.
                        holder.editMask.visibility =
                            if (status.and(0x10000000) == 0x10000000) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        holder.updateMark.visibility = View.GONE
                        holder.offlineMark.visibility = View.GONE
                    } else if ((status.and(0x10)) == 0x10) {
                        // A green bar, the same tint bindProgress uses for a running download.
                        holder.progressBar.progressTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.color_09d372
                            )
                        )
                        // sortWeight is read as a 0 to 1 fraction here: 0.42 gives 42.
                        holder.progressBar.progress = (item.sortWeight * 100f).toInt()
                        holder.progressBar.isEnabled = false
                        holder.progressBar.visibility = View.VISIBLE
                        holder.statusText.isEnabled = false
                        // INVISIBLE keeps the status text's space in the layout while fileSizeText
                        // shows the note next to it.
                        holder.statusText.visibility = View.INVISIBLE
                        // Shows the entry's note in the size slot instead of a byte count.
                        holder.fileSizeText.text = item.note
                        holder.fileSizeText.visibility = View.VISIBLE
                        holder.actionIcon.setImageResource(R.drawable.shelf_item_cancel)
                        holder.actionIcon.visibility = View.VISIBLE
                        holder.editMask.visibility =
                            if (status.and(0x10000000) == 0x10000000) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        holder.updateMark.visibility = View.GONE
                        holder.offlineMark.visibility = View.GONE
                    } else if ((status.and(0x100)) == 0x100 || (status.and(
                            0x1000
                        )) == 0x1000
                    ) {
                        // Entered when either error flag is set; both share the grey bar and red
                        // text and differ only in the message chosen below.
                        holder.progressBar.progressTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.color_9e9e9e
                            )
                        )
                        holder.progressBar.progress = (item.sortWeight * 100f).toInt()
                        // Only the error branch enables the progress bar and the status text. A
                        // disabled View does not perform clicks, so their onRetryClick listeners
                        // fire only for failed entries.
                        holder.progressBar.isEnabled = true
                        holder.progressBar.visibility = View.VISIBLE
                        ThemeColors.applyTextColor(
                            holder.itemView,
                            R.color.color_eb1551,
                            holder.statusText
                        )

                        // Precedence: the 0x1000 flag wins over the 0x10000000 flag, so an entry
                        // with both shows the network error message.
                        holder.statusText.setText(
                            if (status.and(0x1000) == 0x1000) {
                                R.string.shelf_download_status_net_error
                            } else if (status.and(0x10000000) == 0x10000000) {
                                R.string.shelf_update_status_error
                            } else {
                                R.string.shelf_download_status_error
                            }
                        )
                        holder.statusText.isEnabled = true
                        holder.statusText.visibility = View.VISIBLE
                        holder.fileSizeText.visibility = View.GONE
                        holder.actionIcon.setImageResource(R.drawable.shelf_item_cancel)
                        holder.editMask.visibility =
                            if (status.and(0x10000000) == 0x10000000) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        holder.updateMark.visibility = View.GONE
                        holder.offlineMark.visibility = View.GONE
                    } else if ((status.and(0x10000)) == 0x10000 || (status.and(
                            0x10000000
                        )) == 0x10000000 || status == 0
                    ) {
                        // The last layout covers the 0x10000 and 0x10000000 flags and also a
                        // status of exactly 0; the bar is disabled so taps do not reach
                        // onRetryClick.
                        holder.progressBar.isEnabled = false
                        // readTime of 0 means no reading progress is shown; otherwise readPercent
                        // is scaled, so 0.375 gives 37.
                        if (item.readTime > 0L) {
                            holder.progressBar.progress = (item.readPercent * 100).toInt()
                            holder.progressBar.progressTintList = ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    holder.itemView.context,
                                    R.color.color_e5121217
                                )
                            )
                            holder.progressBar.visibility = View.VISIBLE
                        } else {
                            holder.progressBar.visibility = View.GONE
                        }
                        holder.statusText.isEnabled = false
                        holder.statusText.visibility = View.GONE
                        holder.fileSizeText.visibility = View.GONE
                        holder.actionIcon.setImageResource(R.drawable.shelf_item_more)
                        holder.actionIcon.visibility = View.VISIBLE
                        holder.editMask.visibility = View.GONE
                        // The update mark appears only in this layout and is driven by pinned, not
                        // by any status flag.
                        holder.updateMark.visibility = if (item.pinned) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                        // All three must hold: the remote offlineReading setting is non-zero, the
                        // 0x10000 flag is set and rank equals count. The setting is read while
                        // holding the lock on userConfigs.
                        holder.offlineMark.visibility = if (
                            synchronized(RemoteConfigManager2.userConfigs) {
                                RemoteConfigManager2.userConfigs.offlineReading != 0
                            } && (status.and(0x10000)) == 0x10000
                            && item.rank == item.count
                        ) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                }
            }
        } else if (holder is AddBookViewHolder) {
            // The add tile stays in the list in edit mode; only its cover image is hidden.
            if (editMode) {
                holder.coverImage.visibility = View.GONE
            } else {
                holder.coverImage.visibility = View.VISIBLE
            }
        } else if (holder is ShelfRecommendViewHolder) {
            // Binding passes the current editMode along with the recommendation model, and an item
            // of any other type leaves the holder as it was.
            val item = getItem(position)
            if (item is RecommendBookItem) {
                holder.bind(editMode, item.model)
            }
        }
    }

    // Each holder gets the same context and listener, so all clicks reach one
    // BooksAdapterListener.
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == bookViewType) {
            BookViewHolder(context, parent, listener)
        } else if (viewType == addBookViewType) {
            AddBookViewHolder(context, parent, listener)
        } else {
            // Any view type other than the book and add types builds a recommendation holder, and
            // parent is cast to RecyclerView, which holds because the adapter only creates holders
            // for its RecyclerView.
            ShelfRecommendViewHolder(context, parent as RecyclerView, listener)
        }
    }

    // Inflates item_shelf_book without attaching it to the parent; RecyclerView adds the view
    // itself. Click handlers are set once here and read the current item at click time, so a
    // recycled holder does not need them set again.
    class BookViewHolder(
        context: Context,
        group: ViewGroup,
        @JvmField val listener: BookActionListener
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_shelf_book, group, false)
    ) {

        companion object {
            const val viewType = 0
            const val DEFAULT_VALUE = 0
        }

        /**
         * Set on each bind before any view is updated; click handlers read it when they run, so a
         * click on an unbound holder, where it is null, does nothing.
         */
        @JvmField
        var item: ShelfItem? = null
        val cover: ImageView = itemView.findViewById(R.id.iv_book_cover)
        @JvmField
        val editMask: View = itemView.findViewById(R.id.v_edit_mask)
        /**
         * The checkbox and the action icon each get their own listener built around this holder.
         */
        val checkBox: ImageView = itemView.findViewById<ImageView>(R.id.cb_select).apply {
            setOnClickListener(ActionClickListener(this@BookViewHolder, this))
        }
        val progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar)
        val statusText = itemView.findViewById<TextView>(R.id.tv_status)
        val fileSizeText = itemView.findViewById<TextView>(R.id.tv_file_size)
        val updateMark = itemView.findViewById<View>(R.id.iv_update_mark)
        val offlineMark = itemView.findViewById<View>(R.id.iv_offline_mark)
        /**
         * The action icon and itemView both use BookClickListener, told apart by the second
         * argument, 0 here and 1 below.
         */
        val actionIcon: ImageView =
            itemView.findViewById<ImageView>(R.id.iv_action).apply {
                setOnClickListener(
                    BookClickListener(this@BookViewHolder, 0)
                )
            }

        init {
            // getBindingAdapterPosition is read when the click happens, not when the holder is
            // built, so the position is correct after inserts or moves and is
            // RecyclerView.NO_POSITION if the row is no longer bound.
            val statusClickListener: (View) -> Unit = { v ->
                item?.let { listener.onRetryClick(v, getBindingAdapterPosition(), it) }
            }
            // The progress bar and the status text share one retry handler; whether a tap gets
            // through depends on the isEnabled values set during bind.
            progressBar.setOnClickListener(
                DispatchClickListener2(
                    statusClickListener
                )
            )
            statusText.setOnClickListener(DispatchClickListener(statusClickListener))

            itemView.setOnClickListener(
                BookClickListener(
                    this,
                    1
                )
            )
            itemView.setOnLongClickListener(BookLongClickListener(this))
        }

        /**
         * Shows download progress from byte offsets for Book items with a download task; it sets
         * the bar's visibility and tint but not isEnabled, which stays as a previous bind left it.
         */
        fun bindProgress(task: DownloadTaskItem, running: Boolean) {
            progressBar.visibility = View.VISIBLE
            val totalBytes = task.totalByte
            // Stays 0 when totalByte is 0 or less, so the division below never divides by zero.
            var progress = 0f
            if (totalBytes > 0) {
                // The leading 1f makes the division floating point: an offset of 300 out of 1200
                // gives 25, where whole-number division would give 0 before the multiply.
                progress = 1f * task.offsetByte / totalBytes * 100
            }
            progressBar.progress = progress.toInt()
            progressBar.progressTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    itemView.context,
                    if (running) {
                        R.color.color_09d372
                    } else {
                        R.color.color_9e9e9e
                    }
                )
            )
        }

        /**
         * onRetryClick is called directly from the progress and status taps above; the other
         * callbacks take the view, the holder's position and the bound item.
         */
        interface BookActionListener {
            fun onRetryClick(view: View, position: Int, item: ShelfItem)
            fun onCheckChanged(
                view: View,
                position: Int,
                item: ShelfItem,
                isSelected: Boolean
            )

            fun onStatusClick(view: View, position: Int, item: ShelfItem)
            fun onBookClick(view: View, position: Int, item: ShelfItem)
            fun onBookLongClick(view: View, position: Int, item: ShelfItem)
        }
    }

    // The add-book tile has no per-item data: its view depends only on editMode, and its listener
    // needs only the clicked view.
    class AddBookViewHolder(
        context: Context,
        group: ViewGroup,
        @JvmField val listener: AddBookListener
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_shelf_add_book, group, false)
    ) {

        companion object {
            const val viewType = 0
            const val DEFAULT_VALUE = 0
        }

        /**
         * This id is also used by the book card layout; here it names the add tile's image, which
         * bind hides in edit mode.
         */
        val coverImage: ImageView = itemView.findViewById(R.id.iv_book_cover)

        /**
         * The whole tile is the click target, with the holder itself passed to
         * DispatchClickListener.
         */
        init {
            itemView.setOnClickListener(DispatchClickListener(this))
        }

        /**
         * A separate interface keeps the add tile's one callback apart from the book callbacks;
         * BooksAdapterListener brings them back together for the adapter.
         */
        interface AddBookListener {
            fun onAddBookClick(view: View)
        }
    }
}
