/*
 * Holds the state of a book detail screen and the helpers shared by the response mapping classes.
 * Those classes fill bookDetail, bookId, bookSource and reviewList. The getters then turn
 * bookDetail into the rating state and source name that are reported with analytics. userReviewed
 * copies like and reply changes from app-wide review events into the cached review list.
 * resolveBookDetail builds an unmatched detail from local shelf data when the server has none, and
 * reportEvent sends the page-load events. Subclasses supply the page type and availability.
 */
package bookdetail;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.draletro.reader.basic.constant.LoginStatus;
import com.draletro.reader.basic.model.BookDetailModel;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewListModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewReplyModel;
import com.draletro.reader.books.lighthouse.basic.util.BookFileUtils;

import java.util.List;
import java.util.Objects;

import analytics.AnalyticsEvent;
import analytics.AppsFlyerEvent;
import app.book.Book;
import app.readhistory.ReadHistoryEntry;
import app.repository.ShelfManager;
import app.review2.BookReviewEvent;
import app.sync.AppEvents;
import app.sync.MutableEventLiveData;

public abstract class BookDetailViewModel extends ViewModel {

    /**
     * bookId is used for the read history lookup and for matching review events, while bookKey
     * finds a downloaded Book; both default to "" rather than null.
     */
    public String bookId = "";
    public int bookSource;
    public String bookKey = "";
    public ListBook listBook;

    public BookDetailModel bookDetail;
    public AnalyticsParams analyticsParams;
    public BookReviewListModel reviewList;

    /**
     * Maps each review event to whether a cached review was updated in place, so observers can
     * refresh. The matching model is changed directly, and, as with Transformations.map, events
     * are handled only while userReviewed has an active observer.
     */
    public final LiveData<Boolean> userReviewed = Transformations.map(AppEvents.userStateEvent, new Function<BookReviewEvent, Boolean>() {
        @Override
        public Boolean apply(final BookReviewEvent reviewEvent) {
            boolean updated = false;
            if (reviewList != null && reviewList != null) {
                List<BookReviewModel> reviews = reviewList.getReviews();
                if (reviews != null) {
                    BookReviewModel eventReview = reviewEvent.bookReviewModel;
                    // not check reply updated
                    if (!(eventReview instanceof BookReviewReplyModel)
                            && Objects.equals(reviewEvent.bookId, bookId)
                    ) {
                        // Only the first review whose non-null id equals the event's review id is
                        // updated; null ids are skipped so that null never matches null.
                        for (BookReviewModel itemModel : reviews) {
                            if (itemModel.getReviewId() != null
                                    && Objects.equals(itemModel.getReviewId(), eventReview.getReviewId())) {
                                itemModel.setLikeNum(eventReview.getLikeNum());
                                itemModel.setReplyNum(eventReview.getReplyNum());
                                itemModel.setLike(eventReview.isLike());
                                updated = true;
                                break;
                            }
                        }
                    }
                }
            }
            return updated;
        }
    });
    public final MutableEventLiveData<LoginStatus> loginStatus
            = AppEvents.loginStatusEvent;

    public final String getSourceName() {
        String name = null;
        if (bookDetail != null) {
            name = bookDetail.getSourceName();
        }
        return name;
    }

    /**
     * Returns "" with no detail and "empty" for an unmatched detail. For a matched detail it
     * returns "rated" when getScore is above 0, and "notRated" otherwise.
     */
    public final String getRatingState() {
        String ratingState = "";
        if (bookDetail != null) {
            float userScore = bookDetail.getScore();
            if (bookDetail.getMatchedDetail()) {
                ratingState = userScore > 0 ? "rated" : "notRated";
            } else {
                ratingState = "empty";
            }
        }
        return ratingState;
    }

    /**
     * The rating state, reported as the book type of the click events.
     */
    public final String getBookType() {
        return getRatingState();
    }

    /**
     * The source name, reported as the page data type of the click events.
     */
    public final String getPdt() {
        return getSourceName();
    }

    public abstract int getPageType();

    public abstract boolean isAvailable();

    /**
     * Resolves in this order: a read history entry found by bookId, then a downloaded Book found
     * by bookKey, then listBook's no-match detail, and last a bare detail holding only bookId. The
     * result is never null.
     */
    public static BookDetailModel resolveBookDetail(BookDetailViewModel viewModel) {
        BookDetailModel detailModel = null;

        ShelfManager shelfManager = ShelfManager.INSTANCE;
        // The Book is looked up even when a read history entry exists, but the entry wins.
        Book bookItem = shelfManager.findBookItem(viewModel.bookKey);

        ReadHistoryEntry entry = shelfManager.getShelfItem(viewModel.bookId);
        if (entry != null) {
            detailModel = new BookDetailModel(
                    entry.bookId,
                    entry.bookName,
                    "",
                    null,
                    null,
                    entry.coverUrl,
                    "",
                    "",
                    "",
                    0,
                    1,
                    2,
                    "",
                    0,
                    0,
                    "",
                    0,
                    null);
            detailModel.setMatchedDetail(false);
        } else if (bookItem != null) {
            int type = 0;
            // EPUB files pass 1 as the twelfth constructor argument; other files pass 0.
            if (BookFileUtils.isEpub(bookItem.localPath)) {
                type = 1;
            }
            detailModel = new BookDetailModel(
                    bookItem.getBookId(),
                    bookItem.getBookName(),
                    bookItem.getAuthor() == null ? "" : bookItem.getAuthor(),
                    null,
                    null,
                    "",
                    "",
                    "",
                    "",
                    0,
                    2,
                    type,
                    "",
                    0,
                    0,
                    "",
                    0,
                    null);
            detailModel.setMatchedDetail(false);
        } else if (viewModel.listBook != null) {
            detailModel = viewModel.listBook.toNoMatchBookDetail();
        }

        // This fallback is also reached if toNoMatchBookDetail returns null.
        if (detailModel == null) {
            detailModel = new BookDetailModel(viewModel.bookId,
                    "",
                    "",
                    null,
                    null,
                    "",
                    "",
                    "",
                    "",
                    0,
                    0,
                    0,
                    "",
                    0,
                    0,
                    "",
                    0,
                    null);
            detailModel.setMatchedDetail(false);
        }
        return detailModel;
    }

    /**
     * Sends two events: a bare page event through AppsFlyerEvent, and a detailed one carrying the
     * param type, source name, book id, block info, result and elapsed time. Missing analytics
     * params leave the block fields null.
     */
    public static void reportEvent(BookDetailViewModel viewModel, String paramType, String result, long time) {
        AppsFlyerEvent appsFlyerEvent = new AppsFlyerEvent();
        appsFlyerEvent.eventName = "f_P_bookdetail";
        appsFlyerEvent.track();

        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.eventName = "f_P_nativeDetail";
        analyticsEvent.eventType = "P";
        analyticsEvent.pageName = "nativeDetail";
        analyticsEvent.paramType = paramType;
        analyticsEvent.pageType = viewModel.getSourceName();
        analyticsEvent.pageId = viewModel.bookId;
        AnalyticsParams params = viewModel.analyticsParams;
        analyticsEvent.blockTitle = params != null ? params.getBlockTitle() : null;
        analyticsEvent.blockId = params != null ? params.getBlockId() : null;
        analyticsEvent.result = result;
        analyticsEvent.time = time;
        analyticsEvent.send();
    }

}
