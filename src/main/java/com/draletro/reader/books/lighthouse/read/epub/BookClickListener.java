/*
 * Handles taps and impressions on recommended books shown in a dialog from the reader. Both are
 * logged against the current book and the recommendation block. A tap opens the chosen book on a
 * route picked from its format and source, then closes the reader.
 */
package com.draletro.reader.books.lighthouse.read.epub;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.offline.reward.RouteNavigator;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.model.EldaRioBookModel;
import analytics.ReadingEvents;
import app.book.Book;
import app.deeplink.BookNavigator;
import app.deeplink.ListBookRoute;
import app.eldario.EldaRioDialog;
import router.Router;

public final class BookClickListener implements EldaRioDialog.RecommendListener {
    public final EPubReaderActivity activity;
    public final EldaRioBookModel model;

    public BookClickListener(final EldaRioBookModel model, final EPubReaderActivity activity) {
        this.model = model;
        this.activity = activity;
    }

    @Override
    public EldaRioBookModel getModel() {
        return this.model;
    }

    @Override
    public void onBookClicked(final int n, final ListBook listBook) {
        final Book bookFile = this.activity.bookFile;
        // The click is logged only while the activity has a loaded book; navigation goes ahead
        // either way.
        if (bookFile != null) {
            ReadingEvents.logRecoBookCoverClick(listBook, this.model.getBlockId(), this.model.getBlockTitle(), bookFile);
        }
        final AnalyticsParams analyticsParams = new AnalyticsParams(null, null, this.model.getBlockTitle(), this.model.getBlockId());
        // Format code 2 opens the text reader directly with the book id and source; every other
        // format opens a detail screen.
        if (listBook.getContentFormat() == 2) {
            final String bookId = listBook.getBookId();
            final int bookSource = listBook.getBookSource();
            // Throws if the list book has no id, so no navigation happens.
            Intrinsics.checkNotNullParameter(bookId, "bookId");
            RouteNavigator.navigate(Router.getInstance().build("/read/txtactivity").withString("bookId", bookId).withInt("bookSource", bookSource), "router_source", "nativeDetail", "analytic_params", analyticsParams);
        }
        else if (listBook.getBookSource() != 1 && listBook.getBookSource() != 3) {
            BookNavigator.navigateToBook(listBook, ListBookRoute.buildBookPostcard("/thirddetail/activity", "list_book", listBook), "bookSource", "analytic_params", analyticsParams);
        }
        else {
            BookNavigator.navigateToBook(listBook, ListBookRoute.buildBookPostcard("/detail/activity", "list_book", listBook), "bookSource", "analytic_params", analyticsParams);
        }
        // Closes the reader after every tap, whichever route was chosen.
        this.activity.finish();
    }

    @Override
    public void onBookExposed(final int n, final ListBook listBook) {
        final Book bookFile = this.activity.bookFile;
        if (bookFile != null) {
            ReadingEvents.logRecoBookCoverExpose(listBook, this.model.getBlockId(), this.model.getBlockTitle(), bookFile);
        }
    }
}
