/*
 * Handles taps and impressions on recommended books shown through the RecommendListener of the PDF
 * reader. Each impression or click is logged with the model's block id and title plus the
 * activity's bookRecord. A click then routes to a reader or detail screen, chosen by the book's
 * format and source, and closes the reader activity. getModel hands the block model back to the
 * caller that renders it.
 */
package app.reader;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.offline.reward.RouteNavigator;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.model.EldaRioBookModel;
import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity;

import analytics.ReadingEvents;
import app.deeplink.BookNavigator;
import app.deeplink.ListBookRoute;
import app.eldario.EldaRioDialog.RecommendListener;
import router.Router;

public class RecommendItemListener implements RecommendListener {

    public final MuPDFReaderActivity activity;
    public final EldaRioBookModel model;

    @Override
    public EldaRioBookModel getModel() {
        return this.model;
    }

    @Override
    public void onBookClicked(int index, ListBook book) {
        ReadingEvents.logRecoBookCoverClick(book, this.model.getBlockId(), this.model.getBlockTitle(), this.activity.bookRecord);
        // The analytics params carry only the block title and id; the first two slots are left
        // null.
        AnalyticsParams params = new AnalyticsParams(null, null, this.model.getBlockTitle(), this.model.getBlockId());
        // Content format 2 opens the text reader directly by id and source. Sources 1 and 3 go to
        // "/detail/activity", and any other source goes to "/thirddetail/activity"; both pass the
        // whole ListBook.
        if (book.getContentFormat() == 2) {
            String bookId = book.getBookId();
            int source = book.getBookSource();
            Intrinsics.checkNotNullParameter(bookId, "bookId");
            RouteNavigator.navigate(Router.getInstance().build("/read/txtactivity").withString("bookId", bookId).withInt("bookSource", source), "router_source", "nativeDetail", "analytic_params", params);
        } else if (book.getBookSource() == 1 || book.getBookSource() == 3) {
            BookNavigator.navigateToBook(book, ListBookRoute.buildBookPostcard("/detail/activity", "list_book", book), "bookSource", "analytic_params", params);
        } else {
            BookNavigator.navigateToBook(book, ListBookRoute.buildBookPostcard("/thirddetail/activity", "list_book", book), "bookSource", "analytic_params", params);
        }
        // Finishing after navigating removes the PDF reader from the back stack, so going back
        // from the opened book does not return to it.
        this.activity.finish();
    }

    @Override
    public void onBookExposed(int index, ListBook book) {
        ReadingEvents.logRecoBookCoverExpose(book, this.model.getBlockId(), this.model.getBlockTitle(), this.activity.bookRecord);
    }

    public RecommendItemListener(MuPDFReaderActivity activity, EldaRioBookModel eldaRioBookModel) {
        this.activity = activity;
        this.model = eldaRioBookModel;
    }
}
