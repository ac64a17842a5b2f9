package com.draletro.reader.books.lighthouse.search;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the hot keyword in the search box only while the box is empty.
 */
public class SearchTextWatcher implements TextWatcher {
    public final SearchFragment fragment;

    public SearchTextWatcher(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.updateHotSearchText();
    }
}
