package com.draletro.reader.books.shelf

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ref.DensityUtils
import app.task.DispatchTask
import com.draletro.reader.books.R
import com.draletro.reader.books.shelf.local.LocalBooksFoundView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * The shelf tab's view: the search box and history button, the sort and edit row, the books grid
 * under pull-to-refresh, the edit-mode bottom bar, the floating recommend title and the
 * "local books found" banner with its close button.
 */
class ShelfContentView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_shelf_content, this, true)
    }

    val searchButton: AppCompatTextView = findViewById(R.id.tv_shelf_search)
    val historyButton: View = findViewById(R.id.tv_shelf_history)
    val sortButton: View = findViewById(R.id.tv_shelf_sort)
    val editButton: TextView = findViewById(R.id.tv_shelf_edit)
    val selectAllTv: TextView = findViewById(R.id.tv_select_all)
    val editModeDivider: View = findViewById(R.id.v_edit_mode_divider)
    val refreshLayout: SmartRefreshLayout = findViewById(R.id.srl_shelf)
    val booksListView: RecyclerView = findViewById(R.id.rv_shelf_books)
    val bottomBarDivider: View = findViewById(R.id.v_bottom_bar_divider)
    val bottomBar: View = findViewById(R.id.ll_shelf_bottom_bar)
    val removeTv: TextView = findViewById(R.id.tv_shelf_remove)
    val recommendTitleView: TextView = findViewById(R.id.tv_shelf_recommend_title)
    @JvmField
    val localBooksFoundView: LocalBooksFoundView = findViewById(R.id.v_local_books_found)
    val closeLocalFoundButton: View = findViewById(R.id.iv_close_local_found)

    /**
     * The banner waits this far below its place; ShelfAnimationRunnable slides it up to 0.
     */
    private val bannerHiddenOffset = DensityUtils.dpToPx(160).toFloat()

    init {
        booksListView.layoutManager = GridLayoutManager(context, 3)
        refreshLayout.setEnableLoadMore(false)
        localBooksFoundView.translationY = bannerHiddenOffset
    }

    /**
     * The close button goes at once; the banner slides down and is then removed from the layout.
     */
    fun hideLocalBooksFoundView() {
        closeLocalFoundButton.visibility = View.GONE
        ViewCompat.animate(localBooksFoundView).translationY(bannerHiddenOffset).withEndAction(DispatchTask(this))
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
