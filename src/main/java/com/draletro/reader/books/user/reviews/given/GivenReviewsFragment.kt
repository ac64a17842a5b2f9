/*
 * Shows the user's own book reviews as a list that is paged ten at a time, with an edit and delete
 * menu for each item. The paging flags and the chosen review are stored in ReviewPagingState, so
 * the menu tap, the edit launch, the delete confirmation and the returned edit result all read the
 * same selectedIndex and selectedReview. Edits come back through onActivityResult with request
 * code 1 and update one row in place. Deletes go through a confirmation dialog, and the request is
 * sent from onConfirm.
 */
package com.draletro.reader.books.user.reviews.given

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.review.OnItemActionListener
import com.draletro.reader.books.lighthouse.basic.model.UserBookReviewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.draletro.reader.basic.app.ConfirmDialog
import com.draletro.reader.basic.model.ReviewDeleteRequestBody
import com.draletro.reader.basic.widget.LoadingStateView
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils
import app.ref.DensityUtils
import app.booklist.ItemDividerDecoration
import app.repository.BookReviewApi
import app.repository.RemoteConfigManager2
import app.repository.SwitchingObserver
import app.ui.callbacks.EndPageRetryListener
import app.sync.AppEvents
import analytics.AnalyticsEvent
import androidx.core.content.ContextCompat
import router.Router

class GivenReviewsFragment : Fragment(), ReviewListView, ConfirmDialog.ConfirmListener {
    companion object {
        const val DEFAULT_POSITION = 0
        const val DEFAULT_INDEX = 0
    }

    /**
     * viewModels() scopes this state to the fragment, so it outlives the view; onDestroyView
     * resets its paging fields explicitly.
     */
    val viewModel by viewModels<ReviewPagingState>()

    var recyclerView: RecyclerView? = null
    @JvmField var adapter: GivenReviewsAdapter? = null
    @JvmField var loadingStateView: LoadingStateView? = null

    val viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_given_reviews, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // RecyclerView
        recyclerView = view.findViewById(R.id.rv_given_reviews)

        // LayoutManager
        val layoutManager = LinearLayoutManager(view.context)
        recyclerView?.layoutManager = layoutManager

        // 分割线
        val dividerColor = ContextCompat.getColor(view.context, R.color.color_f8f8f8)
        // Items are separated by an 8dp gap, converted to pixels, drawn in color_f8f8f8.
        recyclerView?.addItemDecoration(ItemDividerDecoration(
            DensityUtils.dpToPx(8),
            dividerColor
        ))

        // 滚动监听器
        recyclerView?.addOnScrollListener(ReviewScrollListener(this, layoutManager))

        // Adapter
        adapter = GivenReviewsAdapter(
            view.context,
            ReviewActionCallback(this) as OnItemActionListener<UserBookReviewModel>,
            BookCoverClickListener(this)
        ) { index, review ->
            if (DoubleClickUtils.isFastClick()) {
                // A repeated tap within DoubleClickUtils' fast-click window is dropped before
                // anything is reported.
                return@GivenReviewsAdapter
            }
            val event = AnalyticsEvent()
            event.eventName = "f_C_givenReviews_more"
            event.eventType = "C"
            event.module = "givenReviews"
            event.action = "more"
            event.report()
            // The context check runs after the report, so a detached fragment still logs the tap
            // but opens nothing; when offline, a toast replaces the menu.
            val context = context ?: return@GivenReviewsAdapter
            if (!NetworkUtil.isAnyNetworkConnected(context)) {
                ToastUtils.showShort(R.string.network_unavailable)
                return@GivenReviewsAdapter
            }
            // The tapped position and review are stored before the menu opens because showLoading,
            // hideLoading and onConfirm read them back from viewModel; the menu is shown as a
            // child fragment so its getListener finds this fragment as its parent.
            viewModel.selectedIndex = index
            viewModel.selectedReview = review
            ReviewEditMenuDialog().show(childFragmentManager, "review_edit_menu")
        }
        recyclerView?.adapter = adapter

        // 加载动画
        loadingStateView = view.findViewById(R.id.lsv_given_reviews)
        loadingStateView?.setTryAgainListener(EndPageRetryListener(this))
        // The loading view is shown before loadReviews so the first page request starts behind it;
        // the !! relies on the findViewById just above having found the view.
        loadingStateView?.showLoading(loadingStateView!!.gravity)

        // 加载数据
        loadReviews()

