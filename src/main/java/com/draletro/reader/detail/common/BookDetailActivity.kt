/*
 * Base screen for a book's details: onCreate copies the book's identity, source and analytics
 * context from the launching intent into the subclass's view model, closes when no identity was
 * given, then builds the bar, list and buttons and starts the detail request. loadDetail runs the
 * response through two LiveData maps, a fallback mapper and then a load tracker that receives the
 * start time, before BookDataObserver gets it. rateBook checks network and login, then opens the
 * rating route with request code 1, and onActivityResult puts the returned review first in the
 * view model's review list, keeping at most three. Subclasses supply the view model, view setup
 * and review refresh.
 */
package com.draletro.reader.detail.common

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bookdetail.BookDetailAdapter
import bookdetail.BookDetailViewModel
import bookdetail.BookDataObserver
import bookdetail.LoginStateObserver
import bookdetail.ReviewActionHandler
import bookdetail.BookTitleScrollListener
import bookdetail.DetailFallbackMapper
import bookdetail.DetailLoadTracker
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.draletro.reader.basic.widget.LoadingStateView
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams
import com.draletro.reader.books.lighthouse.basic.model.BookReviewListModel
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil
import app.click.DispatchClickListener
import app.click.ClickListener
import app.scheduler.RouteNavigator
import app.ui.callbacks.EndPageRetryListener
import analytics.AnalyticsEvent
import app.repository.BookRepository
import app.repository.BookDetailLiveData
import router.Router
import app.signals.SharedState

abstract class BookDetailActivity : AppCompatActivity() {

    abstract fun getViewModel(): BookDetailViewModel

    /**
     * Called after a review returned from the rating screen has been merged into the list.
     */
    abstract fun refreshReviews()

    /**
     * Runs before the findViewById lookups below, so the layout holding bar_bg, rv_detail and the
     * other ids must be in place by then.
     */
    abstract fun setupViews()

    abstract fun reloadData()

    @JvmField var bookAdapter: BookDetailAdapter? = null
    @JvmField var topCoverView: ImageView? = null
    @JvmField var titleView: TextView? = null
    var readButton: TextView? = null
    @JvmField var loadingView: LoadingStateView? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        with(getViewModel()) {
            // bookKey comes from the "fileId" extra.
            bookId = intent?.getStringExtra("bookId") ?: ""
            bookKey = intent?.getStringExtra("fileId") ?: ""
            listBook = intent?.getParcelableExtra("list_book")
            // An empty bookId falls back to the list book's id; for example an empty extra with
            // listBook.bookId "b1" gives "b1", and with no list book it stays empty.
            bookId.ifEmpty { listBook?.bookId ?: "" }.apply { bookId = this }
            bookSource = intent?.getIntExtra("bookSource", 0) ?: 0
            // 0 means no source was passed. The list book's source is used first.
            bookSource
                .let { if (it == 0) (listBook?.bookSource ?: 0) else it }
                .apply { bookSource = this }
            analyticsParams = intent?.getParcelableExtra("analytic_params")
            (analyticsParams ?: {
                val blockTitle = intent?.getStringExtra("blockTitle")
                val blockId = intent?.getStringExtra("blockId")
                    ?.let { if (it.isNotEmpty()) "${it}_$bookId" else it }
                if (!blockTitle.isNullOrEmpty() || !blockId.isNullOrEmpty()) {
                    AnalyticsParams(null, null, blockTitle, blockId)
                } else null
            }()).apply { analyticsParams = this }
        }

        // Closes the screen when there is nothing to identify the book; the return skips all view
        // setup.
        getViewModel().let { if (it.bookId.isEmpty() && it.bookKey.isEmpty() && it.listBook == null) { finish(); return } }

        BarUtils.setStatusBarColor(this, -1)
        BarUtils.setStatusBarLightMode(this, false)

        setupViews()

