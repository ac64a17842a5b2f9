/*
 * Handles taps on book covers in the ranking list. A tap that passes the fast-click check with a
 * non-null book sends a click analytics event, builds AnalyticsParams from the same fields, and
 * then picks a route by the book's source: the text reader for sources 1 and 3, otherwise the
 * third-party detail screen.
 */
package app.ranking;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.offline.reward.RouteNavigator;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;

import analytics.AnalyticsEvent;
import app.booklist.ItemClickCallback;
import app.deeplink.BookNavigator;
import app.deeplink.ListBookRoute;
import router.Router;

public final class BookCoverClickListener implements ItemClickCallback {

    public final RankingFragment fragment;

    public BookCoverClickListener(RankingFragment rankingFragment) {
        this.fragment = rankingFragment;
    }

    @Override
    public final void onItemClick(View view, int position, Object obj) {
        RankingFragment rankingFragment = this.fragment;
        // The item arrives untyped from the adapter callback and is cast to ListBook; a null item
        // does nothing.
        ListBook listBook = (ListBook) obj;
        if (!DoubleClickUtils.isFastClick() && listBook != null) {
            AnalyticsEvent clickEvent = new AnalyticsEvent(LightHouseApp.instance);
            clickEvent.eventName = "f_C_ranking_bookcover";
            clickEvent.eventType = "C";
            clickEvent.pageName = "ranking";
            clickEvent.pageType = rankingFragment.ranking.toString();
            clickEvent.uiName = "bookcover";
            clickEvent.dataType = listBook.dt();
            clickEvent.dataId = listBook.getBookId();
            clickEvent.blockTitle = rankingFragment.ranking.blockTitle();
            // The block id joins the fragment's blockId and the book id with an underscore, for
            // example "abc" and "17" give "abc_17"; RankingFragment's display event uses the same
            // format, so clicks and exposures line up.
            clickEvent.blockId = rankingFragment.blockId + "_" + listBook.getBookId();
            clickEvent.send();
            AnalyticsParams analyticsParams = new AnalyticsParams(listBook.dt(), null, rankingFragment.ranking.blockTitle(), rankingFragment.blockId + "_" + listBook.getBookId());
            if (listBook.getBookSource() == 3 || listBook.getBookSource() == 1) {
                String bookId = listBook.getBookId();
                int bookSource = listBook.getBookSource();
                Intrinsics.checkNotNullParameter(bookId, "bookId");
                Intrinsics.checkNotNullParameter("book_rankings", "routerSource");
                Intrinsics.checkNotNullParameter(analyticsParams, "analyticsParams");
                // The reader route carries bookId and bookSource as extras, and RouteNavigator
                // also receives the router_source and analytic_params keys with their values; the
                // return keeps the detail routing below from running as well.
                RouteNavigator.navigate(Router.getInstance().build("/read/txtactivity").withString("bookId", bookId).withInt("bookSource", bookSource), "router_source", "book_rankings", "analytic_params", analyticsParams);
                return;
            }
            Intrinsics.checkNotNullParameter(listBook, "book");
            if (listBook.getBookSource() != 1 && listBook.getBookSource() != 3) {
                // Here the ListBook travels under "list_book", and BookNavigator attaches the
                // source under "bookSource" and the params under "analytic_params".
                BookNavigator.navigateToBook(listBook, ListBookRoute.buildBookPostcard("/thirddetail/activity", "list_book", listBook), "bookSource", "analytic_params", analyticsParams);
            } else {
                BookNavigator.navigateToBook(listBook, ListBookRoute.buildBookPostcard("/detail/activity", "list_book", listBook), "bookSource", "analytic_params", analyticsParams);
            }
        }
    }
}
