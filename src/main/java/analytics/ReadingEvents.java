/*
 * Reports reading-screen actions for a shelf item as AnalyticsEvent events; the page view is also
 * sent to AppsFlyer. Each item-based method takes its book id, placement id and block from either
 * a Book or a ReadHistoryEntry. It replaces the block of a built-in Book with "preinstalled",
 * skips the event when all four values are null, and labels pageType with sourceOf(). The
 * recommendation methods take a Book directly and send without that guard.
 */
package analytics;

import android.content.Context;
import android.text.TextUtils;

import com.draletro.reader.basic.constant.BookFileSource;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.util.BookFileUtils;

import app.book.Book;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ShelfItem;

public class ReadingEvents {

    /**
     * Sends f_C_reading_pageUp with type C and ui name pageUp. Any other item type, or null,
     * leaves all four values null, so nothing is sent. A Book with only a block title still sends.
     */
    public static void logPageUp(Context context, ShelfItem item) {
        String bookId = null;
        String placementId = null;
        String blockTitle = null;
        String blockId = null;
        if (item instanceof Book) {
            Book book = (Book) item;
            bookId = book.fileId;
            placementId = book.placementId;
            blockTitle = book.blockTitle;
            blockId = book.blockId;
            // Built-in books report "preinstalled" in both block fields, whatever the Book itself
            // holds.
            if (book.isBuiltIn()) {
                blockId = "preinstalled";
                blockTitle = "preinstalled";
            }
        } else if (item instanceof ReadHistoryEntry) {
            ReadHistoryEntry entry = (ReadHistoryEntry) item;
            bookId = entry.bookId;
            placementId = entry.placementId;
            blockTitle = entry.blockTitle;
            blockId = entry.blockId;
        }
        // Nothing is sent only when all four values are null. When the event is sent, the
        // placement id goes out as its session id.
        if (bookId == null && placementId == null
                && blockId == null && blockTitle == null) {
            return;
        }
        AnalyticsEvent event = new AnalyticsEvent(context);
        event.eventName = "f_C_reading_pageUp";
        event.eventType = "C";
        event.pageName = "reading";
        event.pageType = sourceOf(item);
        event.pageId = bookId;
        event.uiName = "pageUp";
        event.sessionId = placementId;
        event.blockTitle = blockTitle;
        event.blockId = blockId;
        event.send();
    }

    /**
     * Same extraction and guard as logPageUp; sends f_C_reading_bookmark with ui name bookmark.
     */
    public static void logBookmark(Context context, ShelfItem item) {
        String bookId = null;
        String placementId = null;
        String blockTitle = null;
        String blockId = null;
        if (item instanceof Book) {
            Book book = (Book) item;
            bookId = book.fileId;
            placementId = book.placementId;
            blockTitle = book.blockTitle;
            blockId = book.blockId;
            if (book.isBuiltIn()) {
                blockId = "preinstalled";
                blockTitle = "preinstalled";
            }
        } else if (item instanceof ReadHistoryEntry) {
            ReadHistoryEntry entry = (ReadHistoryEntry) item;
            bookId = entry.bookId;
            placementId = entry.placementId;
            blockTitle = entry.blockTitle;
            blockId = entry.blockId;
        }
        if (bookId == null && placementId == null
                && blockId == null && blockTitle == null) {
            return;
        }
        AnalyticsEvent event = new AnalyticsEvent(context);
        event.eventName = "f_C_reading_bookmark";
        event.eventType = "C";
        event.pageName = "reading";
        event.pageType = sourceOf(item);
        event.pageId = bookId;
        event.uiName = "bookmark";
        event.sessionId = placementId;
        event.blockTitle = blockTitle;
        event.blockId = blockId;
        event.send();
    }

