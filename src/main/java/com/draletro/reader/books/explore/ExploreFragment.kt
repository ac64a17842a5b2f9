/*
 * Shows a scrolling list of explore modules with a search hint, pull-to-refresh and a loading
 * state, and turns taps on its items into navigation plus analytics calls on ExploreViewModel.
 * onViewCreated wires the views, the adapter with three click callbacks, exposure reporting and
 * scroll forwarding, then calls loadData(true), which observes ExploreModuleRepo through
 * ExploreResponseObserver. In each callback, onPrimary only reports, onSecondary opens a screen
 * and reports, and onExtra opens a "more" screen; all three of the latter return early on a fast
 * repeated tap. Scroll, pause and resume events are passed on to the ModuleViewHolders in the
 * visible range, and onDestroyView drops every view reference and clears the shared view pools.
 */
package com.draletro.reader.books.explore

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppHelpers
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import explore.callback.ExploreCallback
import explore.callback.ExploreCallbackExt
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.BarUtils
import com.draletro.reader.basic.constant.BookRanking
import com.draletro.reader.basic.constant.ExploreModuleType
import com.draletro.reader.basic.constant.SubjectType
import com.draletro.reader.basic.model.ExploreBannerModel
import com.draletro.reader.basic.model.ExploreModule
import com.draletro.reader.basic.model.ListBook
import com.draletro.reader.basic.offline.reward.ResultDispatcher
import com.draletro.reader.basic.offline.reward.RouteNavigator
import com.draletro.reader.basic.utils.ExposureScrollListener
import com.draletro.reader.basic.widget.LoadingStateView
import com.draletro.reader.book.review.all.ReviewObserverDispatcher
import com.draletro.reader.books.R
import com.draletro.reader.books.category.CategoriesActivity
import com.draletro.reader.books.explore.viewholder.CustomRankingViewHolder
import com.draletro.reader.books.explore.viewholder.HorizontalListViewHolder
import com.draletro.reader.books.explore.viewholder.HotGenresViewHolder
import com.draletro.reader.books.explore.viewholder.ModuleViewHolder
import com.draletro.reader.books.explore.viewholder.RankingViewHolder
import com.draletro.reader.books.explore.viewholder.TiledListViewHolder
import com.draletro.reader.books.explore.viewholder.VerticalListViewHolder
import com.draletro.reader.books.home.HomeViewModel
import com.draletro.reader.books.lighthouse.basic.LightHouseApp
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils
import com.draletro.reader.books.ranking.BookRankingActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.booklist.ItemDividerDecoration
import app.deeplink.BookNavigator
import app.deeplink.DeepLinkHandler
import app.deeplink.ListBookRoute
import app.scheduler.CallbackAdapter
import app.repository.ExploreModuleRepo
import app.repository.SwitchingObserver
import app.ui.callbacks.EndPageRetryListener
import router.Router
import app.tasks2.TaskRunnable
import app.click.DispatchClickListener
import app.task.DispatchTask

class ExploreFragment : Fragment() {

