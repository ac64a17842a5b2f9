/*
 * Handles taps on, and impressions of, books in the reading-recommendation dialog. Both paths
 * report an analytics event whose pageId is the reader's current bookId and whose block fields
 * come from the recommendation model. A tap then navigates by the book's content format and
 * source. After a detail-page navigation it also finishes the host dialog's activity.
 */
package com.draletro.reader.read.txt;

import android.app.Activity;

import analytics.AnalyticsEvent;
import app.deeplink.BookNavigator;
import app.deeplink.ListBookRoute;
import app.eldario.EldaRioDialog;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.offline.reward.RouteNavigator;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.model.EldaRioBookModel;
import router.Router;

/**
 * 阅读推荐
 * **/
public final class EldaRioClickListener implements EldaRioDialog.RecommendListener {

    /**
     * This recommendation block supplies the title and id for every event and for the navigation
     * params.
     */
    private final EldaRioBookModel recommendBook;
    /**
     * Provides the view model whose bookId becomes the event pageId.
     */
    private final ReaderFragment readerFragment;
    /**
     * The activity of this dialog is finished after a detail-page navigation.
     */
    private final EldaRioDialog host;

    public EldaRioClickListener(EldaRioBookModel recommendBook,
                                      ReaderFragment readerFragment,
                                      EldaRioDialog host) {
        this.recommendBook = recommendBook;
        this.readerFragment = readerFragment;
        this.host = host;
    }

    @Override
    public EldaRioBookModel getModel() {
        return recommendBook;
    }

    @Override
    public void onBookClicked(int position, ListBook book) {
        String eventName = "f_C_readingReco_bookcover";
        ReaderViewModel viewModel = readerFragment.getViewModel();
        AnalyticsEvent event = new AnalyticsEvent();
        event.eventType = "C";
        event.eventName = eventName;
        event.pageName = "readingReco";
        event.dataType = book.dt();
        event.pageId = viewModel.bookId;
        event.uiName = "bookcover";
        event.dataId = book.getBookId();
        event.blockTitle = recommendBook.getBlockTitle();
        // The block id and the book id are joined with an underscore, so block 7 and book 42 give
        // "7_42".
        event.blockId = recommendBook.getBlockId() + "_" + book.getBookId();
        event.report();
        // 跳转详情页
        AnalyticsParams params = new AnalyticsParams(null, null,
                recommendBook.getBlockTitle(), recommendBook.getBlockId());
        // Format 2 opens the txt reader activity directly with the book's id and source. In that
        // case the current activity stays open.
        if (book.getContentFormat() == 2) {
            String bookId = book.getBookId();
            int bookSource = book.getBookSource();
            RouteNavigator.navigate(Router.getInstance().build("/read/txtactivity")
                            .withString("bookId", bookId)
                            .withInt("bookSource", bookSource),
                    "router_source", "nativeDetail", "analytic_params", params);
        } else {
            // Any other format opens a detail page. Sources 1 and 3 use "/detail/activity" and
            // every other source uses "/thirddetail/activity". Both routes pass the book under
            // "list_book".
            if (book.getBookSource() == 1
                    || book.getBookSource() == 3) {
                BookNavigator.navigateToBook(book,
                        ListBookRoute.buildBookPostcard("/detail/activity", "list_book", book),
                        "bookSource",
                        "analytic_params",
                        params);
            } else {
                BookNavigator.navigateToBook(book,
                        ListBookRoute.buildBookPostcard("/thirddetail/activity", "list_book", book),
                        "bookSource",
                        "analytic_params",
                        params);
            }

            // getActivity can return null, so finish only runs when an activity is still attached.
            Activity activity = host.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onBookExposed(int pos, ListBook book) {
        // Matches the click event except for type "E" and the f_E_ event name, so impressions and
        // clicks share their page, ui and block fields.
        String eventName = "f_E_readingReco_bookcover";
        ReaderViewModel viewModel = readerFragment.getViewModel();
        AnalyticsEvent event = new AnalyticsEvent();
        event.eventType = "E";
        event.eventName = eventName;
        event.pageName = "readingReco";
        event.dataType = book.dt();
        event.pageId = viewModel.bookId;
        event.uiName = "bookcover";
        event.dataId = book.getBookId();
        event.blockTitle = recommendBook.getBlockTitle();
        event.blockId = recommendBook.getBlockId() + "_" + book.getBookId();
        event.report();
    }
}