        // Observation stops with the view's lifecycle; the same observer class also handles delete
        // results, distinguished by the second argument, 0 here and 1 in onConfirm.
        AppEvents.userStateEvent
            .observe(viewLifecycleOwner, ReviewUpdateObserver(this, 0))
    }

    /**
     * Request code 1 is the one showLoading passes when it opens the rate screen; any other code
     * goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                val updateReview = data?.getParcelableExtra<BookReviewModel>("book_review")
                if (updateReview != null) {
                    val adapter = adapter
                    if (adapter != null) {
                        val index = viewModel.selectedIndex
                        // The bounds check and the id comparison guard against a list that changed
                        // after the menu tap: with selectedIndex 3 and only 2 rows, or with a
                        // different review now at that row, nothing is updated.
                        if (index >= 0 && index < adapter.reviews.size) {
                            val review = adapter.reviews[index]
                            if (review.reviewId == updateReview.reviewId) {
                                review.score = updateReview.score
                                review.content = updateReview.content
                                review.updateFlag = 1
                                // Only this one row is rebound, with payload 0, after the new
                                // score and content are copied in and updateFlag is set to 1.
                                adapter.notifyItemRangeChanged(index, 1, 0)
                            }
                        }
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun loadReviews() {
        val viewModel = viewModel
        // Because isLoading is set before the request, a second call while one is pending returns
        // here; once hasMore is false, no further page is requested.
        if (viewModel.isLoading || !viewModel.hasMore) {
            // 防止重复加载
            return
        }
        viewModel.isLoading = true

        // 开始加载数据
        val page = viewModel.currentPage
        // The page size is fixed at 10, and the page number comes from viewModel.currentPage,
        // which is 1 again after onDestroyView.
        val size = 10

        // The response is mapped using the view model, and the mapped value goes to
        // SwitchingObserver tied to viewLifecycleOwner, so nothing is delivered after the view is
        // destroyed.
        val liveData = Transformations.map(
            RemoteConfigManager2.remoteConfigService.fetchReviews(page, size) as LiveData<Any>,
            ReviewsResponseMapper<Any, Any>(viewModel)
        )

        liveData.observe(viewLifecycleOwner, SwitchingObserver(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The fragment outlives its view, so these references are dropped to keep it from holding
        // the old view hierarchy.
        recyclerView = null
        adapter = null
        loadingStateView = null
        viewCache.clear()
        // The next view starts with an empty adapter, so paging starts over from the first page.
        viewModel.currentPage = 1
        viewModel.hasMore = true
        viewModel.isLoading = false
        viewModel.loadedCount = 0
    }

    /**
     * Reports an edit tap, then opens /book/rate for the selected review through the activity with
     * request code 1; it returns early if the activity is gone or finishing, or if no review was
     * chosen.
     */
    override fun showLoading() {
        val activity = activity ?: return
        if (activity.isFinishing) {
            return
        }
        val event = AnalyticsEvent()
        event.eventName = "f_C_givenReviews_edit"
        event.eventType = "C"
        event.module = "givenReviews"
        event.action = "edit"
        event.report()

        val review = viewModel.selectedReview ?: return
        // A score of "4.5" gives 4.5f; a null or non-numeric score gives 0f.
        val originRating = review.score?.toFloatOrNull() ?: 0f
        val userBookReviewModel = UserReviewItem(
            "",
            review.bookId,
            review.bookName,
            review.bookAuthor,
            review.content,
            true,
            true,
            review.reviewId.toString(),
            review.score,
            false
        )
        val analyticsParams = AnalyticsParams(null, null, null, null)
        Router.getInstance().build("/book/rate")
            .withString("router_source", "givenReviews")
            .withString("bookId", review.bookId)
            .withParcelable("book_with_user", userBookReviewModel)
            .withParcelable("analytic_params", analyticsParams)
            .withFloat("book_rating", originRating)
            .navigation(activity, 1)
    }

    /**
     * Reports a delete tap and shows a yes/no ConfirmDialog as a child fragment; the delete itself
     * waits for onConfirm.
     */
    override fun hideLoading() {
        val context = context ?: return

        val event = AnalyticsEvent()
        event.eventName = "f_C_givenReviews_delete"
        event.eventType = "C"
        event.module = "givenReviews"
        event.action = "delete"
        event.report()

        val dialog = ConfirmDialog()
        val args = Bundle()
        args.putParcelable(
            "confirm_config", ConfirmDialog.ConfirmConfig(
                context.getString(R.string.review_delete_confirm_msg),
                context.getString(R.string.yes),
                context.getString(R.string.no),
            )
        )

        dialog.arguments = args

        dialog.show(childFragmentManager, "confirm_dialog")
    }

    /**
     * Sends the delete for the chosen review, or returns without reporting if none was chosen;
     * both ids are parsed to Long, so a non-numeric id throws NumberFormatException before any
     * request is made.
     */
    override fun onConfirm() {
        val review = viewModel.selectedReview ?: return
        val event = AnalyticsEvent()
        event.eventName = "f_C_reviewsDelete_yes"
        event.eventType = "C"
        event.module = "reviewsDelete"
        event.action = "yes"
        event.report()
        val memberReviewApi = BookReviewApi.reviewService
        memberReviewApi
            .deleteReview(ReviewDeleteRequestBody(review.bookId.toLong(), review.reviewId.toString().toLong()))
            .observe(viewLifecycleOwner, ReviewUpdateObserver(this, 1))
    }

    override fun onCancel() {
        // nothing
    }
}
