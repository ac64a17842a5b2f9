package com.draletro.reader.books.lighthouse.search;

import com.google.android.material.tabs.TabLayout;

public class SearchTabSelectedListener implements TabLayout.d_2 {

    public final SearchFragment fragment;

    public SearchTabSelectedListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(TabLayout.Tab tab) {

    }

    @Override
    public void b(TabLayout.Tab tab) {
        // Recomputed on every call, so the flag is false for any tab whose d is not 1.
        fragment.fromDetailFlag = tab.d == 1;
    }

    @Override
    public void c(TabLayout.Tab tab) {

    }
}
