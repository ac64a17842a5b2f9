/*
 * A book detail screen that binds its views in setupViews and keeps them in step with the book's
 * shelf entry from TXTBookDetailViewModel. Each change to the observed entry goes to a
 * SwitchingObserver and redraws the shelf and offline buttons through refreshReviews. Download
 * state changes from TextDownloadManager arrive through a SafeShelfBookStateListener bound to this
 * activity. refreshState may show the reward dialog first. startDownload adds a missing entry to
 * the shelf off the main thread, starts or retries the download and sends an event. The
 * RewardActionListener callbacks lead back to startDownload or to a redraw.
 */
package com.draletro.reader.detail.txt

import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import analytics.AnalyticsEvent
import app.click.ClickListener
import app.click.DispatchClickListener
import app.click.DispatchClickListener2
import app.executor.ExecutorHolder
import app.readhistory.ReadHistoryEntry
import app.repository.ShelfManager
import app.repository.SwitchingObserver
import bookdetail.BookDetailViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.draletro.reader.basic.offline.reward.RewardActionListener
import com.draletro.reader.basic.offline.reward.RewardOfflineDialog
import com.draletro.reader.basic.text.SafeShelfBookStateListener
import com.draletro.reader.basic.text.TextDownloadManager
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.ui.ButtonAction
import com.draletro.reader.books.lighthouse.basic.ui.createDialog
import com.draletro.reader.detail.common.BookDetailActivity
import router.Router

/**
 * Detail of a book served by the platform: add to shelf, download for offline reading, share and
 * read online.
 */
@Route(path = "/detail/activity")
class TXTBookDetailActivity : BookDetailActivity(), RewardActionListener {

    /**
     * Created lazily on first access and scoped to this activity; getViewModel hands the same
     * instance to the base class.
     */
    val detailViewModel by viewModels<TXTBookDetailViewModel>()

    /**
     * Null until setupViews binds them; the safe calls below make the redraws do nothing before
     * that.
     */
    var addShelfButton: TextView? = null
    var offlineButton: TextView? = null

    override fun getViewModel(): BookDetailViewModel = detailViewModel

    override fun setupViews() {
        setContentView(R.layout.activity_txt_detail)
        addShelfButton = findViewById(R.id.tv_add_shelf)
        addShelfButton?.setOnClickListener(DispatchClickListener2(this))
        offlineButton = findViewById(R.id.tv_offline)
        offlineButton?.setOnClickListener(ClickListener(this))
        findViewById<View>(R.id.iv_share).setOnClickListener(DispatchClickListener(this))
        // The map runs before each value reaches either observer, so currentShelfItem is already
        // current when refreshReviews reads it.
        val shelfItem = detailViewModel.observeShelfItem()
        shelfItem.observe(this, SwitchingObserver(this))
        shelfItem.observe(this) { refreshReviews() }
        TextDownloadManager.getInstance().stateListeners.add(SafeShelfBookStateListener(this, ShelfDownloadListener(this)))
    }

