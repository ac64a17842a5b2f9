/*
 * Rebuilds the history chips each time the history LiveData emits. It stores the list on the
 * fragment, recreates one chip per entry in list order, then refreshes visibility and reports
 * exposure.
 */
package com.draletro.reader.books.lighthouse.search;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.List;

import search.SearchHistoryItem;

public class HistoryObserver implements Observer<List<SearchHistoryItem>> {

    public final SearchFragment fragment;

    public HistoryObserver(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<SearchHistoryItem> searchHistoryItems) {
        fragment.historyItems = searchHistoryItems;

        // A null or empty list only replaces the stored list; hasHistory and the old chips stay as
        // they were, but visibility and exposure still run.
        if (searchHistoryItems != null && searchHistoryItems.size() > 0) {
            fragment.hasHistory = true;
            fragment.historyFlow.removeAllViews();

            for (SearchHistoryItem item : searchHistoryItems) {
                View itemView = SearchFragment.createHistoryChip(fragment, item.key, item.searchType);
                // An entry whose chip comes back null is skipped instead of being added.
                if (itemView != null) {
                    fragment.historyFlow.addView(itemView);
                }
            }
        }

        fragment.updateHistoryGroupVisibility();
        fragment.reportHistoryExposure();
    }
}
