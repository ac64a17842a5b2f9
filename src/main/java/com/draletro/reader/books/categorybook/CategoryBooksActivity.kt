/*
 * Shows a paged, filterable list of books for one category taken from the launching intent.
 * onCreate reads the intent into CategoryBookViewModel, builds the list, the filter bar and the
 * loading view, then either reuses books the view model already holds or starts the first request.
 * loadBooks asks BookRepository for one page and hands the mapped LiveData to RewardStateObserver,
 * keyed by the filter state at request time. ScrollLoadListener calls loadBooks again near the end
 * of the list, and a real filter change empties the adapter and calls it afresh; the view model's
 * loading and hasMore flags gate every request.
 */
package com.draletro.reader.books.categorybook

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Transformations
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.backend.MultiTaskHandler
import app.booklist.ItemClickCallback
import app.click.ClickListener
import app.deeplink.BookNavigator
import app.deeplink.ListBookRoute
import app.ref.DensityUtils
import app.repository.BookRepository
import app.scheduler.CallbackAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.draletro.reader.basic.model.ListBook
import com.draletro.reader.basic.offline.reward.RewardStateObserver
import com.draletro.reader.basic.offline.reward.RouteNavigator
import com.draletro.reader.basic.utils.ExposureScrollListener
import com.draletro.reader.basic.widget.LoadingStateView
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils
import router.Router