    /**
     * Same extraction and guard as logPageUp; sends f_C_reading_setting with ui name setting.
     */
    public static void logSetting(Context context, ShelfItem item) {
        String bookId = null;
        String placementId = null;
        String blockTitle = null;
        String blockId = null;
        if (item instanceof Book) {
            Book book = (Book) item;
            bookId = book.fileId;
            placementId = book.placementId;
            blockTitle = book.blockTitle;
            blockId = book.blockId;
            if (book.isBuiltIn()) {
                blockId = "preinstalled";
                blockTitle = "preinstalled";
            }
        } else if (item instanceof ReadHistoryEntry) {
            ReadHistoryEntry entry = (ReadHistoryEntry) item;
            bookId = entry.bookId;
            placementId = entry.placementId;
            blockTitle = entry.blockTitle;
            blockId = entry.blockId;
        }
        if (bookId == null && placementId == null
                && blockId == null && blockTitle == null) {
            return;
        }
        AnalyticsEvent event = new AnalyticsEvent(context);
        event.eventName = "f_C_reading_setting";
        event.eventType = "C";
        event.pageName = "reading";
        event.pageType = sourceOf(item);
        event.pageId = bookId;
        event.uiName = "setting";
        event.sessionId = placementId;
        event.blockTitle = blockTitle;
        event.blockId = blockId;
        event.send();
    }

    /**
     * Same extraction and guard as logPageUp; sends f_C_reading_brightness with ui name
     * brightness.
     */
    public static void logBrightness(Context context, ShelfItem item) {
        String bookId = null;
        String placementId = null;
        String blockTitle = null;
        String blockId = null;
        if (item instanceof Book) {
            Book book = (Book) item;
            bookId = book.fileId;
            placementId = book.placementId;
            blockTitle = book.blockTitle;
            blockId = book.blockId;
            if (book.isBuiltIn()) {
                blockId = "preinstalled";
                blockTitle = "preinstalled";
            }
        } else if (item instanceof ReadHistoryEntry) {
            ReadHistoryEntry entry = (ReadHistoryEntry) item;
            bookId = entry.bookId;
            placementId = entry.placementId;
            blockTitle = entry.blockTitle;
            blockId = entry.blockId;
        }
        if (bookId == null && placementId == null
                && blockId == null && blockTitle == null) {
            return;
        }
        AnalyticsEvent event = new AnalyticsEvent(context);
        event.eventName = "f_C_reading_brightness";
        event.eventType = "C";
        event.pageName = "reading";
        event.pageType = sourceOf(item);
        event.pageId = bookId;
        event.uiName = "brightness";
        event.sessionId = placementId;
        event.blockTitle = blockTitle;
        event.blockId = blockId;
        event.send();
    }

    /**
     * Same extraction and guard as logPageUp; sends f_C_reading_eyePro with ui name eyePro.
     */
    public static void logEyeProtect(Context context, ShelfItem item) {
        String bookId = null;
        String placementId = null;
        String blockTitle = null;
        String blockId = null;
        if (item instanceof Book) {
            Book book = (Book) item;
            bookId = book.fileId;
            placementId = book.placementId;
            blockTitle = book.blockTitle;
            blockId = book.blockId;
            if (book.isBuiltIn()) {
                blockId = "preinstalled";
                blockTitle = "preinstalled";
            }
        } else if (item instanceof ReadHistoryEntry) {
            ReadHistoryEntry entry = (ReadHistoryEntry) item;
            bookId = entry.bookId;
            placementId = entry.placementId;
            blockTitle = entry.blockTitle;
            blockId = entry.blockId;
        }
        if (bookId == null && placementId == null
                && blockId == null && blockTitle == null) {
            return;
        }
        AnalyticsEvent event = new AnalyticsEvent(context);
        event.eventName = "f_C_reading_eyePro";
        event.eventType = "C";
        event.pageName = "reading";
        event.pageType = sourceOf(item);
        event.pageId = bookId;
        event.uiName = "eyePro";
        event.sessionId = placementId;
        event.blockTitle = blockTitle;
        event.blockId = blockId;
        event.send();
    }

