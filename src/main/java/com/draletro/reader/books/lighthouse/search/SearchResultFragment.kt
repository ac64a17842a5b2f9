/*
 * Lists books matching the keyword held in an activity-scoped view model, in a single-column
 * RecyclerView that pages through the repository's search call. onViewCreated wires up the list,
 * the scroll listener that asks for more pages, the retry handler and the keyword observer.
 * onResume starts the first load once. loadSearchResults sets the view model's isLoading flag and
 * maps the HTTP response through SearchResponseCallback before BookSavedCallback receives it. Item
 * clicks and exposures report analytics events tagged with the current keyword, and a click also
 * routes to the reader.
 */
package com.draletro.reader.books.lighthouse.search

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SearchResultAdapter
import app.booklist.ItemClickCallback
import app.booklist.ItemSelectCallback
import app.repository.BookRepository
import analytics.AnalyticsEvent
import com.draletro.reader.basic.model.SearchResultItem
import com.draletro.reader.basic.model.SearchResultList
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse
import com.draletro.reader.basic.offline.reward.ResultDispatcher
import com.draletro.reader.basic.offline.reward.RouteNavigator
import com.draletro.reader.basic.widget.LoadingStateView
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.download.BookSavedCallback
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils
import app.scheduler.CallbackAdapter
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.Date

/**
 * Shows the book list found for the submitted search keyword and loads
 * further pages while the list is scrolled.
 */
class SearchResultFragment : Fragment() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    var recyclerView: RecyclerView? = null
    @JvmField var loadingView: LoadingStateView? = null

    /**
     * The view model is scoped to the activity, so every fragment of the same activity that asks
     * for HotSearchViewModel shares one keyword and one set of paging state.
     */
    val viewModel: HotSearchViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory())
            .get(HotSearchViewModel::class.java)
    }

    /**
     * Set to false after the first resume, so later resumes do not reload the list.
     */
    var needsLoad = true

    // Null while the fragment is not attached to a context
    val bookAdapter by lazy {
        val context = context
        if (context != null) {
            SearchResultAdapter(
                context,
                this,
                activity,
                ItemClickListener(this),
                ItemExposureListener(this)
            )
        } else {
            null
        }
    }

    // --- click / exposure analytics + navigation ---

    class ItemClickListener(private val fragment: SearchResultFragment) : ItemClickCallback<Any> {
        override fun onItemClick(view: View, position: Int, binding: Any) {
            // The bound item must be a SearchResultItem, or the cast throws.
            val item = binding as SearchResultItem
            // Rapid repeat clicks return before any analytics or navigation happen.
            if (DoubleClickUtils.isFastClick()) {
                return
            }
            // An empty blockId is passed through unchanged. Otherwise it is joined with the book
            // id, so block "b7" and book "42" give "b7_42".
            val blockId =
                if (TextUtils.isEmpty(item.blockId)) item.blockId else "${item.blockId}_${item.bookId}"
            val params = AnalyticsParams(
                item.dt,
                "searchResult_${fragment.viewModel.keywordData.value}",
                item.blockTitle,
                blockId
            )
            val keyword = fragment.viewModel.keywordData.value ?: ""
            val event = AnalyticsEvent()
            event.eventId = "f_C_searchResult_bookcover"
            event.action = "C"
            event.page = "searchResult"
            event.keyword = keyword
            event.product = "BookApp"
            event.dt = item.dt
            event.element = "bookcover"
            event.did = item.did
            event.blockTitle = item.blockTitle
            event.blockId = item.blockId
            event.position = position.toString()
            // The event is reported before navigation starts.
            event.report()
            // The reader route gets the book id and source, plus extras that mark the entry as
            // "search" and carry the analytics params built above.
            RouteNavigator.navigate(
                com.alibaba.android.arouter.launcher.ARouter.getInstance()
                    .build("/read/txtactivity")
                    .withString("bookId", item.bookId)
                    .withInt("bookSource", item.bookSource),
                "router_source", "search",
                "analytic_params", params
            )
        }
    }

    class ItemExposureListener(private val fragment: SearchResultFragment) :
        ItemSelectCallback<Any> {
        /**
         * Builds the same fields as the click event, but with action "E" and an exposure event id,
         * and does no navigation.
         */
        override fun onItemSelected(position: Int, binding: Any) {
            val item = binding as SearchResultItem
            val keyword = fragment.viewModel.keywordData.value ?: ""
            val event = AnalyticsEvent()
            event.eventId = "f_E_searchResult_bookcover"
            event.action = "E"
            event.page = "searchResult"
            event.keyword = keyword
            event.element = "bookcover"
            event.product = "BookApp"
            event.dt = item.dt
            event.did = item.did
            event.blockTitle = item.blockTitle
            event.blockId = item.blockId
            event.position = position.toString()
            event.report()
        }
    }

    // --- ViewModel-driven list loading ---

    /**
     * Requests the next page for the current keyword unless a request is
     * already running.
     */
    fun loadSearchResults() {
        val firstText = Ref.ObjectRef<String>()
        firstText.element = ""
        val secondText = Ref.ObjectRef<String>()
        secondText.element = ""
        val date = Date()
        // This guard is what makes repeated scroll callbacks harmless. While a request is flagged
        // as running, further calls return here.
        if (viewModel.isLoading) {
            return
        }
        val model = viewModel
        // The flag is set before the request starts. Until it is reset, every call stops at the
        // guard above.
        model.isLoading = true
        val repository = BookRepository.getInstance()
        val keyword = model.keywordData.value ?: ""
        // Each response from searchBooks is mapped through SearchResponseCallback with the view
        // model. BookSavedCallback observes the result for the view's lifecycle and receives the
        // two text holders and the request start date.
        Transformations.map(
            repository.chapterApi.searchBooks(keyword, model.pageIndex, model.pageSize),
            SearchResponseCallback(model) as androidx.arch.core.util.Function<HttpResponse<SearchResultList>, Any?>
        ).observe(viewLifecycleOwner, BookSavedCallback(this, firstText, secondText, date))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.search_fragment_rv)
        loadingView = view.findViewById(R.id.loadingView)
        // A grid with span count 1 lays items out as one vertical column.
        recyclerView?.layoutManager = GridLayoutManager(context, 1, RecyclerView.VERTICAL, false)
        recyclerView?.adapter = bookAdapter
        recyclerView?.addItemDecoration(SpacingItemDecoration())
        // Scrolling near the end of the list calls loadSearchResults again for the next page.
        recyclerView?.addOnScrollListener(SearchResultScrollListener(this))

        val dataSources: MutableList<SearchResultItem> = ArrayList()

        loadingView?.setTryAgainListener(CallbackAdapter(this))

        // Keyword changes are dispatched through ResultDispatcher only while the view is alive.
        viewModel.keywordData.observe(
            viewLifecycleOwner,
            ResultDispatcher(this)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_search_result, container, false)
        return v
    }

    /**
     * Shows the loading state and loads the first page on the first resume.
     */
    override fun onResume() {
        super.onResume()
        // Only the first resume shows the loading state and requests a page. Later pages come from
        // scrolling.
        if (needsLoad) {
            loadingView?.showLoading(loadingView!!.gravity)
            loadSearchResults()
            needsLoad = false
        }
    }
}