    @JvmField var searchHintView: TextView? = null
    @JvmField var modulesRecyclerView: RecyclerView? = null
    @JvmField var loadingStateView: LoadingStateView? = null
    @JvmField var adapter: ExploreAdapter? = null
    @JvmField var refreshLayout: SmartRefreshLayout? = null

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * This instance is scoped to the host activity, so other fragments of that activity share it.
     */
    private val sharedViewModel: HomeViewModel by activityViewModels()
    /**
     * It is created on first access and scoped to the fragment, so it survives view re-creation
     * while the fragment lives.
     */
    val viewModel by lazy { ViewModelProvider(this)[ExploreViewModel::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_explore_new, container, false)
        // The top padding is the status bar height and the bottom padding is the action bar
        // height, so the content sits between the two bars.
        view.setPadding(0, BarUtils.getStatusBarHeight(), 0, BarUtils.getActionBarHeight())
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 搜索框
        searchHintView = view.findViewById(R.id.tv_search_hint)
        searchHintView?.setOnClickListener(DispatchClickListener(this))

        // RecyclerView
        modulesRecyclerView = view.findViewById(R.id.rv_explore_modules)
        modulesRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
        // The divider thickness is 8 dp converted to pixels with the application context.
        modulesRecyclerView?.addItemDecoration(
            ItemDividerDecoration(
                AppHelpers.dpToPx(8, LightHouseApp.getInstance()),
                ContextCompat.getColor(LightHouseApp.getInstance(), R.color.color_f8f8f8)
            )
        )

        // Adapter
        adapter = ExploreAdapter(requireContext(), this, bannerListener, bookListener, categoryListener)
        // The three listeners passed to ExploreAdapter are property initializers declared further
        // down. Kotlin runs all property initializers during construction, so they are already set
        // when onViewCreated runs.
        modulesRecyclerView?.adapter = adapter

        // 曝光监听
        ExposureScrollListener(
            { position, left ->
                val currentAdapter = adapter ?: return@ExposureScrollListener
                // A position with no module in the adapter is skipped without reporting.
                val module = currentAdapter.getModuleAt(position) ?: return@ExposureScrollListener
                // Only these five module types are reported, and every other type is ignored.
                if (module.type == ExploreModuleType.RANKING ||
                    module.type == ExploreModuleType.TILED_LIST ||
                    module.type == ExploreModuleType.HORIZONTAL_SCROLL ||
                    module.type == ExploreModuleType.VERTICAL_LIST ||
                    module.type == ExploreModuleType.CUSTOM_RANKING
                ) {
                    // The holder is null when the position is not laid out, and the map then ends
                    // up null.
                    val holder = modulesRecyclerView?.findViewHolderForAdapterPosition(position)
                    val map = when (holder) {
                        is RankingViewHolder -> {
                            // The blockId falls back to the current tab's string form when the
                            // holder has no module or the module has no blockId.
                            mapOf(
                                "blockTitle" to holder.currentTab.blockTitle(),
                                "blockId" to (holder.getModule()?.blockId ?: holder.currentTab.toString())
                            )
                        }
                        is CustomRankingViewHolder -> {
                            // A module named "Top" gives blockTitle "ranking-Top". A null module
                            // gives "ranking-" and an empty blockId.
                            mapOf(
                                "blockTitle" to "ranking-" + (holder.getModule()?.name ?: ""),
                                "blockId" to (holder.getModule()?.blockId ?: "")
                            )
                        }
                        else -> null
                    }
                    // Holder types other than the two above are reported with a null map.
                    viewModel.reportModuleExpose(module, map)
                }
            },
            "Explore"
        ).attach(modulesRecyclerView!!)

        // 滚动同步
        modulesRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This reads the field rather than the callback argument, so after onDestroyView
                // has nulled it no holder is touched.
                modulesRecyclerView?.let { rv ->
                    val lm = rv.layoutManager as LinearLayoutManager
                    // Each scroll delta is forwarded to every ModuleViewHolder in the first-to-last
                    // visible range. Holders of other types are skipped.
                    for (i in lm.findFirstVisibleItemPosition()..lm.findLastVisibleItemPosition()) {
                        (rv.findViewHolderForAdapterPosition(i) as? ModuleViewHolder)?.onScrolled(dx, dy)
                    }
                }
            }
        })

        // LoadingStateView
        loadingStateView = view.findViewById(R.id.loadingView)
        loadingStateView?.setTryAgainListener(EndPageRetryListener(this))

        // SmartRefreshLayout
        refreshLayout = view.findViewById(R.id.refresh_view)
        refreshLayout?.setOnRefreshListener(CallbackAdapter(this))

        // LiveData 观察
        viewModel.getLoadingState().observe(viewLifecycleOwner, ReviewObserverDispatcher(this))
        viewModel.getRefreshState().observe(
            viewLifecycleOwner,
            SwitchingObserver(this)
        )

        // The load is requested before observing. A LiveData still hands its current value to a
        // new observer once the owner is active.
        sharedViewModel.loadHotSearch()
        sharedViewModel.getHotSearchItemView().observe(viewLifecycleOwner, ResultDispatcher(this))

        // 首次加载数据
        loadData(true)

        // 埋点
        viewModel.reportExplorePage()
    }

    /**
     * This is called from onViewCreated with true. It uses viewLifecycleOwner, which throws
     * IllegalStateException outside the window between onCreateView and onDestroyView, so callers
     * must invoke it only while the view exists.
     */
    @SuppressLint("MissingPermission")
    fun loadData(fromCache: Boolean) {
        // The task is posted to the refresh layout's queue, so it runs after the current pass
        // rather than inline. Nothing is posted if the layout is null.
        refreshLayout?.post(DispatchTask(this))
        // Every call adds a new observer, bound to the view lifecycle, to the LiveData the
        // repository returns.
        ExploreModuleRepo.loadExploreModules(fromCache)
            .observe(viewLifecycleOwner, ExploreResponseObserver(this, fromCache))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Nothing is posted when the fragment has no view.
        view?.post(TaskRunnable(this))
    }

    override fun onPause() {
        super.onPause()
        // Pausing calls onRecycled on each ModuleViewHolder in range, and onResume below calls
        // onDetached. Both are limited to the holders in the first-to-last visible range.
        modulesRecyclerView?.let { rv ->
            val lm = rv.layoutManager as LinearLayoutManager
            // When the list is empty, both calls return NO_POSITION (-1), so the loop runs once
            // for -1, finds no holder and calls nothing.
            for (i in lm.findFirstVisibleItemPosition()..lm.findLastVisibleItemPosition()) {
                (rv.findViewHolderForAdapterPosition(i) as? ModuleViewHolder)?.onRecycled()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        modulesRecyclerView?.let { rv ->
            val lm = rv.layoutManager as LinearLayoutManager
            // Holders that scrolled out of range while the fragment was paused are not visited
            // here.
            for (i in lm.findFirstVisibleItemPosition()..lm.findLastVisibleItemPosition()) {
                (rv.findViewHolderForAdapterPosition(i) as? ModuleViewHolder)?.onDetached()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is detached from the RecyclerView before the fields are cleared, so the list
        // lets go of its adapter and holders while the reference still exists.
        modulesRecyclerView?.adapter = null
        searchHintView = null
        modulesRecyclerView = null
        loadingStateView = null
        refreshLayout = null
        adapter = null
        // These pools sit in companion objects and outlive this view, so clear() is called on each
        // one whenever the view is destroyed. viewCache is emptied at the same point.
        HorizontalListViewHolder.sharedPool.clear()
        HotGenresViewHolder.SHARED_POOL.clear()
        RankingViewHolder.sharedPool.clear()
        TiledListViewHolder.SHARED_POOL.clear()
        VerticalListViewHolder.SHARED_POOL.clear()
        viewCache.clear()
    }

    private val bannerListener = object : ExploreCallback<Any?> {
        override fun onPrimary(position: Int, module: ExploreModule, index: Int, data: Any?, extra: Map<String, Any>?) {
            // The adapter must pass an ExploreBannerModel here, or the cast throws
            // ClassCastException.
            val model = data as ExploreBannerModel
            viewModel.reportBannerPrimaryClick(module, model)
        }

        override fun onSecondary(position: Int, module: ExploreModule, index: Int, data: Any?, extra: Map<String, Any>?) {
            val model = data as ExploreBannerModel
            // The cast runs before the fast-click check, and a fast repeated tap returns before
            // both navigation and reporting.
            if (DoubleClickUtils.isFastClick()) return
            model.link?.takeIf { it.isNotEmpty() }?.let { link ->
                try {
                    val uri = Uri.parse(link)
                    // A missing query value falls back to "banner" for blockTitle and to the
                    // module's blockId for blockId.
                    val blockTitle = uri.getQueryParameter("blockTitle") ?: "banner"
                    val blockId = uri.getQueryParameter("blockId") ?: module.blockId
                    DeepLinkHandler.navigate(
                        uri.buildUpon()
                            .appendQueryParameter("blockTitle", blockTitle)
                            .appendQueryParameter("blockId", blockId)
                            .build().toString()
                    )
                } catch (_: Throwable) {
                }
                // The click is reported whenever the link is non-empty, even if navigation threw.
                // A null or empty link reports nothing.
                viewModel.reportBannerSecondaryClick(module, model)
            }
        }

    }

    private val bookListener = object : ExploreCallbackExt<Any?> {
        override fun onPrimary(position: Int, module: ExploreModule, index: Int, data: Any?, extra: Map<String, Any>?) {
            // The data must be a ListBook, or the cast throws.
            val book = data as ListBook
            viewModel.reportBookPrimaryClick(module, book, extra)
        }

        override fun onSecondary(position: Int, module: ExploreModule, index: Int, data: Any?, extra: Map<String, Any>?) {
            val book = data as ListBook
            if (DoubleClickUtils.isFastClick()) return
            // The fourth argument joins the block id and the book id with "_". For example, block
            // "b12" and book "345" give "b12_345".
            val analyticsParams = AnalyticsParams(book.dt(), null, module.getBlockTitle(extra), module.getBlockId(extra) + "_" + book.bookId)
            // Books whose bookSource is neither 1 nor 3 open the "/thirddetail/activity" route
            // with the book attached.
            if (book.bookSource != 3 && book.bookSource != 1) {
                if (book.bookSource != 1 && book.bookSource != 3) {
                    val postcard = ListBookRoute.buildBookPostcard("/thirddetail/activity", "list_book", book)
                    BookNavigator.navigateToBook(book, postcard, "bookSource", "analytic_params", analyticsParams)
                } else {
                    val postcard = ListBookRoute.buildBookPostcard("/detail/activity", "list_book", book)
                    BookNavigator.navigateToBook(book, postcard, "bookSource", "analytic_params", analyticsParams)
                }
            } else {
                // Books with bookSource 1 or 3 open "/read/txtactivity" with bookId and
                // bookSource, tagged with router_source "explore".
                RouteNavigator.navigate(Router.getInstance().build("/read/txtactivity").withString("bookId", book.bookId).withInt("bookSource", book.bookSource), "router_source", "explore", "analytic_params", analyticsParams)
            }
            // Reporting comes after navigation and runs for every book source.
            viewModel.reportBookSecondaryClick(module, book, extra)
        }

        override fun onExtra(position: Int, module: ExploreModule, extra: Map<String, Any>?) {
            if (DoubleClickUtils.isFastClick()) return
            if (module.type == ExploreModuleType.RANKING) {
                val rankings = module.rankings
                if (rankings != null) {
                    // Only entries keyed by the trending, most-read or reading-time type are kept,
                    // each turned into its BookRanking ordinal. The list follows the map's
                    // iteration order.
                    val rankingList = rankings.entries.filter { it.key == BookRanking.TRENDING.type() || it.key == BookRanking.MOST_READ.type() || it.key == BookRanking.READING_TIME.type() }.map { entry ->
                        when (entry.key) {
                            BookRanking.TRENDING.type() -> BookRanking.TRENDING
                            BookRanking.MOST_READ.type() -> BookRanking.MOST_READ
                            else -> BookRanking.READING_TIME
                        }.ordinal
                    }
                    if (rankingList.isNotEmpty()) {
                        var idx = 0
                        // CURRENT_TAB is read as an integer. When it is missing or not numeric,
                        // TRENDING's ordinal is used.
                        val numRanking = if (extra != null && extra["CURRENT_TAB"] != null) extra["CURRENT_TAB"]?.toString()?.toIntOrNull() ?: BookRanking.TRENDING.ordinal else BookRanking.TRENDING.ordinal
                        // idx becomes the list position whose ordinal equals numRanking. For
                        // example, with the list [MOST_READ, TRENDING] and CURRENT_TAB equal to
                        // TRENDING's ordinal, idx is 1. If no entry matches, idx stays 0.
                        val array = rankingList.mapIndexed { i, n ->
                            if (numRanking == n) idx = i
                            n
                        }.toIntArray()
                        startActivity(Intent(requireContext(), BookRankingActivity::class.java).apply {
                            putExtra("book_rankings", array)
                            putExtra("default_index", idx)
                            putExtra("blockId", module.getBlockId(null))
                        })
                    }
                }
            } else if (module.type == ExploreModuleType.CUSTOM_RANKING || module.type == ExploreModuleType.TILED_LIST || module.type == ExploreModuleType.HORIZONTAL_SCROLL || module.type == ExploreModuleType.VERTICAL_LIST) {
                // CUSTOM_RANKING opens the subject screen as a ranking, and the other three list
                // types open it as a subject. The module's blockId serves as the subject id.
                Router.getInstance().build("/subject/books").withInt("subject_type", if (module.type == ExploreModuleType.CUSTOM_RANKING) SubjectType.RANKING.ordinal else SubjectType.SUBJECT.ordinal)
                    .withString("subject_id", module.blockId)
                    .withString("subject_name", module.name)
                    .withString("blockTitle", module.getBlockTitle(extra))
                    .withString("blockId", module.getBlockId(extra))
                    .navigation()
            }
            // This runs for every module type, even when no screen was opened, such as a ranking
            // module with no matching entries.
            viewModel.reportModuleMoreClick(module, extra)
        }

    }

    private val categoryListener = object : ExploreCallbackExt<Any?> {
        override fun onPrimary(position: Int, module: ExploreModule, index: Int, data: Any?, extra: Map<String, Any>?) {
            val category = data as CategoryItem
            viewModel.reportCategoryPrimaryClick(category)
        }

        override fun onSecondary(position: Int, module: ExploreModule, index: Int, data: Any?, extra: Map<String, Any>?) {
            val category = data as CategoryItem
            if (DoubleClickUtils.isFastClick()) return
            viewModel.reportCategorySecondaryClick(category)
            // The click is reported before navigating. A category with sub-categories opens
            // CategoriesActivity with its id, and one without opens the book list directly.
            if (!category.subBookCategories.isNullOrEmpty()) {
                startActivity(Intent(requireContext(), CategoriesActivity::class.java).apply { putExtra("category_id", category.id) })
            } else {
                // The analytics blockId is the category name plus "-no". For example, "Romance"
                // gives "Romance-no".
                Router.getInstance().build("/category/books").withParcelable("category", category)
                    .withParcelable("analytic_params", AnalyticsParams(null, null, "category", category.categoryName + "-no"))
                    .navigation()
            }
        }

        override fun onExtra(position: Int, module: ExploreModule, extra: Map<String, Any>?) {
            if (DoubleClickUtils.isFastClick()) return
            // The category home route opens whatever module was tapped, and the report follows.
            Router.getInstance().build("/category/home").navigation()
            viewModel.reportModuleMoreClick(module, extra)
        }

    }

    companion object {
        const val initialIndex = 0
        const val DEFAULT_VALUE = 0
        const val STATE = 0
    }
}
