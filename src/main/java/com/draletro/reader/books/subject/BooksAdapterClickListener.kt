/*
 * Handles taps on books in the subject list. It ignores rapid repeat taps, builds analytics
 * parameters from the activity's view model, opens a route chosen by the book's source and then
 * records a click event.
 */
package com.draletro.reader.books.subject

import android.view.View
import app.booklist.ItemClickCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.draletro.reader.basic.model.ListBook
import com.draletro.reader.basic.offline.reward.RouteNavigator
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils
import app.deeplink.BookNavigator
import app.deeplink.ListBookRoute

class BooksAdapterClickListener(private val subjectBooksActivity: SubjectBooksActivity) :
    ItemClickCallback<ListBook> {
    /**
     * The click event at the end is sent for every tap that passes the fast-click check, after
     * navigation has been requested.
     */
    override fun onItemClick(view: View, position: Int, item: ListBook) {
        // Rapid repeat taps return before any navigation or event.
        if (DoubleClickUtils.isFastClick()) {
            return
        }

        subjectBooksActivity.apply {
            val blockTitle = viewModel.subject?.blockTitle
            val blockId = viewModel.buildBookKey(item)
            // Built once and handed to whichever navigation runs.
            val params = AnalyticsParams("", "explore", blockTitle, blockId)
            // Sources 1 and 3 open the reader route through ARouter with the book id and source;
            // every other source gets a detail postcard built by ListBookRoute.
            if (item.bookSource != 3 && item.bookSource != 1) {
                if (item.bookSource != 1 && item.bookSource != 3) {
                    BookNavigator.navigateToBook(
                        item,
                        ListBookRoute.buildBookPostcard("/thirddetail/activity", "list_book", item),
                        "bookSource",
                        "analytic_params",
                        params
                    )
                } else {
                    BookNavigator.navigateToBook(
                        item,
                        ListBookRoute.buildBookPostcard("/detail/activity", "list_book", item),
                        "bookSource",
                        "analytic_params",
                        params
                    )
                }
            } else {
                RouteNavigator.navigate(
                    ARouter.getInstance().build("/read/txtactivity")
                        .withString("bookId", item.bookId)
                        .withInt("bookSource", item.bookSource),
                    "router_source",
                    "cate_book_list",
                    "analytic_params",
                    params
                )
            }
            //点击埋点 f_C_blockBook_bookcover
            viewModel.sendClickEvent(item)
        }
    }

}
