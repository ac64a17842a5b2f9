/*
 * Shows a book's detail page and switches the search, read and rate buttons depending on whether
 * the shelf copy has finished downloading. setupViews must run first. It binds both buttons and
 * starts observing the view model's shelf book, and the mapper for that book fills
 * viewModel2.bookItem. Both refreshReviews and reloadData read viewModel2.bookItem. reloadData
 * opens a downloaded epub or pdf in its reader.
 */
package com.draletro.reader.detail.third

import android.view.View

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton

import bookdetail.BookDetailViewModel

import app.click.DispatchClickListener
import app.click.DispatchClickListener2

import com.alibaba.android.arouter.facade.annotation.Route
import com.draletro.reader.book.review.all.ReviewObserverDispatcher
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.util.BookFileUtils
import com.draletro.reader.detail.common.BookDetailActivity

import androidx.core.content.ContextCompat

@Route(path = "/thirddetail/activity")
class ThirdBookDetailActivity : BookDetailActivity() {


    /**
     * Bound in setupViews and null until then, which is why every use goes through ?.
     */
    private var searchButton: AppCompatButton?=null
    private var rateButton: AppCompatButton?=null

    /**
     * The base class reaches the shelf-backed subclass view model through this override, so both
     * use one instance.
     */
    override fun getViewModel(): BookDetailViewModel = viewModel2

    val viewModel2 by viewModels<ThirdBookDetailViewModel>()

    override fun refreshReviews() {

        val book = viewModel2.bookItem
        val du = book?.downloadTask
        // A missing task also lands here, because du?.downloadStatus is then null, which differs
        // from "COMPLETED".
        if (book == null || du?.downloadStatus != "COMPLETED") {
            searchButton?.visibility = View.VISIBLE
            readButton?.visibility = View.GONE
            rateButton?.visibility = View.VISIBLE
            return
        }

        val bookDetail = viewModel2.bookDetail
        // Returns without touching the buttons, so they keep whatever state they had before.
        if (bookDetail == null) {
            return
        }
        // Stays 0 if reading the score throws, so the outcome then rests on matchedDetail.
        var score = 0F
        try {
            score = bookDetail.score
        } catch (ce: Throwable) {
        }

        searchButton?.visibility = View.GONE
        readButton?.visibility = View.VISIBLE

        // A book with score 4.5 gets the dark read style and no rate button, as does an unmatched
        // book. Only a matched book with score 0 or less gets the light style and shows the rate
        // button.
        if (score > 0F) {
            readButton?.backgroundTintList = ContextCompat.getColorStateList(this, R.color.color_1F1F24)
            readButton?.setTextColor(ContextCompat.getColor(this, R.color.color_e5ffffff))
            rateButton?.visibility = View.GONE
        } else if (!bookDetail.matchedDetail) {
            readButton?.backgroundTintList = ContextCompat.getColorStateList(this, R.color.color_1F1F24)
            readButton?.setTextColor(ContextCompat.getColor(this, R.color.color_e5ffffff))
            rateButton?.visibility = View.GONE
        } else {
            readButton?.backgroundTintList = ContextCompat.getColorStateList(this, R.color.color_ffffff)
            readButton?.setTextColor(ContextCompat.getColor(this, R.color.color_ea9920))
            rateButton?.visibility = View.VISIBLE
        }


    }


    override fun setupViews() {
        setContentView(R.layout.activity_third_detail)
        searchButton = findViewById(R.id.btn_search)
        searchButton?.setOnClickListener(DispatchClickListener2(this))
        rateButton = findViewById(R.id.rate_button)
        rateButton?.setOnClickListener(DispatchClickListener(this))
        // Reading .value creates the mapped LiveData, and observing it is what makes
        // BookItemMapper run and set bookItem.
        viewModel2.bookItemData.value.observe(this, ReviewObserverDispatcher(this))
    }
    override fun reloadData() {
        val bookItem = viewModel2.bookItem ?: return
        val downloadItem = bookItem.downloadTask ?: return

        if (downloadItem.downloadStatus != "COMPLETED") {
            return
        }
        // Only downloaded epub and pdf files have a reader to open them in
        val filePath = bookItem.localPath
        // Any other file type returns here without navigating.
        val path = when {
            BookFileUtils.isEpub(filePath) -> {
                "/readepub/activity"
            }
            BookFileUtils.isPdf(filePath) -> {
                "/readpdf/activity"
            }
            else -> return
        }

        // The reader receives the book's fileId, with "nativeDetail" as from.
        router.Router.getInstance()
            .build(path)
            .withString("fileId", bookItem.fileId)
            .withString("from", "nativeDetail")
            .navigation()
    }

    companion object {
        const val DEFAULT_VALUE = 0
        const val DEFAULT_CODE = 0
    }
}
