/*
 * Holds the state behind the hot-search and search-result screens. The hot-search list comes from
 * BookDataHub.hotSearchData through a Transformations.map, whose ViewModelCallback refills
 * hotSearchItems each time that model changes. rotateHotSearch publishes one of those items
 * through selectedHotItem and reposts a loop on the main handler under the
 * "hot_search_loop_search" token, which it and onCleared both remove. SearchResponseCallback
 * updates the paging fields (pageIndex, loading, hasMore, searchResults) as result pages arrive.
 * Search history reads and writes are returned as fresh LiveData objects from the repository
 * classes.
 */
package com.draletro.reader.books.lighthouse.search;

import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.model.SearchParamsModel;
import com.draletro.reader.basic.model.SearchResultItem;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchItem;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchModel;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsEvent;
import androidx.core.os.HandlerCompat;
import app.repository.BookDataHub;
import app.scheduler.ActionRunnable;
import app.executor.ExecutorHolder;
import app.repository.AsyncLiveData;
import app.repository.BulkInsertLiveData;
import app.repository.SingleInsertLiveData;
import search.HotSearchDaoImpl;
import search.SearchHistoryItem;

public final class HotSearchViewModel extends ViewModel {
    public final LiveData<HotSearchModel> hotSearchModel;
    /**
     * Rebuilt by ViewModelCallback on every hot-search emission, keeping only non-null items whose
     * URL is null or empty, so it can be shorter than the model's full ranking list.
     */
    public final List<HotSearchItem> hotSearchItems = new ArrayList<>();
    /**
     * Read modulo the list size, so it keeps wrapping even when the list is refilled with a
     * different length.
     */
    public int cursor;
    public final MutableLiveData<HotSearchItem> selectedHotItem;
    public final LiveData<HotSearchItem> selectedHotItemData;
    public final int pageSize = 10;
    /**
     * SearchResponseCallback stops paging once 90 results have been collected, whatever the
     * server's total.
     */
    public final int pageLimit = 90;
    /**
     * Starts at 1 and is incremented only by SearchResponseCallback after a successful response.
     */
    public int pageIndex = 1;
    /**
     * Cleared by SearchResponseCallback after every response, whether it succeeded or failed.
     */
    public boolean loading;
    public boolean hasMore = true;
    /**
     * Accumulates results across pages; onCleared empties it.
     */
    public List<SearchResultItem> searchResults = new ArrayList<>();
    public SearchParamsModel searchParams = new SearchParamsModel();
    public String blockId = "";
    public String blockTitle = "";
    public String searchSource = "";
    public final MutableLiveData<String> keyword = new MutableLiveData<>();
    /**
     * The same object as keyword, exposed as read-only LiveData.
     */
    public final LiveData<String> keywordData = keyword;

    public HotSearchViewModel() {
        BookDataHub bookDataHub = BookDataHub.instance;
        // The mapping callback runs only while hotSearchModel is observed, so hotSearchItems stays
        // empty until the UI observes it.
        this.hotSearchModel = Transformations.map(BookDataHub.hotSearchData, new ViewModelCallback(this));
        MutableLiveData<HotSearchItem> hotItem = new MutableLiveData<>(null);
        this.selectedHotItem = hotItem;
        this.selectedHotItemData = hotItem;
    }

    public final void rotateHotSearch() {
        Handler handler = ExecutorHolder.mainHandler;
        // Dropping any pending loop first keeps at most one loop queued when this is called again
        // from outside.
        handler.removeCallbacksAndMessages("hot_search_loop_search");
        HotSearchItem hotSearchItem = null;
        if (!this.hotSearchItems.isEmpty()) {
            int size = this.hotSearchItems.size();
            // With 3 items and cursor 4, index 4 % 3 = 1 is shown and cursor becomes 5.
            hotSearchItem = this.hotSearchItems.get(this.cursor % size);
            this.cursor++;
        }
        // An empty list clears the selection and posts nothing, which ends the loop until this is
        // called again.
        if (hotSearchItem == null) {
            this.selectedHotItem.setValue(null);
            return;
        }
        this.selectedHotItem.setValue(hotSearchItem);
        // Queue the next step of the loop under the token that onCleared removes.
        HandlerCompat.postDelayed(handler, new ActionRunnable(this), "hot_search_loop_search", 5000L);
    }

