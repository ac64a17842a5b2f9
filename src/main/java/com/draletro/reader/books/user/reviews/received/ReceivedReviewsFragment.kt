/*
 * Shows a horizontal carousel of the books returned by getAuthorBooks for the userId in
 * SharedState and, below it, a paged list of reviews for whichever book the carousel settles on.
 * onViewCreated wires both RecyclerViews, the loading view and their listeners, then
 * loadAuthorBooks requests the books. selectBook resets the paging state kept in the view model
 * and calls loadReviews, which requests one page at a time only while no load is running and more
 * pages remain. loadState records whether the loading view is centered or pushed below the
 * carousel, and onDestroyView resets it along with the selection and drops view references.
 */
package com.draletro.reader.books.user.reviews.received

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Transformations
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draletro.reader.basic.offline.reward.ResultDispatcher
import com.draletro.reader.basic.offline.reward.RewardResultObserver
import com.draletro.reader.basic.widget.CarouselScaleListener
import com.draletro.reader.basic.widget.LoadingStateView
import com.draletro.reader.book.review.all.ReviewObserverDispatcher
import com.draletro.reader.books.R
import app.repository.BookRepository
import app.repository.BookReviewApi
import app.sync.AppEvents
import app.booklist.ItemDividerDecoration
import app.signals.SharedState
import analytics.AnalyticsEvent
import app.ref.DensityUtils
import androidx.core.content.ContextCompat
import app.scheduler.CallbackAdapter
import app.booklist.ItemClickCallback
import app.review.OnItemActionListener
import androidx.lifecycle.LiveData
import com.draletro.reader.basic.model.ListBook
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel

class ReceivedReviewsFragment : Fragment() {

    /**
     * Holds the selected book and the paging flags page, loading and hasMore; it is scoped to the
     * fragment, so it outlives a destroyed view, which is why onDestroyView clears its book.
     */
    val viewModel: ReviewListState by viewModels()

    /**
     * LOAD_STATE_LOADING_CENTERED while the book list loads with no top margin, LOAD_STATE_LOADING
     * once reviews load with the loading view shifted down.
     */
    @JvmField var loadState: Int = LOAD_STATE_LOADING_CENTERED

    @JvmField var booksRecyclerView: RecyclerView? = null
    var booksAdapter: BookCoverAdapter? = null
    var booksPagingHelper: CarouselScaleListener? = null
    var reviewsRecyclerView: RecyclerView? = null
    @JvmField var reviewsAdapter: ReceivedReviewsAdapter? = null
    @JvmField var loadingView: LoadingStateView? = null

    /**
     * Stays -1 until the scale listener reports an index; selectBook reads it later.
     */
    @JvmField var selectedIndex: Int = -1

    override fun onViewCreated(itemView: View, bundle: Bundle?) {
        super.onViewCreated(itemView, bundle)
        loadingView = itemView.findViewById(R.id.loadingView)
        loadingView.apply {
            this?.setTryAgainListener(CallbackAdapter(this@ReceivedReviewsFragment))
        }
        val context = itemView.context
        // The same pixel width goes to the click scroller and the scale listener, so both work
        // from one item size.
        val itemWidth = context.resources.getDimensionPixelSize(R.dimen.dp_80)

        booksRecyclerView = itemView.findViewById(R.id.rv_books)
        booksRecyclerView?.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false
        )
        val receiver = BookClickScroller(this, itemWidth)
        booksAdapter = BookCoverAdapter(context, receiver as ItemClickCallback<ListBook>)
        booksRecyclerView?.adapter = booksAdapter
        // The callback only stores the index; the book is not applied until selectBook runs.
        booksPagingHelper = CarouselScaleListener(itemWidth, 0.875f) { index ->
            selectedIndex = index
        }
        booksRecyclerView?.let { booksPagingHelper?.attachToRecyclerView(it) }
        booksRecyclerView?.addOnScrollListener(IdleScrollListener(this@ReceivedReviewsFragment))

        reviewsRecyclerView = itemView.findViewById(R.id.rv_received_reviews)
        val layout = LinearLayoutManager(itemView.context)
        reviewsRecyclerView?.layoutManager = layout
        reviewsRecyclerView?.let {
            it.addItemDecoration(
                ItemDividerDecoration(
                    DensityUtils.dp(0.5),
                    ContextCompat.getColor(itemView.context, R.color.color_d7d8e0),
                    DensityUtils.dpFloat(54),
                    DensityUtils.dpFloat(16)
                )
            )
        }
        val context2 = itemView.context
        reviewsAdapter = ReceivedReviewsAdapter(context2, ReviewActionHandler(this@ReceivedReviewsFragment) as OnItemActionListener<BookReviewModel>)
        reviewsRecyclerView?.adapter = reviewsAdapter
        reviewsRecyclerView?.addOnScrollListener(LoadMoreListener(this@ReceivedReviewsFragment, layout))