    /**
     * Same extraction and guard as logPageUp; sends f_C_reading_nightMode with ui name nightMode.
     */
    public static void logNightMode(Context context, ShelfItem item) {
        String bookId = null;
        String placementId = null;
        String blockTitle = null;
        String blockId = null;
        if (item instanceof Book) {
            Book book = (Book) item;
            bookId = book.fileId;
            placementId = book.placementId;
            blockTitle = book.blockTitle;
            blockId = book.blockId;
            if (book.isBuiltIn()) {
                blockId = "preinstalled";
                blockTitle = "preinstalled";
            }
        } else if (item instanceof ReadHistoryEntry) {
            ReadHistoryEntry entry = (ReadHistoryEntry) item;
            bookId = entry.bookId;
            placementId = entry.placementId;
            blockTitle = entry.blockTitle;
            blockId = entry.blockId;
        }
        if (bookId == null && placementId == null
                && blockId == null && blockTitle == null) {
            return;
        }
        AnalyticsEvent event = new AnalyticsEvent(context);
        event.eventName = "f_C_reading_nightMode";
        event.eventType = "C";
        event.pageName = "reading";
        event.pageType = sourceOf(item);
        event.pageId = bookId;
        event.uiName = "nightMode";
        event.sessionId = placementId;
        event.blockTitle = blockTitle;
        event.blockId = blockId;
        event.send();
    }

    /**
     * The event 'f_P_reading' is reported to both Firebase and AppsFlyer.
     */
    public static void logReading(Context context, ShelfItem item, boolean hasContent) {
        // Extraction and guard work as in logPageUp. When the guard returns early, neither
        // Firebase nor AppsFlyer gets anything.
        String bookId = null;
        String placementId = null;
        String blockTitle = null;
        String blockId = null;
        if (item instanceof Book) {
            Book book = (Book) item;
            bookId = book.fileId;
            placementId = book.placementId;
            blockTitle = book.blockTitle;
            blockId = book.blockId;
            if (book.isBuiltIn()) {
                blockId = "preinstalled";
                blockTitle = "preinstalled";
            }
        } else if (item instanceof ReadHistoryEntry) {
            ReadHistoryEntry entry = (ReadHistoryEntry) item;
            bookId = entry.bookId;
            placementId = entry.placementId;
            blockTitle = entry.blockTitle;
            blockId = entry.blockId;
        }
        if (bookId == null && placementId == null
                && blockId == null && blockTitle == null) {
            return;
        }
        AnalyticsEvent event = new AnalyticsEvent(context);
        event.eventName = "f_P_reading";
        event.eventType = "P";
        event.pageName = "reading";
        event.pageType = sourceOf(item);
        event.pageId = bookId;
        event.sessionId = placementId;
        event.blockTitle = blockTitle;
        event.blockId = blockId;
        // result is "1" when the page had content and "0" otherwise.
        event.result = hasContent ? "1" : "0";
        event.send();

        // The AppsFlyer events carry no reading details, only the source keys that AppsFlyerEvent
        // adds. f_P_reading goes to AppsFlyer for every item that passed the guard.
        AppsFlyerEvent readingEvent = new AppsFlyerEvent();
        readingEvent.eventName = "f_P_reading";
        readingEvent.track();

        // The three checks below are independent. A Book that meets more than one condition sends
        // each matching AppsFlyer event.
        if (item instanceof Book && ((Book) item).isThirdParty()) {
            AppsFlyerEvent thirdEvent = new AppsFlyerEvent();
            thirdEvent.eventName = "f_P_readingThird";
            thirdEvent.track();
        }

        if (item instanceof Book && ((Book) item).isNotImportedOrBuiltIn()) {
            AppsFlyerEvent downloadEvent = new AppsFlyerEvent();
            downloadEvent.eventName = "f_P_readingDownload";
            downloadEvent.track();
        }

        // Every ReadHistoryEntry counts as own reading. A Book counts only when its source is
        // BookFileSource.OWN.
        if (item instanceof ReadHistoryEntry
                || (item instanceof Book && (((Book) item).source == BookFileSource.OWN))) {
            AppsFlyerEvent ownEvent = new AppsFlyerEvent();
            ownEvent.eventName = "f_P_readingOwn";
            ownEvent.track();
        }
    }