        findViewById<View>(R.id.bar_bg).apply {
            // bar_bg gets top padding equal to the status bar height and grows by the same amount,
            // so its 56dp content starts below the status bar.
            val insetHeight = BarUtils.getStatusBarHeight()
            setPadding(0, insetHeight, 0, 0)
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                this.height = this@BookDetailActivity.resources.getDimensionPixelSize(R.dimen.dp_56) + insetHeight
            }.let { layoutParams = it }
        }

        findViewById<View>(R.id.iv_back).setOnClickListener(ClickListener(this@BookDetailActivity))
        topCoverView = findViewById(R.id.iv_top_cover)
        titleView = findViewById(R.id.tv_title)

        bookAdapter = BookDetailAdapter(this@BookDetailActivity, ReviewActionHandler(this@BookDetailActivity))
        findViewById<RecyclerView>(R.id.rv_detail).apply {
            // Zero durations make item updates such as notifyItemChanged redraw at once with no
            // animation.
            itemAnimator?.apply {
                addDuration = 0
                changeDuration = 0
                moveDuration = 0
                removeDuration = 0
            }
            val lm = LinearLayoutManager(this@BookDetailActivity, RecyclerView.VERTICAL, false)
            layoutManager = lm
            adapter = bookAdapter
            val headerView = this@BookDetailActivity.findViewById<View>(R.id.top_header_view)
            this.addOnScrollListener(BookTitleScrollListener(lm, headerView, this@BookDetailActivity))
        }

        readButton = findViewById(R.id.read_button)
        readButton?.setOnClickListener(DispatchClickListener(this@BookDetailActivity))

        loadingView = findViewById(R.id.loadingView)
        loadingView?.setTryAgainListener(EndPageRetryListener(this@BookDetailActivity))

        getViewModel().loginStatus.observe(this@BookDetailActivity, LoginStateObserver(this@BookDetailActivity, 0))
        getViewModel().userReviewed.observe(this@BookDetailActivity, BookDataObserver(this@BookDetailActivity, 0))

        loadDetail()

        AnalyticsEvent().apply {
            eventType = "P"
            eventName = "f_P_nativeEmp"
            pageName = "nativeEmp"
        }.send()
    }

    fun loadDetail() {
        val viewModel = getViewModel()
        // Taken before the request is built and passed to DetailLoadTracker; elapsedRealtime is
        // unaffected by wall clock changes.
        val startTime = SystemClock.elapsedRealtime()
        val liveData = BookDetailLiveData(BookRepository.getInstance(), viewModel.bookId, viewModel.bookKey, viewModel.bookSource)
        // The fallback mapper sees the raw response first, and the tracker receives its output.
        val mapped = Transformations.map(liveData as LiveData<HttpResponse<*>>, DetailFallbackMapper<Any, Any>(viewModel))
        val tracked = Transformations.map(mapped, DetailLoadTracker<Any, Any>(startTime, viewModel))
        tracked.observe(this, BookDataObserver(this, 1))
    }

    fun rateBook(rating: Float) {
        // Without a connection only a toast is shown and nothing opens.
        if (!NetworkUtil.isAnyNetworkConnected(applicationContext)) {
            ToastUtils.showLong("Network unavailable, please try again")
            return
        }
        // A logged-out user is sent to the login route with source nativeDetail instead of the
        // rating screen.
        if (!SharedState.getDefault().hasValue()) {
            RouteNavigator.navigate("nativeDetail", "routerSource", "/login/activity", "router_source", "nativeDetail")
            return
        }
        // Does nothing until the detail has loaded.
        val bookDetail = getViewModel().bookDetail ?: return
        val bookId = bookDetail.bookId
        // Carries the book's id, name and author to the rating screen.
        val reviewModel = UserReviewItem(
            "",
            bookId,
            bookDetail.name,
            bookDetail.authorName,
            "",
            false,
            false,
            "",
            "0",
            false
        )
        val params = getViewModel().analyticsParams
        val analyticsParams = AnalyticsParams(getViewModel().getPageType().toString(), null, params?.blockTitle, params?.blockId)
        // bookKey is preferred over bookId, and the parameter name matches the choice: a bookKey
        // "k9" is sent as fileId=k9, otherwise bookId is sent under "bookId".
        val fileId = if (getViewModel().bookKey.isNotEmpty()) getViewModel().bookKey else getViewModel().bookId
        val paramName = if (getViewModel().bookKey.isNotEmpty()) "fileId" else "bookId"

        Router.getInstance().build("/book/rate")
            .withString("router_source", "nativeDetail")
            .withString(paramName, fileId)
            .withParcelable("book_with_user", reviewModel)
            .withParcelable("analytic_params", analyticsParams)
            .withFloat("book_rating", rating)
            .navigation(this, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == 1) {
            // -1 is Activity.RESULT_OK; a cancel or missing data only refreshes position 1.
            if (resultCode == -1 && intent != null) {
                val review = intent.getParcelableExtra<BookReviewModel?>("book_review")
                if (review != null) {
                    val viewModel = getViewModel()
                    // A null score sets userScore to 0.
                    viewModel.bookDetail?.userScore = review.score?.toFloat() ?: 0.0f
                    // The returned review goes first, followed only by existing reviews whose
                    // source is 0; all others are dropped.
                    val newReviews = ArrayList<BookReviewModel>().apply {
                        add(review)
                        viewModel.reviewList?.reviews?.forEach { if (it.source == 0) add(it) }
                    }
                    if (viewModel.reviewList == null) {
                        viewModel.reviewList = BookReviewListModel(0, ArrayList())
                    }
                    val reviewListModel = viewModel.reviewList!!
                    // Keeps at most three: the returned review plus four kept ones gives the first
                    // three.
                    if (newReviews.size > 3) {
                        reviewListModel.reviews = newReviews.subList(0, 3)
                    } else {
                        reviewListModel.reviews = newReviews
                    }
                    bookAdapter?.notifyItemChanged(1, 0)
                    bookAdapter?.setReviews(getViewModel().reviewList?.reviews)
                    refreshReviews()
                    return
                }
                // A successful result without a "book_review" extra leaves the screen unchanged.
                return
            } else {
                bookAdapter?.notifyItemChanged(1, 0)
                return
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
