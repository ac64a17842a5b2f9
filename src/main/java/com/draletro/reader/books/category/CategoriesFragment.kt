/*
 * Shows one level of a category tree as a two-column grid. The root level has no "category"
 * argument, while each sub level gets its parent's id, which onCreate stores in a view model
 * scoped to this fragment. Loading starts in onActivityCreated, after onViewCreated has set up the
 * loading view, spacing, adapter and exposure tracking. The loading view's retry button runs the
 * same load again. The adapter and view model are created lazily and are also read by
 * CategoriesAdapterClickListener. Impression events use the same top-level versus subcategory
 * split as that listener's click events.
 */
package com.draletro.reader.books.category

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppHelpers
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsEvent
import app.booklist.CategoryAdapter
import com.draletro.reader.basic.offline.reward.ResultDispatcher
import com.draletro.reader.basic.utils.ExposureScrollListener
import com.draletro.reader.basic.widget.LoadingStateView
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.BaseFragment
import com.draletro.reader.books.lighthouse.basic.LightHouseApp

class CategoriesFragment : BaseFragment() {

    /**
     * requireContext throws before the fragment is attached, so the adapter is built on first
     * access in onViewCreated rather than at construction.
     */
    private val categoriesAdapterLazy = lazy {
        CategoryAdapter(
            requireContext(),
            this@CategoriesFragment,
            CategoriesAdapterClickListener(this@CategoriesFragment)
        )
    }
    internal val categoriesAdapter: CategoryAdapter by categoriesAdapterLazy

    /**
     * Scoping to this fragment gives each pushed level its own categoryId and selectedCategory.
     */
    private val categoryViewModelLazy = lazy {
        ViewModelProvider(this).get(CategoryViewModel::class.java)
    }
    internal val categoryViewModel: CategoryViewModel by categoryViewModelLazy

    var loadingView: LoadingStateView? = null

    companion object {
        /**
         * Serves both as the "no parent category" id and as a zero pixel offset.
         */
        const val ZERO = 0
    }

    private val spanCount = 2

    @SuppressLint("MissingPermission")
    fun loadCategories() {
        loadingView?.let { it.showLoading(it.gravity) }
        // The observer is bound to viewLifecycleOwner, so this must only run while the view
        // exists.
        categoryViewModel.requestCategoryResource()
            .observe(
                viewLifecycleOwner,
                ResultDispatcher(this)
            )
    }

    internal fun updateTitle() {
        if (categoryViewModel.selectedCategory == null) {
            activity?.setTitle(R.string.explore_fragment_genres)
        } else {
            activity?.setTitle(categoryViewModel.selectedCategory?.categoryName)
        }
    }

    /** The back stack moved to this level, so the title shows its category again. */
    fun onBackStackChanged() = updateTitle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt yields 0 when the key is absent, and the safe call yields null when there are no
        // arguments; both mean top level.
        categoryViewModel.categoryId = arguments?.getInt("category")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // By this point onViewCreated has run, so loadingView and viewLifecycleOwner are
        // available.
        loadCategories()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rvCategories = view.findViewById<RecyclerView>(R.id.rv_categories)
        rvCategories.layoutManager = GridLayoutManager(requireContext(), spanCount, GridLayoutManager.VERTICAL, false)
        // edge (16dp) is the outer margin and top gap, while space (20dp) is the gap between
        // columns, split as half on each side.
        val edge = AppHelpers.dpToPx(16, requireContext())
        val space = AppHelpers.dpToPx(20, requireContext())
        rvCategories.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val adapter = parent.adapter
                val count = adapter?.itemCount ?: 0
                // With no items, the offsets are left unchanged.
                if (count <= ZERO) {
                    return
                }
                // This is the index of the last row. For example, 5 items give (5-1)/2 = 2, so
                // position 4 (row 2) gets the bottom margin.
                val lastIndex = (count - 1) / spanCount
                val position = parent.getChildAdapterPosition(view)
                // For example, position 3 gives column 1 and row 1, which takes the last-column
                // branch: left space/2 and right edge. A position of -1 gives column -1 and falls
                // to the else branch.
                val index = position % spanCount
                val row = position / spanCount
                val left: Int
                val right: Int
                when (index) {
                    0 -> {
                        left = edge
                        right = space / 2
                    }
                    spanCount - 1 -> {
                        left = space / 2
                        right = edge
                    }
                    else -> {
                        left = space / 2
                        right = space / 2
                    }
                }
                val bottom = if (row == lastIndex) {
                    edge
                } else {
                    ZERO
                }
                // Every item gets the top edge, so rows are spaced by edge, and only the last row
                // adds a bottom margin.
                outRect.set(
                    left,
                    edge,
                    right,
                    bottom
                )
            }
        })
        rvCategories.adapter = categoriesAdapter
        val scrollListener = ExposureScrollListener(object : ExposureScrollListener.ExposureListener {
            override fun onExposure(position: Int, drag: Boolean) {
                // Only exposures caused by dragging send events, and positions with no category
                // send nothing.
                if (drag) {
                    val selectedCategoryId = categoryViewModel.categoryId
                    val item = categoriesAdapter.getCategory(position)
                    if (item!=null) {
                        if (selectedCategoryId != null && selectedCategoryId != ZERO) {
                            AnalyticsEvent(LightHouseApp.instance).apply {
                                this.eventName = "f_E_category_subcategory"
                                this.eventType = "E"
                                this.pageName = "category"
                                this.pageId = categoryViewModel.selectedCategory?.categoryName?:""
                                this.uiName = "subcategory"
                                this.dataId = "${categoryViewModel.selectedCategory?.categoryName?:""}-${item.categoryName?:""}"
                            }.send()
                        } else {
                            // 非来自分类二级接口的，是一级category
                            AnalyticsEvent(LightHouseApp.instance).apply {
                                this.eventName = "f_E_categoryList_category"
                                this.eventType = "E"
                                this.pageName = "categoryList"
                                this.uiName = "category"
                                this.dataId = item.categoryName
                            }.send()
                        }
                    }
                }
            }
        }, "category")
        scrollListener.attach(rvCategories)
        loadingView = view.findViewById(R.id.loadingView)
        // Retry reruns the full load, including showing the loading state again.
        loadingView?.setTryAgainListener {
            loadCategories()
        }
    }

}
