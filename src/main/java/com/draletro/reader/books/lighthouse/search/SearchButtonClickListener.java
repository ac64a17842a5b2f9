/*
 * Makes the search button act like a back press by calling the fragment's back callback directly,
 * so the same state rules apply even while that callback is disabled.
 */
package com.draletro.reader.books.lighthouse.search;

import android.view.View;

public class SearchButtonClickListener implements View.OnClickListener {
    public final SearchFragment fragment;

    public SearchButtonClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.backPressCallback.handleOnBackPressed();
    }
}
