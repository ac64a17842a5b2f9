/*
 * On click, starts clearing search history. The fragment's current history list is wrapped in a
 * BulkInsertLiveData, and a ClearHistoryObserver updates the fragment once that LiveData reports a
 * result.
 */
package com.draletro.reader.books.lighthouse.search;

import android.view.View;

import java.util.List;

import search.SearchHistoryItem;
import app.repository.BulkInsertLiveData;

public class ClearHistoryClickListener implements View.OnClickListener {
    public final SearchFragment fragment;

    public ClearHistoryClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        List<SearchHistoryItem> list = fragment.historyItems;
        BulkInsertLiveData liveData = new BulkInsertLiveData(list);
        // Using the fragment as lifecycle owner stops delivery of the result once the fragment is
        // destroyed.
        liveData.observe(fragment, new ClearHistoryObserver(fragment));
    }
}