    /**
     * Shows the shelf and offline state of the book.
     */
    override fun refreshReviews() {
        val item = detailViewModel.currentShelfItem
        // A book already on the shelf shows the on-shelf text and icon with the button disabled,
        // so adding is possible only while the entry is null.
        addShelfButton?.setText(if (item == null) R.string.add_to_shelf else R.string.on_shelf)
        addShelfButton?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, if (item == null) R.drawable.ic_add_to_shelf else R.drawable.ic_on_shelf, 0, 0)
        addShelfButton?.isEnabled = item == null
        updateOfflineButton(item)
    }

    /**
     * The offline button follows the status bits of the shelf entry: 0x1 pending, 0x10 downloading,
     * 0x100 or 0x1000 failed, 0x10000 downloaded (0x10000000 while updating).
     */
    fun updateOfflineButton(item: ReadHistoryEntry?) {
        val button = offlineButton ?: return
        // No entry counts as status 0, which falls to the last branch: download offline, enabled.
        val status = item?.status ?: 0
        // Hidden while offline reading is off (0) or the detail has not loaded, because
        // startDownload cannot build a new entry without bookDetail.
        if (detailViewModel.offlineReading == 0 || detailViewModel.bookDetail == null) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE
        // The first match wins. Status 0x10100 has the error bit 0x100, so it shows error even
        // though it also has the downloaded bit. Status 0x10010000 has the downloaded bit, but
        // 0x10000000 is also set, so it falls to the last branch and offers the download again.
        when {
            (status and 0x1) == 0x1 || (status and 0x10) == 0x10 -> {
                button.setText(R.string.shelf_download_status_pending)
                button.isEnabled = false
            }
            (status and 0x100) == 0x100 || (status and 0x1000) == 0x1000 -> {
                button.setText(R.string.shelf_download_status_error)
                button.isEnabled = true
            }
            (status and 0x10000) == 0x10000 && (status and 0x10000000) != 0x10000000 -> {
                button.setText(R.string.downloaded_offline)
                button.isEnabled = false
            }
            else -> {
                button.setText(R.string.download_offline)
                button.isEnabled = true
            }
        }
    }

    /**
     * The offline button's tap. Where offline reading needs a rewarded video, the reward dialog
     * comes first and onRetry starts the download.
     */
    fun refreshState(update: Boolean) {
        // Value 2 always goes through the reward dialog. The update flag is not passed on, so
        // onRetry later starts with false.
        if (detailViewModel.offlineReading == 2) {
            RewardOfflineDialog().show(supportFragmentManager, "reward_offline")
            return
        }
        startDownload(update)
    }

    /**
     * Puts the book on the shelf when needed and downloads its chapters (or retries a failed
     * download).
     */
    fun startDownload(update: Boolean) {
        var record = detailViewModel.currentShelfItem
        if (record == null) {
            // Checked only when the book is not yet on the shelf; with a full shelf the limit
            // dialog shows and nothing downloads.
            if (!ShelfManager.INSTANCE.hasShelfRoom()) {
                createDialog(R.string.dialog_title_shelf_limit, R.string.dialog_desc_shelf_limit, ButtonAction(getString(R.string.ok)), null).show()
                return
            }
            // Returns without downloading while bookDetail is null. The new entry is stored at
            // once, so refreshReviews shows it before the shelf LiveData reports it.
            record = detailViewModel.getReadHistoryEntry() ?: return
            detailViewModel.currentShelfItem = record
            val psid = detailViewModel.analyticsParams?.psid
            ExecutorHolder.executor.execute { ShelfManager.INSTANCE.addToShelf(record, psid, true) } // Room refuses the main thread
        }
        val manager = TextDownloadManager.getInstance()
        // Retried when either failed bit is set; a brand-new entry is checked the same way before
        // its first download.
        if ((record.status and 0x100) == 0x100 || (record.status and 0x1000) == 0x1000) {
            manager.retryTask(record)
        } else {
            manager.startDownload(record, null)
        }
        val event = AnalyticsEvent()
        // Update taps and first offline taps are told apart only by this event name.
        event.eventName = if (update) "f_C_nativeDetail_update" else "f_C_nativeDetail_offline"
        event.eventType = "C"
        event.pageName = "nativeDetail"
        event.pageType = detailViewModel.sourceName
        event.pageId = detailViewModel.bookId
        event.uiName = "offline"
        event.send()
    }

    /**
     * Opens the online reader at the book.
     */
    override fun reloadData() {
        // Does nothing until the detail has loaded.
        val bookDetail = detailViewModel.bookDetail ?: return
        Router.getInstance().build("/read/txtactivity")
            .withString("bookId", bookDetail.bookId)
            .withInt("bookSource", bookDetail.bookSource)
            .withString("router_source", "nativeDetail")
            .withParcelable("analytic_params", detailViewModel.analyticsParams)
            .navigation(this)
    }

    override fun showLoading() {
        // Passes the loading view's own gravity back to it.
        loadingView?.let { it.showLoading(it.gravity) }
    }

    override fun showContent() {
        loadingView?.hide()
    }

    /**
     * Redraws from currentShelfItem, which a reward flow may have changed.
     */
    override fun dismiss() {
        refreshReviews()
    }

    override fun onRetry() {
        // The reward path always counts as a first offline download, not an update.
        startDownload(false)
    }

    override fun onClose() {
        refreshReviews()
    }

    /**
     * Reports the reward outcome, carrying the given num and extraKey as the event's result and
     * reason.
     */
    override fun trackEvent(num: String, extraKey: String) {
        val event = AnalyticsEvent()
        event.eventName = "f_E_nativeDetail_offlineReward"
        event.eventType = "E"
        event.pageName = "nativeDetail"
        event.pageId = detailViewModel.bookId
        event.result = num
        event.reason = extraKey
        event.send()
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
