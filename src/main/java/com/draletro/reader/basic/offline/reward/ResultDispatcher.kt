/*
 * Routes LiveData emissions to one of many screens through a single Observer class. Each public
 * constructor pairs an owner object with a fixed mode number. onChanged switches on that number,
 * casts the owner and the emitted value to the types that branch expects, and then updates the
 * owner's views, adapters, view models, analytics or navigation. The owner and the observed
 * LiveData must match the mode, or the casts throw ClassCastException. Some branches start new
 * LiveData requests and hand them to other observers (ReviewObserverDispatcher,
 * BookDownloadObserver, UserReviewObserver). The dispatcher keeps no state of its own; every flag
 * and list it changes lives on the owner.
 */
package com.draletro.reader.basic.offline.reward

import analytics.AnalyticsEvent
import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.bookreview.ReviewDetailDialog
import app.bookreview.ReviewDetailState
import app.ui.callbacks.CallbackHolder
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.TimeUtils
import com.draletro.reader.basic.ads.AdvertiseFactory
import com.draletro.reader.basic.constant.LoginStatus
import com.draletro.reader.basic.model.AuthorBooksResponseBody
import com.draletro.reader.basic.model.BookDetailModel
import com.draletro.reader.basic.model.BookListBody
import com.draletro.reader.basic.model.UpdateModel
import com.draletro.reader.basic.widget.SwipeRefreshHeader
import com.draletro.reader.book.review.all.AllReviewsActivity
import com.draletro.reader.book.review.all.ReviewObserverDispatcher
import com.draletro.reader.books.R
import com.draletro.reader.books.category.CategoriesFragment
import com.draletro.reader.books.explore.ExploreFragment
import com.draletro.reader.books.history.ReadHistoryActivity
import com.draletro.reader.books.home.HomeActivity
import com.draletro.reader.books.lighthouse.basic.LightHouseApp
import com.draletro.reader.books.lighthouse.basic.activity.WebViewActivity
import com.draletro.reader.books.lighthouse.basic.model.BookReviewReplyModel
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem
import com.draletro.reader.books.lighthouse.basic.model.HotSearchItem
import com.draletro.reader.books.lighthouse.basic.model.UserInfoModel
import com.draletro.reader.books.lighthouse.basic.model.WebUseInfoJsonModel
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse
import com.draletro.reader.books.lighthouse.basic.ui.ButtonAction
import com.draletro.reader.books.lighthouse.basic.ui.LollipopFixedWebView
import com.draletro.reader.books.lighthouse.basic.ui.createDialog
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils
import com.draletro.reader.books.lighthouse.basic.util.BookFileUtils
import com.draletro.reader.books.lighthouse.basic.util.BookUtils
import com.draletro.reader.books.lighthouse.search.BookDownloadObserver
import com.draletro.reader.books.lighthouse.search.SearchResultFragment
import com.draletro.reader.books.lighthouse.search.ThirdBookWebViewActivity
import com.draletro.reader.books.shelf.ScrollOrRefreshRunnable
import com.draletro.reader.books.subject.SubjectBooksActivity
import com.draletro.reader.books.user.reviews.received.ReceivedReviewsFragment
import com.draletro.reader.detail.txt.TXTBookDetailActivity
import com.draletro.reader.read.txt.ReaderFragment
import com.draletro.reader.read.txt.TXTReaderActivity
import com.draletro.reader.read.txt.bookmarks.BookmarksFragment
import com.draletro.reader.read.txt.chapters.ChaptersFragment
import com.draletro.reader.read.txt.outline.OutlineFragment
import com.transsion.core.utils.ToastUtil
import app.util2.EventReporter
import app.util2.JsonUtil
import app.reader.contents.ChapterListFragment
import com.bumptech.glide.Glide
import kotlin.jvm.internal.Ref
import app.net.ApiClient
import placeholder.PlaceholderDrawable
import app.preferences.DailyPreferences
import app.preferences.UserPreferences
import app.ranking.RankingFragment
import app.readhistory.ChapterEntry
import app.readhistory.ReadHistoryEntry
import app.repository.BookRepository
import app.repository.BookReviewApi
import app.repository.ErrorState
import app.repository.LoadingState
import app.repository.ShelfManager
import app.repository.SuccessState
import review.EditReviewFragment
import review.UserReviewObserver
import router.Router
import app.signals.SharedState
import app.update.UpdateDialog
import app.update.UpdateNotifyUtils

