/*
 * Holds the state of the category book screen: the category and analytics parameters read from the
 * launching intent, the five current filter values, and the paged book list.
 * BookListResponseMapper fills that list, advances pageNumber, sets hasMore and clears loading.
 * setFilters resets paging and empties the list, so a filter change starts again from page 1. The
 * track methods build AnalyticsEvent objects whose block ids combine the analytics block id with
 * the current sort name, so each event reflects the sort active when it is sent.
 */
package com.draletro.reader.books.categorybook;

import android.content.Intent;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;

import analytics.AnalyticsEvent;
import filter.Length;
import filter.Sort;
import filter.Status;
import filter.UpdateTime;

import java.util.ArrayList;
import java.util.List;

public final class CategoryBookViewModel extends ViewModel {

    /**
     * Cleared by the mapper after each response and by setFilters.
     */
    public boolean loading;

    /**
     * Starts at 1; the mapper adds one after each successful page and setFilters sets it back to
     * 1.
     */
    public int pageNumber = 1;

    public CategoryItem category;

    /**
     * Set by the mapper to books.size() < totalNum; setFilters sets it to true again.
     */
    public boolean hasMore = true;

    /**
     * 1 is hottest, 2 latest and 3 rating, as sortName maps them.
     */
    public int sortType = 1;

    public int lengthType;

    /**
     * -1 means no status filter; 0 is ongoing and 1 completed, as set by BookFilterStatusListener.
     */
    public int statusType = -1;

    public String authorType = "";

    public int updateType;

    public final List<ListBook> books = new ArrayList<>();

    public AnalyticsParams analyticsParams;

    /**
     * paramType and the suffix of blockId both come from the current sort, so the same page sends
     * different ids under different sorts.
     */
    public final void trackPageView() {
        final AnalyticsEvent event = new AnalyticsEvent();
        event.eventName = "f_P_cateBook";
        event.eventType = "P";
        event.pageName = "cateBook";
        event.paramType = sortName();
        event.pageType = categoryName();
        event.pageId = blockId();
        event.blockTitle = analyticsParams != null ? analyticsParams.getBlockTitle() : null;

        final StringBuilder blockIdBuilder = new StringBuilder();
        final AnalyticsParams analyticsParams = this.analyticsParams;
        String blockId = analyticsParams != null ? analyticsParams.getBlockId() : null;
        if (blockId == null) {
            blockId = "";
        }
        // Gives "<blockId>_<sort>", e.g. "12_latest"; with no analytics params and the default
        // sort it is "_hottest".
        blockIdBuilder.append(blockId).append('_').append(sortName());
        event.blockId = blockIdBuilder.toString();
        event.send();
    }

    /**
     * Reads the category and the analytics params the screen was opened with. A link (push) gives
     * the category as its id and name instead.
     */
    public final void initIntent(Intent intent) {
        category = intent.getParcelableExtra("category");
        analyticsParams = intent.getParcelableExtra("analytic_params");
        String id = intent.getStringExtra("category_id");
        // The id is used only when it is all digits, so parseInt cannot fail on format, though a
        // digit string too large for an int would still throw NumberFormatException.
        if (category == null && id != null && id.matches("\\d+")) {
            // Only the name and id come from the intent; the other two constructor arguments are
            // null.
            category = new CategoryItem(intent.getStringExtra("category_name"), null, null, Integer.parseInt(id));
        }
    }

    public final void trackBookExposed(ListBook book) {
        trackBook("f_E_cateBook_bookcover", "E", book);
    }

    public final void trackBookClick(ListBook book) {
        trackBook("f_C_cateBook_bookcover", "C", book);
    }

    /**
     * Shared by exposure ("E") and click ("C") events; its blockId also carries the book id
     * through bookTrackId.
     */
    private void trackBook(String eventName, String eventType, ListBook book) {
        final AnalyticsEvent event = new AnalyticsEvent();
        event.eventName = eventName;
        event.eventType = eventType;
        event.pageName = "cateBook";
        event.pageType = categoryName();
        event.uiName = "bookcover";
        event.dataType = book.dt();
        event.dataId = book.getBookId();
        event.blockTitle = analyticsParams != null ? analyticsParams.getBlockTitle() : null;
        event.blockId = bookTrackId(book);
        event.send();
    }

    /** A filter option was picked: key names the filter group, optionName the option. */
    public final void trackFilterClick(String key, String optionName) {
        final AnalyticsEvent event = new AnalyticsEvent();
        event.eventName = "f_C_cateBook_filter";
        event.eventType = "C";
        event.pageName = "cateBook";
        event.pageType = categoryName();
        event.uiName = key;
        event.dataId = optionName;
        event.blockId = blockId();
        event.send();
    }

    @Override
    public void onCleared() {
        // Drops the loaded pages when the view model is discarded.
        books.clear();
    }

    /**
     * Joins the five filters without separators; e.g. sort 2, length 0, status -1, update 7 and
     * author "KE" give "20-17KE".
     */
    public final String filterKey() {
        String key = ""
                + sortType
                + lengthType
                + statusType
                + updateType
                + authorType;
        return key;
    }

    /**
     * Example: block "12", sort latest and book id "b9" give "12_latest_no_b9".
     */
    public final String bookTrackId(ListBook book) {
        Intrinsics.checkNotNullParameter(book, "book");
        final StringBuilder bookIdBuilder = new StringBuilder();
        final AnalyticsParams analyticsParams = this.analyticsParams;
        String blockId = analyticsParams != null ? analyticsParams.getBlockId() : null;
        if (blockId == null) {
            blockId = "";
        }
        bookIdBuilder.append(blockId).append('_').append(sortName()).append("_no_").append(book.getBookId());
        return bookIdBuilder.toString();
    }

    /**
     * Any value other than 2 or 3, including the default 1, is named "hottest".
     */
    public final String sortName() {
        final String name;
        switch (sortType) {
            case 2:
                name = "latest";
                break;
            case 3:
                name = "rating";
                break;
            default:
                name = "hottest";
                break;
        }
        return name;
    }

    /**
     * Returns the empty string when there are no analytics params or they carry no block id, so
     * callers never get null.
     */
    public final String blockId() {
        final String blockId;
        final AnalyticsParams analyticsParams = this.analyticsParams;
        if (analyticsParams != null && (blockId = analyticsParams.getBlockId()) != null) {
            return blockId;
        }
        return "";
    }

    /**
     * Returns the empty string when there is no category or it has no name.
     */
    public final String categoryName() {
        final String name;
        final CategoryItem categoryItem = this.category;
        if (categoryItem != null && (name = categoryItem.getCategoryName()) != null) {
            return name;
        }
        return "";
    }

    /**
     * Takes the values BookFilterView passes to onFilterChanged, so the order and meaning of the
     * five arguments must match that callback.
     */
    public final void setFilters(@Sort int sortType,
                                 @Length int length,
                                 @Status int status,
                                 @UpdateTime int update,
                                 String authorType) {
        this.sortType = sortType;
        this.lengthType = length;
        this.statusType = status;
        this.updateType = update;
        this.authorType = authorType;
        // Resets paging along with the filters so the next load fetches page 1 of the new filter
        // into an empty list.
        loading = false;
        hasMore = true;
        pageNumber = 1;
        books.clear();
    }
}
