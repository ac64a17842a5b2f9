/*
 * Holds the fragment for the state view's click interface, which declares no methods, so no calls
 * come through it.
 */
package com.draletro.reader.books.lighthouse.search;

public class SearchStateClickListener implements SearchStateView.ClickListener {

    public final SearchFragment fragment;

    public SearchStateClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }
}
