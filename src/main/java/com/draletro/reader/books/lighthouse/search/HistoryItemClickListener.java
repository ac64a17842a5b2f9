/*
 * Runs a search from a history chip. It looks up the chip's keyword in the fragment's history list
 * to report a history click with its index. It then puts the keyword in the search box, searches,
 * and reports a search-performed event.
 */
package com.draletro.reader.books.lighthouse.search;

import android.view.View;

import analytics.AnalyticsEvent;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import search.SearchHistoryItem;

public class HistoryItemClickListener implements View.OnClickListener {

    public final SearchFragment fragment;
    public final String keyword;

    public HistoryItemClickListener(SearchFragment fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        String pos = "";
        SearchHistoryItem historyItem = null;
        // Takes the first entry whose key equals the keyword, and its index becomes the position
        // string; for example, a match at the third entry gives "2".
        for (int i = 0; i < fragment.historyItems.size(); i ++) {
            if (fragment.historyItems.get(i).key.equals(keyword)) {
                historyItem = fragment.historyItems.get(i);
                pos = String.valueOf(i);
                break;
            }
        }
        String id = "";
        // With no match, pos stays empty and no history click event is sent.
        if (historyItem != null) {
            id = historyItem.key;
            AnalyticsEvent analyticsEvent = new AnalyticsEvent(LightHouseApp.instance);
            analyticsEvent.type = "C";
            analyticsEvent.name = "f_C_search_history";
            analyticsEvent.page = "search";
            analyticsEvent.module = "history";
            analyticsEvent.element = "";
            analyticsEvent.data = id;
            analyticsEvent.position = pos;
            analyticsEvent.send();
        }

        String key = keyword;
        // The text is set before searching so the box shows the keyword that is being run.
        fragment.searchEditText.setText(key);
        fragment.search(keyword);

        // This search-performed event is sent every time, whether or not the keyword was found in
        // the list.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(LightHouseApp.instance);
        analyticsEvent.type = "O";
        analyticsEvent.name = "f_O_searchPur";
        analyticsEvent.data = keyword;
        analyticsEvent.send();
    }
}