    public final void reportSearchResult(String pageId, int source, String result, String reason, long time) {
        Intrinsics.checkNotNullParameter(result, "result");
        Intrinsics.checkNotNullParameter(reason, "reason");
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.eventName = "f_P_searchResult";
        analyticsEvent.eventType = "P";
        analyticsEvent.pageName = "searchResult";
        analyticsEvent.pageId = pageId;
        // Source 0 is reported as "LightReader", and every other value as "SearchEngine"; pageId
        // is not checked and may be null.
        analyticsEvent.pageType = source == 0 ? "LightReader" : "SearchEngine";
        analyticsEvent.result = result;
        analyticsEvent.reason = reason;
        analyticsEvent.time = time;
        analyticsEvent.send();
    }

    @Override
    public void onCleared() {
        this.searchResults.clear();
        // Removing the token keeps a queued runnable from running after the model is cleared.
        ExecutorHolder.mainHandler.removeCallbacksAndMessages("hot_search_loop_search");
    }

    public final void setSearchParams(SearchParamsModel searchParamsModel) {
        Intrinsics.checkNotNullParameter(searchParamsModel, "model");
        this.searchParams = searchParamsModel;
    }

    /**
     * Searches the model's full ranking list, including items with a URL, and returns the first
     * case-sensitive exact keyword match. Returns null when the model has no value yet, the list
     * is null or empty, or nothing matches.
     */
    public final HotSearchItem findHotSearchItem(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        HotSearchModel model = this.hotSearchModel.getValue();
        if (model == null) {
            return null;
        }
        List<HotSearchItem> keyRankDataInfos = model.getKeyRankDataInfos();
        if (keyRankDataInfos == null || keyRankDataInfos.isEmpty()) {
            return null;
        }
        for (HotSearchItem hotSearchItem : keyRankDataInfos) {
            if (hotSearchItem != null && kotlin.text.StringsKt.equals(hotSearchItem.getKeyword(), key, false)) {
                return hotSearchItem;
            }
        }
        return null;
    }

    public final boolean isLoading() {
        return loading;
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final LiveData<HotSearchModel> getHotSearchModel() {
        return hotSearchModel;
    }

    public final List<HotSearchItem> getHotSearchItems() {
        return hotSearchItems;
    }

    public final LiveData<HotSearchItem> getSelectedHotItemData() {
        return selectedHotItemData;
    }

    public final SearchParamsModel getSearchParams() {
        return searchParams;
    }

    public final String getBlockId() {
        return blockId;
    }

    public final void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public final String getBlockTitle() {
        return blockTitle;
    }

    public final void setBlockTitle(String blockTitle) {
        this.blockTitle = blockTitle;
    }

    public final void setSearchSource(String searchSource) {
        this.searchSource = searchSource;
    }

    public final void setKeyword(String keyword) {
        this.keyword.setValue(keyword);
    }

    /**
     * The stored searches, newest first, read once in the background.
     */
    public final LiveData<List<SearchHistoryItem>> getAllHistories() {
        // Each call builds a new instance, so each call runs its own query.
        return new AsyncLiveData<List<SearchHistoryItem>>() {
            @Override
            public List<SearchHistoryItem> compute() {
                return ((HotSearchDaoImpl) BookDataHub.bookDao).getAll();
            }
        };
    }

    @SuppressWarnings("unchecked")
    public final LiveData<SearchHistoryItem> insertHistory(SearchHistoryItem item) {
        // The cast is unchecked, so the element type is not verified at runtime.
        return (LiveData<SearchHistoryItem>) new SingleInsertLiveData(item);
    }

    @SuppressWarnings("unchecked")
    public final LiveData<Boolean> deleteSearchHistories(List<SearchHistoryItem> items) {
        return (LiveData<Boolean>) new BulkInsertLiveData(items);
    }
}
