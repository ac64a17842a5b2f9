/*
 * Binds an explore module of the custom-ranking type to the horizontal book list inherited from
 * CommonModuleViewHolder. Taps on a book are reported through onSecondary, and books scrolled into
 * view are reported through onPrimary. Each time a different module is bound, bindModule builds a
 * fresh ExposureScrollListener, attaches it to booksView and loads the module's books into the
 * adapter. onScrolled forwards scroll deltas to that tracker only while the item is visible. Both
 * reports carry the same extras map: a "ranking-" prefixed title and the module's block id, with
 * empty strings used when either is null.
 */
package com.draletro.reader.books.explore.viewholder

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.booklist.ItemClickCallback
import app.booklist.RankingBookAdapter
import explore.callback.ExploreCallbackExt
import com.draletro.reader.basic.constant.ExploreModuleType
import com.draletro.reader.basic.model.ExploreModule
import com.draletro.reader.basic.model.ListBook
import com.draletro.reader.basic.utils.ExposureScrollListener
import com.draletro.reader.books.R

class CustomRankingViewHolder(
    parent: RecyclerView,
    @JvmField val context: Context,
    fragment: Fragment,
    clickListener: ExploreCallbackExt<ListBook>?
) : CommonModuleViewHolder(parent, context, clickListener) {

    private val TAG = "CustomRankingViewHolder"

    @JvmField val adapter: RankingBookAdapter = RankingBookAdapter(
        context, fragment, true,
        object : ItemClickCallback<ListBook> {
            override fun onItemClick(view: View, position: Int, data: ListBook) {
                // Taps are ignored until bindModule has set module. Because module is read at tap
                // time, the report always names the currently bound module.
                module?.also { m ->
                    val title = m.name ?: ""
                    clickListener?.also { l ->
                        val blockId = m.blockId ?: ""
                        l.onSecondary(
                            getModulePosition(), m, position, data,
                            mapOf(
                                "blockTitle" to "ranking-" + title,
                                "blockId" to blockId
                            )
                        )
                    }
                }
            }
        }
    )

    init {
        // Clears the horizontal margins of booksView. The cast requires booksView's parent in the
        // layout to be a ConstraintLayout, or construction throws ClassCastException.
        booksView.layoutParams = (booksView.layoutParams as ConstraintLayout.LayoutParams).apply {
            marginStart = 0
            marginEnd = 0
        }
        itemView.findViewById<View>(R.id.tv_module_more)
            .setOnClickListener(ActionClickListener(this, clickListener))
    }

    private var visibilityTracker: ExposureScrollListener? = null

    override fun onScrolled(dx: Int, dy: Int) {
        if (isItemVisible())
            visibilityTracker?.onScrolled(booksView, dx, dy)
    }

    override fun bindModule(x: ExploreModule) {
        // Binding an equal module again, or a module of another type, changes nothing, so the
        // tracker and the list keep their state across repeated binds.
        if (module != x && ExploreModuleType.CUSTOM_RANKING == x.type) {
            // Detaches the old tracker before it is replaced, so the previous module's listener
            // stops receiving scrolls from booksView.
            visibilityTracker?.detach()
            visibilityTracker = ExposureScrollListener(
                CustomRankingSelectListener(x, this),
                TAG
            )
            visibilityTracker?.attach(booksView)
            module = x
            adapter.setBooks(x.books)
            titleView.text = x.name
        }
    }

    /**
     * Reports exposures for the module it was built with, not for whatever holder.module holds
     * later.
     */
    class CustomRankingSelectListener(
        private val module: ExploreModule,
        private val holder: CustomRankingViewHolder
    ) : ExposureScrollListener.ExposureListener {
        override fun onExposure(pos: Int, visible: Boolean) {
            if (visible) {
                val title = module.name ?: ""
                // Uses pos directly as the adapter index; if getBook returns null, nothing is
                // reported.
                holder.adapter.getBook(pos)?.also { book ->
                    holder.listener?.also { l ->
                        val blockId = module.blockId ?: ""
                        l.onPrimary(
                            holder.getModulePosition(), module, pos, book,
                            mapOf(
                                "blockTitle" to "ranking-" + title,
                                "blockId" to blockId
                            )
                        )
                    }
                }
            }
        }
    }
}