        // Books load first; reviews cannot load yet because loadReviews returns while
        // viewModel.book is null.
        loadAuthorBooks()
        AppEvents.userStateEvent.observe(viewLifecycleOwner, ReviewObserverDispatcher(
            this@ReceivedReviewsFragment
        ))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_received_reviews, viewGroup, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing viewModel.book matters: otherwise the equality check in selectBook would skip
        // the same book after the view is recreated and no reviews would load.
        loadState = LOAD_STATE_LOADING_CENTERED
        selectedIndex = -1
        viewModel.book = null
        loadingView = null
        booksRecyclerView = null
        booksAdapter = null
        // The scale listener is detached from its RecyclerView before the reference is dropped.
        booksPagingHelper?.let { helper -> helper.recyclerView?.removeOnScrollListener(helper) }
        booksPagingHelper = null
        reviewsRecyclerView = null
        reviewsAdapter = null
    }

    companion object {
        const val DEFAULT_POSITION = 0
        const val DEFAULT_VALUE = 0
        const val LOAD_STATE_LOADING_CENTERED = 1
        const val LOAD_STATE_LOADING = 2
    }

    fun selectBook() {
        val adapter = booksAdapter ?: return
        // Does nothing when there is no adapter or no book at selectedIndex.
        val book = adapter.getBook(selectedIndex) ?: return

        // Reselecting the current book keeps the loaded pages instead of restarting.
        if (viewModel.book == book) {
            return
        }
        viewModel.book = book
        // Paging restarts from page 1 with loading cleared and hasMore set; without this, flags
        // left by the previous book could make loadReviews return early.
        viewModel.page = 1
        viewModel.loading = false
        viewModel.hasMore = true

        AnalyticsEvent().apply {
            eventName = "f_C_receivedReviews_bookcover"
            eventType = "C"
            pageName = "receivedReviews"
            uiName = "bookcover"
            dataType = book.dt()
            dataId = book.bookId
        }.send()

        showLoadingBelowHeader()

        reviewsAdapter?.resetForAuthor(book.userId)

        loadReviews()
    }

    fun loadAuthorBooks() {
        loadState = LOAD_STATE_LOADING_CENTERED
        // A zero top margin centers the loading view; with no layout params the spinner is skipped
        // but the request still goes out.
        val layoutParams = loadingView?.layoutParams as ConstraintLayout.LayoutParams?
        if (layoutParams != null) {
            layoutParams.topMargin = 0
            loadingView?.layoutParams = layoutParams
            loadingView?.let { it.showLoading(it.gravity) }
        }

        val userId = SharedState.getDefault().userId
        val liveData = BookRepository.getInstance()
            .bookApi
            .getAuthorBooks(userId, "", "", 0)
        val res = liveData
        // Results go to ResultDispatcher tied to viewLifecycleOwner, so delivery stops when the
        // view is destroyed.
        res.observe(viewLifecycleOwner, ResultDispatcher(this))
    }

    fun loadReviews() {
        // Blocks a second request while one is running and any request after the last page; the
        // load-more scroll listener can call this repeatedly.
        if (viewModel.loading || !viewModel.hasMore) {
            return
        }
        val selectedBook = viewModel.book
        val bookId = selectedBook?.bookId ?: return
        val fileId = viewModel.book?.bookId ?: ""
        // loading stays true until something else clears it; selectBook clears it when a new book
        // is chosen.
        viewModel.loading = true
        val liveData = BookReviewApi.getBookReviews(fileId, viewModel.page, 10, 2)
        val res = liveData
        // ReviewResponseHandler maps each response with the view model and fileId before
        // RewardResultObserver receives it along with bookId.
        Transformations.map(res as LiveData<Any>, ReviewResponseHandler<Any, Any>(viewModel, fileId)).observe(viewLifecycleOwner, RewardResultObserver(this@ReceivedReviewsFragment, bookId))
    }

    /**
     * The retry after a failed review page: the selected book's reviews are requested again.
     */
    fun reload() {
        // The same guard applies, so a retry does nothing while loading is still true or hasMore
        // is false.
        loadReviews()
    }

    fun showLoadingBelowHeader() {
        loadState = LOAD_STATE_LOADING
        val layoutParams = loadingView?.layoutParams as ConstraintLayout.LayoutParams? ?: return
        // The 162dp margin moves the loading view down, leaving the top area uncovered while
        // reviews load.
        layoutParams.topMargin = DensityUtils.dp(162)
        loadingView?.layoutParams = layoutParams
        loadingView?.let { it.showLoading(it.gravity) }
    }

}
