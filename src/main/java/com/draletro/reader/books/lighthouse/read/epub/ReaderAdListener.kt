/*
 * Runs a reader's ad and record work around the reader lifecycle, keeping all of its state on the
 * activity it wraps. When the reader is ready, it either puts a banner below the page view or
 * switches on presenter animation, then enables the bars, preloads the page ad and loads the book
 * record. Each page change refreshes the task book, and auto-jump turns are counted so that the
 * page ad controller shows an ad on every multiple of a remote setting. On close, the record's
 * file ids are sent once to the review lookup.
 */
package com.draletro.reader.books.lighthouse.read.epub

import android.text.TextUtils
import android.view.View
import androidx.activity.ReaderSettings
import androidx.constraintlayout.widget.ConstraintLayout
import app.book.Book
import app.readhistory.ReadHistoryEntry
import app.repository.BookRepository
import app.repository.RemoteConfigManager2
import analytics.ReadingEvents
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.draletro.reader.basic.ads.InterstitialAdController
import com.draletro.reader.books.R
import com.draletro.reader.books.history.ResultCallback
import java.lang.ref.WeakReference

/**
 * Holds the activity strongly, and every callback reads and writes its fields directly.
 */
class ReaderAdListener(private val activity: EPubReaderActivity) : EPubReaderController.ReaderListener {
    override fun onReady() {
        val a = activity
        // The banner branch runs only when both the presenter's page view and the book file exist.
        // Without them neither the banner nor setAnimating runs, but the steps after the branch
        // still do.
        val pageView = a.readerPresenter?.pageView
        if (pageView != null) {
            val bookFile = a.bookFile
            if (bookFile != null) {
                // The banner path needs both a page view and a book file; when ReaderSettings.showsBanner rejects the
                // file, the presenter gets setAnimating(true, true) instead.
                if (ReaderSettings.showsBanner(bookFile)) {
                    val adView = AdView(a)
                    // The banner starts as GONE, so it takes no layout space until something makes
                    // it visible.
                    adView.visibility = View.GONE
                    adView.id = R.id.adView
                    adView.setAdSize(AdSize.BANNER)
                    adView.setAdUnitId(ReaderSettings.bannerAdUnitId())
                    val layoutParams =
                        ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        )
                    layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    // Inserting at child index 1 places the banner second in the root's child
                    // order. Its constraints pin it to the bottom, centred horizontally.
                    a.rootView.addView(adView, 1, layoutParams)
                    // The page view is anchored above the banner instead of the parent bottom
                    val pageViewLayout = pageView.layoutParams as ConstraintLayout.LayoutParams
                    // bottomToBottom is cleared so that the page view's only bottom anchor is the
                    // banner's top.
                    pageViewLayout.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    pageViewLayout.bottomToTop = R.id.adView
                    pageView.layoutParams = pageViewLayout
                    adView.setAdListener(AdListenerImpl(a, adView))
                    adView.loadAd(AdRequest.Builder().build())
                    // The banner is kept on the activity so that other code can reach it after
                    // this method returns.
                    a.adView = adView
                } else {
                    a.readerPresenter?.setAnimating(true, true)
                }
            }
        }
        // The bars are enabled on every ready call, whether or not a banner was added.
        a.barsEnabled = true
        // The page ad is only preloaded when hasOwnBookBalance is true, and onPageChanged applies
        // the same test before showing it.
        if (a.hasOwnBookBalance()) {
            a.pageAdController
                .value
                .loadAd()
        }
        EPubReaderActivity.Companion.loadBookRecord(a)
    }

    override fun onPageChanged(
        shouldRefreshToc: Boolean,
        shouldUpdateRecordBook: Boolean,
        shouldAutoJump: Boolean
    ) {
        val a = activity
        // refreshTaskBook runs on every page change, whatever the flags are.
        a.refreshTaskBook()
        if (shouldUpdateRecordBook) {
            EPubReaderActivity.Companion.loadBookRecord(activity)
        }
        if (!shouldRefreshToc && shouldAutoJump) {
            // Only turns that do not refresh the table of contents and that do auto-jump are
            // counted. With interstitialAdConfig 5, the ad is considered on the 5th, 10th and 15th
            // such turns.
            activity.pendingState += 1
            if (activity.hasOwnBookBalance() &&
                activity.pendingState % RemoteConfigManager2.INSTANCE.interstitialAdConfig == 0 &&
                !activity.isFinishing
            ) {
                // When bookFile is null, both source and the file id are null.
                val source = activity.bookFile?.let { ReadingEvents.sourceOf(it) }
                val source1 = activity.bookFile?.fileId
                var bookId2: String?
                var bookId: String?
                val libraryBook: Any? = activity.bookFile
                // bookFile is examined as Any?, so the ids depend on its runtime type. A built-in
                // Book reports "preinstalled" for both values, and any other type reports null.
                if (libraryBook is Book) {
                    bookId = libraryBook.blockId
                    bookId2 = libraryBook.blockTitle
                    if (libraryBook.isBuiltIn()) {
                        bookId2 = "preinstalled"
                        bookId = "preinstalled"
                    }
                } else if (libraryBook is ReadHistoryEntry) {
                    bookId = libraryBook.bookId
                    bookId2 = libraryBook.blockTitle
                } else {
                    bookId = null
                    bookId2 = null
                }
                activity.pageAdController
                    .value
                    .showAd(activity, source, source1, bookId, bookId2)
            }
        }
    }

    override fun onClose() {
        val a = activity
        // Nothing happens when there is no presenter, or when the activity is finishing or the
        // presenter has already finished.
        val readerPresenter = a.readerPresenter ?: return
        if (!a.isFinishing && !readerPresenter.finished) {
            val updateBooks = readerPresenter.readRecord.fileIds ?: return
            if (!TextUtils.isEmpty(updateBooks)) {
                // The split drops trailing empty entries. "a,b," gives [a, b], and "," gives an
                // empty array, which the next check rejects.
                val updateBookIds = updateBooks.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                if (updateBookIds.isNotEmpty()) {
                    // finished is set before the request, so later onClose calls stop at the check
                    // above and the lookup starts at most once.
                    readerPresenter.finished = true
                    // The callback gets only a weak reference to the activity, while the
                    // observation itself is tied to the activity's lifecycle.
                    val reference = WeakReference(a)
                    BookRepository
                        .getInstance()
                        .observeUserReviews(updateBookIds)
                        .observe(a, ResultCallback(readerPresenter, reference, 1))
                }
            }
        }
    }
}