// mode selects which owner this observer works for; each constructor fixes it
class ResultDispatcher private constructor(val mode: Int, val target: Any) : Observer<Any?> {

    /**
     * Gives mode 14, the update-prompt branch. Kotlin picks the most specific overload, so an
     * activity with its own constructor below still gets that constructor's mode rather than this
     * one.
     */
    constructor(context: Context) : this(14, context)

    /**
     * Mode 0 drives the rewarded-ad flow. The observed value must be a Pair of an ad-ready flag
     * and a load state.
     */
    constructor(dialog: RewardOfflineDialog) : this(0, dialog)

    constructor(activity: AllReviewsActivity) : this(1, activity)

    constructor(fragment: CategoriesFragment) : this(3, fragment)

    constructor(fragment: ExploreFragment) : this(4, fragment)

    constructor(activity: ReadHistoryActivity) : this(5, activity)

    constructor(activity: HomeActivity) : this(6, activity)

    constructor(activity: WebViewActivity) : this(7, activity)

    constructor(fragment: SearchResultFragment) : this(9, fragment)

    constructor(activity: ThirdBookWebViewActivity) : this(10, activity)

    constructor(activity: SubjectBooksActivity) : this(13, activity)

    constructor(fragment: ReceivedReviewsFragment) : this(15, fragment)

    constructor(activity: TXTBookDetailActivity) : this(16, activity)

    constructor(fragment: ReaderFragment) : this(17, fragment)

    constructor(activity: TXTReaderActivity) : this(18, activity)

    constructor(fragment: BookmarksFragment) : this(19, fragment)

    constructor(fragment: ChaptersFragment) : this(20, fragment)

    constructor(fragment: OutlineFragment) : this(21, fragment)

    /**
     * Mode numbers need not follow declaration order. Each one only has to match its branch in
     * onChanged, and no two constructors share a number.
     */
    constructor(fragment: ChapterListFragment) : this(8, fragment)

    constructor(fragment: RankingFragment) : this(11, fragment)

    constructor(fragment: EditReviewFragment) : this(12, fragment)

    /**
     * Mode 2 expects HttpResponse<BookReviewReplyModel> values from a reply post.
     */
    constructor(state: ReviewDetailState) : this(2, state)