    /**
     * Works like logReading but uses page name readingLast and sends no result field and no
     * AppsFlyer events.
     */
    public static void logReadingLast(Context context, ShelfItem item) {
        String bookId = null;
        String placementId = null;
        String blockTitle = null;
        String blockId = null;
        if (item instanceof Book) {
            Book book = (Book) item;
            bookId = book.fileId;
            placementId = book.placementId;
            blockTitle = book.blockTitle;
            blockId = book.blockId;
            if (book.isBuiltIn()) {
                blockId = "preinstalled";
                blockTitle = "preinstalled";
            }
        } else if (item instanceof ReadHistoryEntry) {
            ReadHistoryEntry entry = (ReadHistoryEntry) item;
            bookId = entry.bookId;
            placementId = entry.placementId;
            blockTitle = entry.blockTitle;
            blockId = entry.blockId;
        }
        if (bookId == null && placementId == null
                && blockId == null && blockTitle == null) {
            return;
        }
        AnalyticsEvent event = new AnalyticsEvent(context);
        event.eventName = "f_P_readingLast";
        event.eventType = "P";
        event.pageName = "readingLast";
        event.pageType = sourceOf(item);
        event.pageId = bookId;
        event.sessionId = placementId;
        event.blockTitle = blockTitle;
        event.blockId = blockId;
        event.send();
    }

    /**
     * Joins an origin and a format with a dash. The origin is "third" for third-party Books, else
     * "user" for imported ones, else "own", which also covers non-Books and null. For the format,
     * non-Books give "txt", while a Book is "pdf" or "epub" as BookFileUtils decides from its
     * localPath, otherwise "unknown" (including an empty path). For example, a ReadHistoryEntry
     * gives "own-txt" and an imported PDF Book gives "user-pdf".
     */
    public static String sourceOf(ShelfItem item) {
        String type = "own";
        if (item instanceof Book) {
            if (((Book) item).isThirdParty()) {
                type = "third";
            } else if (((Book) item).isImported()) {
                type = "user";
            }
        }

        String format = "txt";
        if (item instanceof Book) {
            String fileName = ((Book) item).localPath;
            if (TextUtils.isEmpty(fileName)) {
                format = "unknown";
            } else if (BookFileUtils.isPdf(fileName)) {
                format = "pdf";
            } else if (BookFileUtils.isEpub(fileName)) {
                format = "epub";
            } else {
                format = "unknown";
            }
        }
        return type + "-" + format;
    }

    /**
     * book must be non-null. This method has no all-null guard, no "preinstalled" rewrite and no
     * session id; the block comes from the caller.
     */
    public static void logRecoReading(Book book, String blockId, String blockTitle) {
        AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.appContext);
        event.eventType = "P";
        event.eventName = "f_P_readingReco";
        event.pageName = "readingReco";
        event.pageType = sourceOf(book);
        event.pageId = book.fileId;
        event.blockTitle = blockTitle;
        event.blockId = blockId;
        event.send();
    }

    /**
     * Reports a tap on a recommended book's cover while book is being read. The String context is
     * joined with the listed book's id into blockId, so "end" and "42" give "end_42", and htmlId
     * becomes the block title. listBook and book must be non-null, and pageType comes from
     * listBook.dt() rather than sourceOf().
     */
    public static void logRecoBookCoverClick(ListBook listBook, String context, String htmlId, Book book) {
        AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.appContext);
        event.eventType = "C";
        event.eventName = "f_C_readingReco_bookcover";
        event.pageName = "readingReco";
        event.pageType = listBook.dt();
        event.pageId = book.fileId;
        event.uiName = "bookcover";
        event.dataId = listBook.getBookId();
        event.blockTitle = htmlId;
        event.blockId = context + "_" + listBook.getBookId();
        event.send();
    }

    /**
     * Identical to the click method except for event type E and name f_E_readingReco_bookcover.
     */
    public static void logRecoBookCoverExpose(ListBook listBook, String context, String htmlId, Book book) {
        AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.appContext);
        event.eventType = "E";
        event.eventName = "f_E_readingReco_bookcover";
        event.pageName = "readingReco";
        event.pageType = listBook.dt();
        event.pageId = book.fileId;
        event.uiName = "bookcover";
        event.dataId = listBook.getBookId();
        event.blockTitle = htmlId;
        event.blockId = context + "_" + listBook.getBookId();
        event.send();
    }
}
