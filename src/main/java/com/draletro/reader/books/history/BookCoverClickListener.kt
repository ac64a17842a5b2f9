/*
 * Opens the reading page when a book cover in the history list is tapped, then logs the tap. Fast
 * repeat taps are dropped, the book's id and source go into the route, and the same analytics
 * parameters travel along in the navigation extras.
 */
package com.draletro.reader.books.history

import app.booklist.ItemClickCallback
import analytics.AnalyticsEvent
import android.view.View
import com.draletro.reader.basic.offline.reward.RouteNavigator
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils
import app.readhistory.ReadHistoryItem
import router.Router

class BookCoverClickListener(private val activity: ReadHistoryActivity) : ItemClickCallback<ReadHistoryItem> {

    override fun onItemClick(view: View, index: Int, itemData: ReadHistoryItem) {
        // A second tap inside the debounce window returns here, before any navigation or event, so
        // one tap opens only one reader page.
        if (DoubleClickUtils.isFastClick()) return

        // 1. 构造参数
        val params = AnalyticsParams(itemData.fileName, "history", "history", itemData.historyKey)

        // 2. 构建路由并跳转到阅读页
        RouteNavigator.navigate(
            Router.getInstance()
                .build("/read/txtactivity")
                .withString("bookId", itemData.bookId)
                .withInt("bookSource", itemData.source),
            "router_source", "history", "analytic_params", params
        )

        // 3. 发送卡片点击埋点
        val event = AnalyticsEvent()
        event.eventName = "f_C_readingHistory_bookcover"
        event.eventType = "C"
        event.pageName = "readingHistory"
        event.elementName = "bookcover"
        event.fileName = itemData.fileName
        event.bookId = itemData.bookId
        event.source = "history"
        event.historyKey = itemData.historyKey
        // Position is the adapter index as a string, for example the third row sends "2".
        event.position = index.toString()
        event.send()
    }
}
