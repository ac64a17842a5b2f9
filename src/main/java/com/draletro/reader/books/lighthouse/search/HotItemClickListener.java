/*
 * Runs a search from a hot-search item. It reports a hot click event carrying the item's block id
 * and title, searches with those ids, a cleaned keyword and a source string, then reports a
 * search-performed event.
 */
package com.draletro.reader.books.lighthouse.search;

import android.view.View;

import analytics.AnalyticsEvent;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchItem;
import com.draletro.reader.books.lighthouse.basic.util.StringUtils;

public class HotItemClickListener implements View.OnClickListener {
    public final SearchFragment fragment;
    public final HotSearchItem item;
    public final String keyword;

    public HotItemClickListener(SearchFragment fragment, HotSearchItem item, String keyword) {
        this.fragment = fragment;
        this.item = item;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        String blockTitle = item.getBlockTitle();
        String blockId = item.getBlockId();

        AnalyticsEvent analyticsEvent = new AnalyticsEvent(LightHouseApp.instance);
        analyticsEvent.type = "C";
        analyticsEvent.name = "f_C_search_hot";
        analyticsEvent.page = "search";
        analyticsEvent.module = "hot";
        analyticsEvent.blockTitle = blockTitle;
        analyticsEvent.blockId = blockId;
        // The click event gets the keyword with format characters removed, while the
        // search-performed event below sends it unchanged.
        analyticsEvent.data = StringUtils.removeFormatChars(keyword);

        analyticsEvent.send();

        // The prefix is added before stripping, so the whole "search_" + keyword string goes
        // through removeFormatChars together.
        String source = StringUtils.removeFormatChars("search_" + keyword);
        String key = StringUtils.removeFormatChars(keyword);
        // The hot item's block id and title are passed along with the cleaned key and the source.
        fragment.searchWithIds(key, blockId, blockTitle, source);

        analyticsEvent = new AnalyticsEvent(LightHouseApp.instance);
        analyticsEvent.type = "O";
        analyticsEvent.name = "f_O_searchPur";
        analyticsEvent.data = keyword;

        analyticsEvent.send();
    }
}