@Route(path = "/category/books")
class CategoryBooksActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate after the filter listener is registered; that listener reads it only
     * when a filter changes, and by then it has been set.
     */
    lateinit var loadingView: LoadingStateView
    lateinit var bookFilterView: BookFilterView
    val viewModel: CategoryBookViewModel by viewModels()
    /**
     * Built lazily on first use; a click is dropped while DoubleClickUtils reports a fast repeat,
     * so neither navigation nor click tracking runs for it.
     */
    val booksAdapter: CategoryBookAdapter by lazy {
        CategoryBookAdapter(this, object : ItemClickCallback<ListBook> {
            override fun onItemClick(view: View, position: Int, itemData: ListBook) {
                if (!DoubleClickUtils.isFastClick()) {
                    val params = AnalyticsParams(
                        viewModel.categoryName(),
                        "explore",
                        viewModel.analyticsParams?.blockTitle,
                        viewModel.bookTrackId(itemData)
                    )
                    // Book sources 3 and 1 open the text reader directly with bookId and
                    // bookSource; any other source goes to the /thirddetail/activity route through
                    // the final else branch.
                    if (itemData.bookSource == 3 || itemData.bookSource == 1) {
                        RouteNavigator.navigate(
                            Router.getInstance().build("/read/txtactivity")
                                .withString("bookId", itemData.bookId)
                                .withInt("bookSource", itemData.bookSource),
                            "router_source", "cate_book_list",
                            "analytic_params", params
                        )
                    } else if (itemData.bookSource == 1 || itemData.bookSource == 3) {
                        BookNavigator.navigateToBook(
                            itemData,
                            ListBookRoute.buildBookPostcard("/detail/activity", "list_book", itemData),
                            "bookSource",
                            "analytic_params", params
                        )
                    } else {
                        BookNavigator.navigateToBook(
                            itemData,
                            ListBookRoute.buildBookPostcard("/thirddetail/activity", "list_book", itemData),
                            "bookSource",
                            "analytic_params", params
                        )
                    }
                    // Click tracking runs after whichever route was taken, but only for clicks
                    // that passed the fast-click check.
                    viewModel.trackBookClick(itemData)
                }
            }
        })
    }

    @SuppressLint("MissingPermission")
    fun loadBooks() {
        // Returns early while a request is in flight or once no pages remain, so the scroll
        // listener can call this on every scroll event without starting duplicate requests.
        if (viewModel.loading || !viewModel.hasMore) return
        // Read before the request so the observer receives the filter state this page was asked
        // for.
        val filterKey = viewModel.filterKey()
        viewModel.loading = true
        // The category id is converted to a Long through its string form, and an id that does not
        // parse becomes 0. Each request asks for 18 books at viewModel.pageNumber. The result is
        // mapped through BookListResponseMapper before RewardStateObserver sees it, tied to this
        // activity's lifecycle.
        Transformations.map(
            BookRepository.getInstance().bookApi.getCategoryBooks(
                viewModel.category!!.id.toString().toLongOrNull() ?: 0L,
                viewModel.sortType,
                viewModel.lengthType,
                viewModel.authorType,
                viewModel.statusType,
                viewModel.updateType,
                viewModel.pageNumber, 18
            ), BookListResponseMapper(viewModel)
        ).observe(this, RewardStateObserver(filterKey, this))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.initIntent(intent)
        // Everything below dereferences category with !!, so onCreate returns right after finish
        // when the intent supplied none.
        if (viewModel.category == null) {
            finish()
            return
        }
        com.blankj.utilcode.util.BarUtils.setStatusBarColor(this, 0)
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, true)
        val contentView = LayoutInflater.from(this).inflate(R.layout.activity_category_books, null, false)
        // Top padding equal to the status bar height keeps the layout from sitting under the
        // status bar.
        contentView.setPaddingRelative(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0)
        setContentView(contentView)

        findViewById<View>(R.id.iv_back).setOnClickListener(ClickListener(this))
        val title = findViewById<TextView>(R.id.tv_title)
        title.text = viewModel.category!!.categoryName
        val recyclerView = findViewById<RecyclerView>(R.id.rv_subject_books)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(ItemSpacingDecoration())
        recyclerView.adapter = booksAdapter
        recyclerView.addOnScrollListener(ScrollLoadListener(layoutManager, this))
        val exposureScrollListener =
            ExposureScrollListener(object : ExposureScrollListener.ExposureListener {
                override fun onExposure(position: Int, visible: Boolean) {
                    if (visible) {
                        // Exposure positions are adapter positions; subtracting one gives the book
                        // index, the same shift ScrollLoadListener uses. A null result from
                        // getBook is skipped.
                        val itemPosition = position - 1
                        val bookByPosition = booksAdapter.getBook(itemPosition)
                        if (bookByPosition != null) {
                            viewModel.trackBookExposed(bookByPosition)
                        }
                    }
                }
            }, viewModel.category!!.categoryName)
        exposureScrollListener.attach(recyclerView)
        bookFilterView = findViewById(R.id.book_filter_view)
        bookFilterView.recyclerView = recyclerView
        // The filter view receives the list's scroll events alongside ScrollLoadListener.
        recyclerView.addOnScrollListener(bookFilterView.scrollListener)
        bookFilterView.setFilterChangedListener(object : BookFilterView.FilterChangedListener {
            override fun onFilterChanged(
                sort: Int,
                length: Int,
                status: Int,
                update: Int,
                country: String
            ) {
                // The old key and sort are read before setFilters overwrites them. If the new
                // filters yield the same key, the list is left untouched.
                val oldKey = viewModel.filterKey()
                val oldSort = viewModel.sortType
                viewModel.setFilters(sort, length, status, update, country)
                if (viewModel.filterKey() == oldKey) return
                // A real change resets the filter bar to its unscrolled position, empties the
                // adapter and loads from the view model's current page state. If a request is
                // already loading, loadBooks returns at once.
                loadingView.showLoading(loadingView.gravity)
                bookFilterView.scrollOffset = 0
                bookFilterView.animate().translationY(0F)
                booksAdapter.clearItems()
                loadBooks()
                // A page view is tracked again only when the sort order changed, not for other
                // filter options.
                if (oldSort != sort) {
                    viewModel.trackPageView()
                }
            }

            override fun onFilterLabelChanged(key: String?, optionName: String) {
                viewModel.trackFilterClick(key, optionName)
            }
        })
        loadingView = findViewById(R.id.loadingView)
        loadingView.setTryAgainListener(CallbackAdapter(this))
        loadingView.setEmptyClickListener(MultiTaskHandler(this))
        // The view model outlives activity recreation, so books it already holds are shown again
        // without a new request.
        if (viewModel.books.isNotEmpty()) {
            booksAdapter.setBooks(viewModel.books)
            loadingView.hide()
        } else {
            loadingView.showLoading(loadingView.gravity)
            loadBooks()
        }
        viewModel.trackPageView()
    }

    /**
     * Adds 16dp horizontal and 10dp vertical insets around each row except adapter position 0,
     * which gets zero insets on every side.
     */
    private class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        private val verticalSpacing = DensityUtils.dpToPx(10)
        private val horizontalSpacing = DensityUtils.dpToPx(16)
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            if (parent.getChildAdapterPosition(view) == START_PAGE) {
                outRect.set(START_PAGE, START_PAGE, START_PAGE, START_PAGE)
                return
            } else {
                outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing)
            }
        }
    }

    private class ScrollLoadListener(
        private val manager: LinearLayoutManager,
        private val activity: CategoryBooksActivity
    ) :
        RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Worked example: with 18 books loaded the threshold is 18 - 3 = 15. When adapter
            // position 16 is the last visible item, 16 - 1 = 15 reaches it and loadBooks is
            // called. Subtracting one turns the adapter position into a book index.
            val lastVisibleItem = manager.findLastVisibleItemPosition() - 1
            // Load the next page when the list comes close to its end
            if (lastVisibleItem >= activity.booksAdapter.getBookCount() - 3) {
                activity.loadBooks()
            }
        }
    }

    companion object {
        /**
         * Serves both as the adapter position singled out in ItemSpacingDecoration and as the zero
         * inset applied to it.
         */
        const val START_PAGE = 0
    }
}
