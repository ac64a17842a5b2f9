/*
 * Handles the keyboard's search action. It searches the typed text if there is any; otherwise it
 * searches the hot keyword being shown, with that item's block ids. Either way it logs a
 * search-performed event, and other editor actions are not consumed.
 */
package com.draletro.reader.books.lighthouse.search;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import analytics.AnalyticsEvent;
import app.util2.Strings;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchItem;
import com.draletro.reader.books.lighthouse.basic.util.StringUtils;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchFragment fragment;

    public SearchEditorActionListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The text is trimmed, so input made only of spaces counts as empty and falls through
            // to the hot keyword.
            String keyword = view.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                fragment.search(keyword);
            } else {
                // Nothing typed: search for the hot keyword shown instead
                String shownKeyword = fragment.hotSearchText.getText().toString();
                keyword = StringUtils.removeFormatChars(shownKeyword.trim());
                if (!TextUtils.isEmpty(keyword)) {
                    String source = Strings.concat("search_", keyword);
                    HotSearchViewModel viewModel = fragment.viewModel;
                    HotSearchItem item;
                    if (viewModel == null) {
                        item = null;
                    } else {
                        // The lookup uses the shown text before it is trimmed and stripped, while
                        // the search uses the cleaned form; with no view model or no match, the
                        // block id and title are passed as null.
                        item = viewModel.findHotSearchItem(shownKeyword);
                    }
                    fragment.searchWithIds(keyword, item != null ? item.getBlockId() : null, item != null ? item.getBlockTitle() : null, source);
                }
            }
            // The event is sent even when neither input gives a keyword, and it then carries that
            // empty or null keyword.
            AnalyticsEvent analyticsEvent = new AnalyticsEvent(LightHouseApp.instance);
            analyticsEvent.type = "O";
            analyticsEvent.name = "f_O_searchPur";
            analyticsEvent.data = keyword;
            analyticsEvent.send();
            // Returning true consumes the search action so the IME does not go on to its default
            // behavior.
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