    /**
     * Each branch casts o to a specific type. A value of another type, or null where the cast is
     * non-null, throws here instead of being ignored.
     */
    override fun onChanged(o: Any?) {
        when (mode) {
            0 -> {
                target as RewardOfflineDialog
                // component1 is the ad-ready flag and component2 is the load state. The state is
                // only looked at when the flag is true.
                val pair = o as Pair<*, *>
                val adReady = pair.component1() as Boolean
                val status = pair.component2()
                if (!adReady) {
                    // loadingShown guards every dismiss. The dialog is never dismissed twice, and
                    // the LoadingState branch below can show it again later.
                    if (target.loadingShown) {
                        target.loadingShown = false
                        target.loadingDialog.dismiss()
                    }
                } else if (status is SuccessState<*>) {
                    if (target.loadingShown) {
                        target.loadingShown = false
                        target.loadingDialog.dismiss()
                    }
                    val activity = target.activity
                    // activity is null once the dialog is detached. The finishing check avoids
                    // showing the ad over an activity that is closing.
                    if (activity != null && !activity.isFinishing) {
                        target.viewModel.let { vm ->
                            AdvertiseFactory.getRewardedAd()?.apply {
                                // The reward state is cleared before the callback is attached and
                                // the ad is shown.
                                vm.resetReward()

                                // The same BooleanRef goes to both RewardAdCallback2 and
                                // CallbackHolder, so a write by one callback is seen by the other.
                                val retry = Ref.BooleanRef()
                                setFullScreenContentCallback(RewardAdCallback2(target, this, retry))

                                show(activity, CallbackHolder(retry, target))
                            }
                        }
                    }
                } else if (status is ErrorState) {
                    if (target.loadingShown) {
                        target.loadingShown = false
                        target.loadingDialog.dismiss()
                    }
                    // A null or non-numeric message becomes null and is handled like any code
                    // other than 3. For example, "3" takes the gift path, while "2" or "abc" shows
                    // the retry toast and tracks onAdFailedToLoad.
                    val errorCode = status.message?.toIntOrNull()
                    if (errorCode == null || errorCode != 3) {
                        ToastUtil.showToast(R.string.please_try_again)
                        target.listener?.trackEvent("0", "onAdFailedToLoad")
                    } else {
                        // The gift depends on the stored last-gift time. When TimeUtils.isToday returns true
                        // for it, only the unavailable toast is shown; otherwise the gift is
                        // granted and the current time is stored before onGifted runs.
                        if (TimeUtils.isToday(DailyPreferences.lastGiveFreeOffline)) {
                            ToastUtil.showToast(R.string.video_not_available_at_this_time)
                        } else {
                            ToastUtil.showToast(R.string.offline_gifted_toast)
                            target.listener?.onRetry()
                            DailyPreferences.lastGiveFreeOffline = System.currentTimeMillis()
                            target.onGifted()
                        }
                        // This tracking call runs in both gift outcomes, whether or not the gift
                        // was granted today.
                        target.listener?.trackEvent("0", "Video is not available at this time")
                    }

                    // Every error path then clears the reward, re-enables the watch button and
                    // sets the page state to LoadingState. loadRewardedAd is then called with the
                    // offline ad unit and false.
                    target.viewModel.resetReward()
                    target.watchNowView?.isEnabled = true

                    target.viewModel.let { vm ->
                        vm.pageInfoLiveData.setValue(LoadingState())
                        AdvertiseFactory.loadRewardedAd(androidx.activity.ReaderSettings.offlineRewardAdUnitId(), false)
                    }
                } else if (status is LoadingState && !target.loadingShown) {
                    target.loadingDialog.show(target.childFragmentManager, "ad_loading_dialog")
                    target.loadingShown = true
                }
            }
            // Mode 1 re-fetches the user's review after a login. This happens only when a book id
            // is set and a user review object exists. The new LiveData is tied to the activity's
            // lifecycle.
            1 -> {
                target as AllReviewsActivity
                with(target) {
                    val status = o as LoginStatus
                    if (status == LoginStatus.SUCCESS && !TextUtils.isEmpty(dataController.bookId) && dataController.userReview != null) {
                        // The !! relies on the TextUtils.isEmpty check above, which also returns
                        // true for null.
                        BookReviewApi.getBookReview(dataController.bookId!!)
                            .observe(this@with, ReviewObserverDispatcher(dataController))
                    }
                }
            }
            // Mode 2 handles a posted reply. posted becomes true only when the response succeeded
            // and carries a non-empty replyId.
            2 -> {
                target as ReviewDetailState
                with(target) {
                    val response = o as HttpResponse<BookReviewReplyModel>
                    if (response.isSuccessful && response.data != null && !TextUtils.isEmpty(response.data!!.replyId)) {
                        posted = true
                        listener?.let {
                            // The listener must be a ReviewDetailDialog, or this cast throws.
                            val dialog = it as ReviewDetailDialog
                            val c = dialog.controller
                            // The reply bar is shown only when the controller has not posted and
                            // its review model has source 0. Then return@with skips the hide
                            // below. Every other case hides the bar.
                            if (!c.posted) {
                                val reviewModel = c.reviewModel
                                if (reviewModel != null && reviewModel.source == 0) {
                                    dialog.showReplyBar()
                                    return@with
                                }
                            }
                            dialog.hideReplyBar()
                        }
                    }
                }
            }
            // Mode 3 handles a category load. On success it updates the title, replaces the
            // adapter's whole list, hides the loading view and sends a page event.
            3 -> {
                target as CategoriesFragment
                (o as HttpResponse<List<CategoryItem?>>).let { response ->
                    if (response.isSuccessful) {
                        target.updateTitle()
                        with(target.categoriesAdapter) {
                            // The data is cast to a non-null element type. Null entries in the
                            // response are not filtered out here.
                            categories = response.data as List<CategoryItem>?
                            notifyDataSetChanged()
                        }
                        target.loadingView?.hide()
                        target.categoryViewModel.let { viewModel ->
                            val event = AnalyticsEvent(LightHouseApp.instance)
                            // A categoryId of null or 0 reports the category-list page, and any
                            // other id reports the category page. For example, id 5 with no
                            // selected category sends "f_P_category" with pageId "".
                            if (viewModel.categoryId == null || viewModel.categoryId == 0) {
                                event.eventName = "f_P_categoryList"
                                event.eventType = "P"
                                event.pageName = "categoryList"
                                event.pageId = viewModel.selectedCategory?.categoryName ?: ""
                            } else {
                                event.eventName = "f_P_category"
                                event.eventType = "P"
                                event.pageName = "category"
                                event.pageId = viewModel.selectedCategory?.categoryName ?: ""
                            }
                            event.send()
                        }
                    } else {
                        // A failed load shows the no-network view when NetworkUtils.isConnected() is false,
                        // and the generic error view otherwise.
                        if (!NetworkUtils.isConnected()) {
                            target.loadingView?.showNetworkError()
                        } else {
                            target.loadingView?.showServerError()
                        }
                    }
                }
            }
            // Mode 4 shows the hot-search keyword as the hint. A null item restores the default
            // hint string, and nothing happens if the hint view is null.
            4 -> {
                target as ExploreFragment
                val item = o as HotSearchItem?
                if (item == null) {
                    target.searchHintView?.setText(R.string.search_fragment_search_hint)
                } else {
                    target.searchHintView?.text = item.keyword
                }
            }
            // Mode 5 maps load states to the pull-to-refresh layout. Values that are none of the
            // three state types are ignored.
            5 -> {
                target as ReadHistoryActivity
                when (o) {
                    is ErrorState -> {
                        val refreshHeader = target.smartRefreshLayout.refreshHeader
                        if (refreshHeader != null && refreshHeader is SwipeRefreshHeader) {
                            // The network-error flag is set only when the header is a
                            // SwipeRefreshHeader. finishRefresh(false) runs for any header.
                            refreshHeader.setNetworkError(o.isNetworkError)
                        }
                        target.smartRefreshLayout.finishRefresh(false)
                    }
                    is SuccessState<*> -> {
                        target.smartRefreshLayout.finishRefresh(true)
                    }
                    is LoadingState -> {
                        // autoRefresh starts the refresh animation for a load that did not come
                        // from a pull gesture.
                        target.smartRefreshLayout.autoRefresh()
                    }
                }
            }
            // Mode 6 reloads the shelf on both login and logout. Other statuses change nothing.
            6 -> {
                target as HomeActivity
                val status = o as LoginStatus
                if (LoginStatus.SUCCESS == status || LoginStatus.LOGOUT == status) {
                    target.viewModel.refreshShelfBooks()
                }
            }
            // Mode 7 keeps the in-app web page in step with login changes. The whole branch is
            // skipped when the web view or its container is null.
            7 -> {
                target as WebViewActivity
                val loginStatus = o as LoginStatus
                if (target.webView != null && target.webContainer != null) {
                    val jsonObj: WebUseInfoJsonModel
                    // On login, cookies are synced and the current page is reloaded. Then the
                    // session fields from SharedState, plus the creator flag from UserPreferences,
                    // are packed with the web info id for the JS callback at the end.
                    if (LoginStatus.SUCCESS.equals(loginStatus)) {
                        target.syncCookies(false)
                        target.webView.loadUrl(target.pageUrl)
                        if (target.webInfo == null) {
                            // Without webInfo the page is still reloaded, but no JS callback is
                            // made.
                            return
                        }

                        val userInfoModel = UserInfoModel(
                            SharedState.getDefault().sessionKey,
                            SharedState.getDefault().userId,
                            SharedState.getDefault().name,
                            SharedState.getDefault().gender,
                            SharedState.getDefault().email,
                            SharedState.getDefault().avatarId,
                            SharedState.getDefault().identity,
                            UserPreferences.isCreator,
                            SharedState.getDefault().creatorStatus
                        )

                        jsonObj = WebUseInfoJsonModel(target.webInfo!!.id, loginStatus.code.toString(), userInfoModel)
                    } else if (LoginStatus.LOGOUT.equals(loginStatus)) {
                        val childCount = target.webContainer.childCount
                        if (childCount > 1) {
                            // keep only the first web view
                            for (i in childCount - 1 downTo 1) {
                                target.webContainer.removeViewAt(i)
                            }
                        }
                        target.webView = target.webContainer.getChildAt(0) as LollipopFixedWebView?
                        target.pageUrl = if (target.history.isEmpty()) ApiClient.getCreatorUrl() else target.history[0]
                        target.history.clear()
                        target.webViews.clear()
                        target.syncCookies(true)
                        // The view is added to webViews only when child 0 cast to a non-null view.
                        // The URL goes into history either way.
                        target.webView?.let {
                            it.loadUrl(target.pageUrl)
                            target.webViews.add(target.webView)
                        }
                        target.history.add(target.pageUrl)
                        // The logout path returns here and sends no JS callback.
                        return
                    } else {
                        // Any other status sends the id and status code with no user info. The
                        // branch returns when webInfo is null.
                        val webInfo = target.webInfo ?: return
                        jsonObj = WebUseInfoJsonModel(webInfo.id, loginStatus.code.toString(), null)
                    }

                    // The !! holds because both branches that reach this line returned when
                    // webInfo was null.
                    target.callJs(target.webInfo!!.callback, JsonUtil.getDefault().toJson(jsonObj))
                }
            }
            // Mode 8 builds a new ChapterAdapter on every emission instead of updating the old
            // one.
            8 -> {
                target as ChapterListFragment
                val list = o as List<com.draletro.reader.basic.model.BookChapter>?
                val isEpub = if (!BookFileUtils.isPdf(target.book.localPath)) 1 else 0
                val adapter = ChapterListFragment.ChapterAdapter(target.context, isEpub, list, target.listener)
                target.recyclerView.adapter = adapter
                // A null or empty list shows the empty state. The state view is hidden only when
                // chapters exist.
                if (list == null || list.isEmpty()) {
                    target.showEmptyState()
                } else {
                    target.stateView.visibility = View.GONE
                }
            }
            // Mode 9 does not read the emitted value. Every emission clears the shown results,
            // resets paging to page 1 with an empty list and hasMore true, and sets needsLoad.
            9 -> {
                target as SearchResultFragment
                target.bookAdapter?.let {
                    it.items.clear()
                    it.notifyDataSetChanged()
                }
                with(target.viewModel) {
                    pageIndex = 1
                    searchResults = ArrayList()
                    hasMore = true
                }
                target.needsLoad = true
            }
            10 -> {
                target as ThirdBookWebViewActivity
                // Mode 10 receives the download URL chosen on a third-party book page.
                val url = o as String

                val bookTitle = target.title
                // The activity's timestamp field is what gets passed on to BookDownloadObserver as
                // the book id.
                val bookId = target.timestamp

                // These are Ref holders because BookDownloadObserver receives the same objects as
                // the analytics code.
                val bookFormat = Ref.ObjectRef<String>()
                bookFormat.element = "third"
                val bookSource = Ref.ObjectRef<String>()
                bookSource.element = url
                if (!TextUtils.isEmpty(url)) {
                    // The format label starts as "third" and gets a suffix. The source has the
                    // extension match removed. For example, a URL ending in book.pdf that isPdf
                    // accepts gives contentType "third-pdf" and a source ending in book.
                    if (BookFileUtils.isEpub(url)) {
                        bookFormat.element = bookFormat.element + "-epub"
                        val isEpub = ".epub".toRegex()
                        bookSource.element = url.replace(isEpub, "")
                    } else if (BookFileUtils.isPdf(url)) {
                        bookFormat.element = bookFormat.element + "-pdf"
                        val isPdf = ".pdf".toRegex()
                        bookSource.element = url.replace(isPdf, "")
                    } else {
                        bookFormat.element = bookFormat.element + "-unknow"
                    }
                } else {
                    bookFormat.element = bookFormat.element + "-unknow"
                }

                // The download click event is sent for every URL before the support check,
                // including unsupported ones, and its referrer is null.
                val downloadEvent = AnalyticsEvent(LightHouseApp.instance)
                downloadEvent.eventType = "C"
                downloadEvent.eventName = "f_C_bookdetail_download"
                downloadEvent.pageName = "bookdetail"
                downloadEvent.contentType = bookFormat.element
                downloadEvent.pageId = bookSource.element
                downloadEvent.action = "download"
                downloadEvent.psid = target.searchParams?.psid
                downloadEvent.blockTitle = target.searchParams?.blockTitle
                downloadEvent.blockId = target.searchParams?.blockId
                downloadEvent.referrer = null
                downloadEvent.send()

                // An empty URL, or one that is neither EPUB nor PDF, is reported as an unsupported
                // format. The user sees a dialog, and a page event is sent whose referrer comes
                // from lastUrl.
                if (TextUtils.isEmpty(url) || (!BookFileUtils.isEpub(url) && !BookFileUtils.isPdf(
                        url
                    ))
                ) {
                    EventReporter.reportDownload(
                        bookFormat.element, bookSource.element, BookUtils.getSourceName(bookTitle),
                        "Unsupported format", "0", target.searchParams?.blockTitle, target.searchParams?.blockId, target.searchParams?.psid
                    )
                    target.createDialog(
                        R.string.dialog_title_unsupport_format, R.string.dialog_desc_unsupport_format,
                        ButtonAction(target.getString(R.string.OK)), null).show()
                    val pageEvent = AnalyticsEvent(LightHouseApp.instance)
                    pageEvent.eventType = "P"
                    pageEvent.eventName = "f_P_bookdetailWF"
                    pageEvent.pageName = "bookdetailWF"
                    pageEvent.contentType = bookFormat.element
                    pageEvent.pageId = bookSource.element
                    pageEvent.psid = target.searchParams?.psid
                    pageEvent.blockTitle = target.searchParams?.blockTitle
                    pageEvent.blockId = target.searchParams?.blockId
                    pageEvent.referrer = BookUtils.getSourceName(target.lastUrl)
                    pageEvent.send()
                } else {
                    // The page title is used as the session id. The download LiveData is observed
                    // with the activity's lifecycle.
                    val sessionId = target.title
                    val data = BookRepository.getInstance().downloadSource.addGen(
                        target.url,
                        target.searchParams?.source, sessionId, url
                    )
                    data.observe(target, BookDownloadObserver(target, url, bookId, bookFormat, bookSource, bookTitle))
                }
            }
            // Mode 11 shows error views only while the ranking has no books. The offline check
            // comes before the response check. Once books exist, a failed page just hides the
            // loading view.
            11 -> {
                target as RankingFragment
                (o as HttpResponse<BookListBody>).let { response ->
                    if (!target.viewModel.hasBooks() && !NetworkUtils.isConnected()) {
                        target.loadingStateView.showNetworkError()
                    } else if (!target.viewModel.hasBooks() && !response.isSuccessful) {
                        target.loadingStateView.showServerError()
                    } else {
                        if (response.isSuccessful) {
                            // Successful pages are appended, not replaced, along with the view
                            // model's hasMore flag.
                            target.bookAdapter.appendBooks(response.data!!.bookList, target.viewModel.hasMore)
                        }
                        target.loadingStateView.hide()
                    }
                }
            }
            12 -> {
                target as EditReviewFragment
                val status = o as LoginStatus
                if (status == LoginStatus.SUCCESS) {
                    BookRepository.getInstance().observeUserReview(null, target.reviewItem.bookId)
                        .observe(target.viewLifecycleOwner, UserReviewObserver(target))
                }
            }
            // Mode 13 follows the same rules as mode 11, but skips appending when the data or its
            // book list is null.
            13 -> {
                target as SubjectBooksActivity
                (o as HttpResponse<BookListBody>).let { response ->
                    if (!target.viewModel.hasBooks() && !NetworkUtils.isConnected()) {
                        target.loadingView.showNetworkError()
                    } else if (!target.viewModel.hasBooks() && !response.isSuccessful) {
                        target.loadingView.showServerError()
                    } else {
                        val responseData = response.data
                        if (responseData != null) {
                            val bookList = responseData.bookList
                            if (bookList != null) {
                                target.booksAdapter
                                    .appendBooks(bookList, target.viewModel.hasMore)
                            }
                        }
                        target.loadingView.hide()
                    }
                }
            }
            // Mode 14 shows the update dialog only when shouldNotifyUpdate accepts the type and
            // frequency and hasUpdateConfig is 1. A missing type or frequency counts as 0.
            14 -> {
                target as Context
                (o as HttpResponse<UpdateModel>).let { response ->
                    try {
                        val data = response.data
                        if (data != null) {
                            data.detail?.apply {
                                if (UpdateNotifyUtils.shouldNotifyUpdate(
                                        updateType ?: 0,
                                        frequency ?: 0
                                    )
                                ) {
                                    if (data.hasUpdateConfig == 1) {
                                        UpdateDialog(
                                            target,
                                            title,
                                            content,
                                            updateType == 2
                                        ).show()
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // the update prompt is optional; failures are ignored
                    }
                }
            }
            // Mode 15 lists the author's books on success. A null or empty list shows a no-data
            // message instead, and a failed response shows a network or server error depending on
            // connectivity.
            15 -> {
                target as ReceivedReviewsFragment
                (o as HttpResponse<AuthorBooksResponseBody>).let { response ->
                    if (response.isSuccessful) {
                        val books = response.data?.books
                        if (books == null || books.isEmpty()) {
                            target.loadingView?.showMessage(
                                R.drawable.detail_interface_wrong,
                                R.string.server_no_data
                            )
                        } else {
                            target.booksAdapter?.let { adapter ->
                                adapter.books = books
                                adapter.notifyDataSetChanged()
                            }
                            // The list scrolls to the top at once. ScrollOrRefreshRunnable is then
                            // posted, so it runs on the view's message queue after the current
                            // work.
                            target.booksRecyclerView?.scrollToPosition(0)
                            target.booksRecyclerView?.post(
                                ScrollOrRefreshRunnable(target, 0)
                            )
                        }
                    } else {
                        if (!NetworkUtils.isConnected()) {
                            target.loadingView?.showNetworkError()
                        } else {
                            target.loadingView?.showServerError()
                        }
                    }
                }
            }
            // Mode 16 treats a non-null entry as a successful shelf add. The button switches to
            // the on-shelf text and icon and is disabled, so the book cannot be added twice.
            16 -> {
                target as TXTBookDetailActivity
                val id = o as ReadHistoryEntry?
                if (id != null) {
                    ToastUtils.showShort(R.string.added_to_shelf)
                    target.addShelfButton?.setText(R.string.on_shelf)
                    target.addShelfButton?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        R.drawable.ic_on_shelf, 0, 0
                    )
                    target.addShelfButton?.isEnabled = false
                } else {
                    ToastUtils.showShort(R.string.failed_try_again)
                }
            }
            // Mode 17 does not read the emitted value. The top bar is refreshed from the view
            // model's readRecord.
            17 -> {
                target as ReaderFragment
                target.contentView?.topBarView?.updateShelfState(target.viewModel.readRecord)
            }
            // Mode 18 treats a null entry as a book this TXT reader cannot open. The book's shelf
            // item is opened in the EPUB or PDF reader, chosen by its file name.
            18 -> {
                target as TXTReaderActivity
                val bookFile = o as ReadHistoryEntry?
                if (bookFile == null) {
                    val bookItem = ShelfManager.INSTANCE.findBookItem(target.viewModel.bookId)
                    if (bookItem != null) {
                        val sourceName = target.viewModel.routerSource
                        val parameters = target.viewModel.analyticsParams
                        if (BookFileUtils.isEpub(bookItem.fileName)) {
                            Router.getInstance().build("/readepub/activity")
                                .withString("fileId", bookItem.fileId)
                                .withString("router_source", sourceName)
                                .withParcelable(
                                    "analytic_params",
                                    parameters
                                ).navigation()
                        } else if (BookFileUtils.isPdf(bookItem.fileName)) {
                            Router.getInstance().build("/readpdf/activity")
                                .withString("fileId", bookItem.fileId)
                                .withString("router_source", sourceName)
                                .withParcelable(
                                    "analytic_params",
                                    parameters
                                ).navigation()
                        }
                    }
                    // The activity finishes even when no shelf item is found or the file is
                    // neither EPUB nor PDF.
                    target.finish()
                } else {
                    target.addFragments()
                }
            }
            // Mode 19 passes the bookmark list straight to the adapter. Nothing happens when the
            // adapter is null.
            19 -> {
                target as BookmarksFragment
                val bf = o as MutableList<app.readhistory.Bookmark2>?
                target.adapter?.submitList(bf)
            }
            // Mode 20 moves the chapter highlight. It runs only when the list uses a
            // LinearLayoutManager.
            20 -> {
                target as ChaptersFragment
                val entry = o as ChapterEntry?

                (target.contentView?.recyclerView?.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                    target.adapter?.selectedChapter = entry
                    // -1 means no row is highlighted yet. Otherwise the old row is rebound with
                    // payload 0 so it can redraw unselected.
                    if (target.selectedIndex != -1) {
                        target.adapter?.notifyItemChanged(target.selectedIndex, 0)
                    }
                    // For example, with selectedIndex 4 and a new lastIndex of 9, rows 4 and 9 are
                    // rebound and the list scrolls to row 9.
                    target.selectedIndex = entry!!.lastIndex
                    target.adapter?.notifyItemChanged(target.selectedIndex, 0)
                    // A chapterIndex of -1 scrolls to the top instead of to lastIndex.
                    if (entry.chapterIndex == -1) {
                        layoutManager.scrollToPositionWithOffset(0, 0)
                    } else {
                        layoutManager.scrollToPositionWithOffset(entry.lastIndex, 0)
                    }
                }
            }
            else -> {
                // The else branch serves mode 21, the only constructor value not matched above. A
                // null book leaves the cover and title unchanged.
                target as OutlineFragment
                val book = o as BookDetailModel?
                if (book != null) {
                    // The cover URL is built from the book id, the size argument 44 and the cover
                    // id. The same small placeholder is used while loading and on error.
                    val cover = BookCoverUtils.getBookCoverUrl(book.bookId, 44, book.coverId)
                    target.contentView?.bookCoverView?.let { imageView ->
                        Glide.with(target)?.load(cover)
                            ?.placeholder(PlaceholderDrawable.smallPlaceholder)
                            ?.error(PlaceholderDrawable.smallPlaceholder)
                            ?.into(imageView)
                    }
                    target.contentView?.bookNameView?.text = book.name
                }
            }
        }
    }
}
