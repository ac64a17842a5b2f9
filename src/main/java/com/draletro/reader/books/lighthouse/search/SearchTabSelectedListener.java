package com.draletro.reader.books.lighthouse.search;

import com.google.android.material.tabs.TabLayout;

public class SearchTabSelectedListener implements TabLayout.OnTabSelectedListener {

    public final SearchFragment fragment;

    public SearchTabSelectedListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Recomputed on every call, so the flag is false for any tab whose position is not 1.
        fragment.fromDetailFlag = tab.getPosition() == 1;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }
}
