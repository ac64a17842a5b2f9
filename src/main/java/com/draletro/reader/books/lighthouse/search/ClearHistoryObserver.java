/*
 * Applies a finished history clear to the fragment. On success it empties the in-memory list,
 * marks that there is no history, refreshes the group's visibility and removes every chip view.
 */
package com.draletro.reader.books.lighthouse.search;

import androidx.lifecycle.Observer;

public class ClearHistoryObserver implements Observer<Boolean> {
    public final SearchFragment fragment;

    public ClearHistoryObserver(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Boolean success) {
        // A false result leaves the list, the flag and the chips as they were.
        if (!success) {
            return;
        }
        int count = fragment.historyItems.size();
        fragment.historyItems.clear();
        fragment.hasHistory = false;
        fragment.updateHistoryGroupVisibility();
        fragment.historyFlow.removeAllViews();
    }
}
