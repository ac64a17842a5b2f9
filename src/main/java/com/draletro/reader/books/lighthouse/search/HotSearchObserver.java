/*
 * Shows the latest hot-search keyword in the fragment's hot-search text and keeps the item's type
 * as that view's tag.
 */
package com.draletro.reader.books.lighthouse.search;

import androidx.lifecycle.Observer;

import com.draletro.reader.books.lighthouse.basic.model.HotSearchItem;

public class HotSearchObserver implements Observer<HotSearchItem> {

    public final SearchFragment fragment;

    public HotSearchObserver(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(HotSearchItem searchItem) {
        // Nothing is updated while the search box has focus, so the shown keyword does not change
        // while the user types; nothing is updated before the edit text exists either.
        if (searchItem != null && fragment.searchEditText != null && !fragment.searchEditText.isFocused()) {
            String keyword = searchItem.getKeyword();
            int type = searchItem.getType();
            fragment.updateHotSearchText();
            fragment.hotSearchText.setText(keyword);
            fragment.hotSearchText.setTag(type);
        }
    }
}
